/*
 * Pumps bytes from an input stream to an output stream until read returns zero or less, returning
 * the byte count; both streams must be set before start, and neither is closed here.
 */
package com.telnovan.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamRedirector {
	private OutputStream	os 		= null;
	private InputStream		is		= null;
	private int				bufferSize	= KBYTE;	// default 1 k bytes
	
	private static int		KBYTE	= 1024;		// 1024 BYTE = 1 KBYTE
	
	protected StreamRedirector() {
		super();
	}
	
	public StreamRedirector(InputStream is, OutputStream os) {
		this.is = is;
		this.os = os;
	}
	
	public void setInputStream(InputStream is) {
		this.is = is;
	}
	
	public void setOutputStream(OutputStream os) {
		this.os = os;
	}
	
	/**
	 * Takes kilobytes, so setBuffer(4) gives 4096-byte reads.
	 */
	public void setBuffer(int kbytes) {
		this.bufferSize = kbytes * KBYTE;
	}
	
	public long start() throws IOException {
		// Sized per call, so setBuffer applies to the next start.
		byte[] buff = new byte[this.bufferSize];
		long count = 0;
		int len 	   = 0;
				
		while((len = is.read(buff)) > 0) {	// read is block method
			count += len;
			os.write(buff, 0, len);
		}
		os.flush();	// flush stream out
		return count;
	}
}
