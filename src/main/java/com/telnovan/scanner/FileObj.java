package com.telnovan.scanner;

import java.util.Date;

/**
 * A file found by FileScanner: its name and extension, size in KB and last modified date.
 */
public class FileObj {
	private String fileName;
	private String fileExtension;
	/**
	 * Stored as given; nothing here converts units, so callers must pass KB to match the class
	 * comment.
	 */
	private long fileSize;
	/**
	 * The Date is kept as passed, so caller and getter share one mutable object.
	 */
	private Date lastModifiedDate;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileExtension() {
		return fileExtension;
	}

	public void setFileExtension(String fileExtension) {
		this.fileExtension = fileExtension;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public Date getLastModifiedDate() {
		return lastModifiedDate;
	}

	public void setLastModifiedDate(Date lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}
}
