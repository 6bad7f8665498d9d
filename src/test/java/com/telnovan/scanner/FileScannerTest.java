/*
 * Tests FileScanner in two ways. The first runs main with standard output captured and looks for
 * the listing of a file it wrote into C:/patch. The second calls searchFiles with a pattern, a
 * folder and a flag, then checks which files match and how each name is split into name and
 * extension. The write helper makes zero-filled files and creates the folder first.
 */
package com.telnovan.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import org.junit.Test;

public class FileScannerTest {

	/**
	 * Creates the folder if needed and a file of `bytes` zero bytes. The file is returned so the
	 * caller can delete it.
	 */
	private static File write(File dir, String name, int bytes) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[bytes]);
		out.close();
		return f;
	}

	@Test
	public void mainListsFilesOfPatchFolder() throws Exception {
		// C:\patch as written: on Linux the folder C:/patch under the working directory
		File f = write(new File("C:/patch"), "scanner.test.log", 3000);
		// The real System.out is kept so that finally can restore it even when main throws;
		// otherwise later tests would print into this buffer.
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		try {
			FileScanner.main(new String[0]);
		} finally {
			System.setOut(old);
			f.delete();
		}
		String printed = out.toString();
		// The 3000-byte file is expected with size 2, so the printed size is not a byte count. The
		// name is split at the last dot, giving "scanner.test" and "log".
		assertTrue(printed, printed.indexOf("File Name scanner.test\nFile Extension log\nFile Size 2\nLast Modified Date ") >= 0);
	}

	@Test
	public void nameAndExtensionWithSeveralDotsAndNone() throws Exception {
		File dir = new File("target/scan");
		write(dir, "a.b.TXT", 10);
		write(dir, "noext", 10);
		write(dir, "c.log", 10);

		// With false, "*.txt" matches "a.b.TXT" despite the case, while the same search with true
		// at the end finds nothing.
		ArrayList found = FileScanner.searchFiles("*.txt", dir.getPath(), false);
		assertEquals(1, found.size());
		// Everything before the last dot is the name, so "a.b.TXT" gives "a.b" and "TXT".
		assertEquals("a.b", ((FileObj) found.get(0)).getFileName());
		assertEquals("TXT", ((FileObj) found.get(0)).getFileExtension());
		assertEquals(0, FileScanner.searchFiles("*.txt", dir.getPath(), true).size());

		found = FileScanner.searchFiles("noext", dir.getPath(), true);
		// A file name without a dot is expected to give an empty name and the whole name as
		// extension.
		assertEquals("", ((FileObj) found.get(0)).getFileName());
		assertEquals("noext", ((FileObj) found.get(0)).getFileExtension());
	}
}
