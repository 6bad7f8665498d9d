/*
 * Holds properties from a file found by path or, failing that, on the classpath, and keeps them
 * current: after the first load the instance registers itself with FileMonitor, whose fileChanged
 * call reloads the same file and then runs the subclass hook loadPropertiesConfig.
 */
package com.telnovan.util;

import com.telnovan.listener.FileChangeListener;
import com.telnovan.listener.FileMonitor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

public abstract class NSPProperties extends Properties implements FileChangeListener {
	private File file = null;

	public NSPProperties() {
		super();
	}

	public NSPProperties(Properties properties) {
		super(properties);
	}

	public NSPProperties(String filename) {
		super();

		file = new File(filename);
		if (!file.exists()) {
			// Resource URLs escape spaces as %20, so they are turned back, e.g.
			// my%20dir/a.properties becomes my dir/a.properties.
			URL url = getClass().getClassLoader().getResource(filename);
			System.out.println("urlInClassPath = " + url);
			if (url != null)
				file = new File(url.getFile().replaceAll("%20", " "));
		}

		try {
			if (file.exists()) {
				FileInputStream is = new FileInputStream(file);
				load(is);
				is.close();
				FileMonitor.getInstance().addFileChangeListener(this, file.getAbsolutePath(), 3000);
			}else{
				// Caught just below, so a missing file only logs and leaves the table empty.
				throw new FileNotFoundException(filename+" is not found in path");
			}
		} catch (Exception e) {
			System.err.println("[NSPProperties] Unable to load file: " + file.getAbsolutePath() + " " + e.getMessage());
		}
	}

	public void fileChanged(String filename) {
		try {
			System.out.println("[NSPProperties] File modifed. Reloading " + filename);
			// Rereads the file resolved by the constructor, not the filename argument.
			FileInputStream is = new FileInputStream(file);

			// keys deleted from the file go, the others take their new values
			Properties reloaded = new Properties();
			reloaded.load(is);
			is.close();
			keySet().retainAll(reloaded.keySet());
			putAll(reloaded);
			loadPropertiesConfig();

		} catch (IOException e) {
			System.err.println("[NSPProperties] Unable to load file: " + file.getAbsolutePath());
		}
	}

	public abstract void loadPropertiesConfig();
}
