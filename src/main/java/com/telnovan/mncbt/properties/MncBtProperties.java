/*
 * Loads a properties file found at the given path or on the class path, then registers with
 * FileMonitor so that fileChanged reloads it in place. Callers keep using this same object, so
 * reloaded values reach them without a new lookup. A file that cannot be found or read leaves the
 * table empty and only prints an error.
 */
package com.telnovan.mncbt.properties;

import com.telnovan.listener.FileChangeListener;
import com.telnovan.listener.FileMonitor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

/**
 * @class MncBtProperties
 * 
 * This class extends the java java.util.Properties class with the additional
 * feature of automatically checking and reloading the properties when the
 * associated file is modified.
 */
public class MncBtProperties extends Properties implements FileChangeListener {

	private File file = null;

	public MncBtProperties() {
		super();
	}

	public MncBtProperties(Properties defaultVal) {
		super(defaultVal);
	}

	public MncBtProperties(String filename) {
		URL urlInClassPath;

		this.file = new File(filename);

		// Falls back to the class loader when the path does not exist as given, so a bare name can
		// resolve inside the deployed classes.
		if (!this.file.exists()) {
			urlInClassPath = getClass().getClassLoader().getResource(filename);
			System.out.println("urlInClassPath = " + urlInClassPath);
			if (urlInClassPath != null) {
				// URL.getFile keeps spaces encoded as %20, so they are turned back into spaces for
				// File to find the path.
				this.file = new File(urlInClassPath.getFile().replaceAll("%20", " "));
			}
		}

		try {
			if (!this.file.exists()) {
				throw new FileNotFoundException(filename + " is not found in path");
			} else {
				FileInputStream is = new FileInputStream(this.file);

				try {
					this.load(is);
				} finally {
					is.close();
				}
				// Registers only after a successful load, so a missing file is never watched;
				// 3000L is the interval handed to the monitor.
				FileMonitor.getInstance().addFileChangeListener(
												this, this.file.getAbsolutePath(), 3000L);
			}
		} catch (Exception e) {
			System.err.println("[MncSnapProperties] Unable to load file: "
					+ this.file.getAbsolutePath() + " " + e.getMessage());
		}
	}

	/**
	 * Reloads the file: keys removed from it go, the others take their new values.
	 */
	public void fileChanged(String filename) {
		try {
			System.out.println("[MncSnapProperties] File modifed. Reloading " + filename);
			Properties reloaded = new Properties();
			FileInputStream is = new FileInputStream(this.file);
			try {
				reloaded.load(is);
			} finally {
				is.close();
			}
			// Dropping keys absent from the new file before putAll removes stale entries while the
			// object stays the same.
			keySet().retainAll(reloaded.keySet());
			putAll(reloaded);
		} catch (IOException e) {
			System.err.println("[MncSnapProperties] Unable to load file: "
					+ this.file.getAbsolutePath());
		}
	}

}
