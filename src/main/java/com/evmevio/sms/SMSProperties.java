package com.evmevio.sms;

import com.telnovan.listener.FileChangeListener;
import com.telnovan.listener.FileMonitor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

/**
 * A java properties file loader with support for change notification
 */
public class SMSProperties extends Properties implements FileChangeListener {

	private File file = null;
        
    /**
	 * Constructor
	 * 
	 */
    public SMSProperties() {
        super();
    }

    /**
	 * Constructor
	 * 
	 * @param defaults
	 *            Default values for properties
	 */
    public SMSProperties(Properties defaults) {
        super(defaults);
    }
    
	/**
	 * Constructor
	 *
	 * @param filename
	 *            Filename of the properties file
	 */
	public SMSProperties(String filename) {
		// Lookup order: the path as given, then a classpath resource with that name, then
		// SMSConfig.properties on the classpath.
		file = new File(filename);

        // Try loading from filename first, then
        // from filename in classpath
        if (!file.exists()) {
            URL urlInClassPath = getClass().getClassLoader().getResource(filename);
            System.out.println("urlInClassPath = " + urlInClassPath);
            if (urlInClassPath != null) {
                // Only %20 is turned back into a space; any other escape in the URL path stays in
                // the file name.
                file = new File (urlInClassPath.getFile().replaceAll("%20", " "));
            }
        }

		try {
            // If nothing was found, fall back to SMSConfig.properties
            // in the classpath
            if (!file.exists()) {
                // If this resource is also missing, the next line throws; the catch below leaves
                // the properties empty and no change listener is registered.
                URL urlInClassPath = getClass().getClassLoader().getResource("SMSConfig.properties");
                file = new File (urlInClassPath.getFile().replaceAll("%20", " "));
            }

			FileInputStream in = new FileInputStream(file);
			try {
				// The stream is closed in finally even when load throws.
				load(in);
			} finally {
				in.close();
			}
            // Registered only after a successful load, with the final resolved path rather than
            // the name that was passed in.
            FileMonitor.getInstance().addFileChangeListener(this, file.getAbsolutePath(), 3000L);
		} catch (Exception e) {
			System.err.println("[SMSProperties] Unable to load file: " + file.getAbsolutePath() + " " + e.getMessage());
		}

		
	}

    public void fileChanged(String filename) {
        try {
            System.out.println("[SMSProperties] File modifed. Reloading " + filename);
            // Rereads the file resolved in the constructor; the filename argument is used only in
            // the log line.
            FileInputStream in = new FileInputStream(file);
            // Loads into a separate object so a failed read leaves the current values untouched.
            Properties loaded = new Properties();
            try {
                loaded.load(in);
            } finally {
                in.close();
            }
            // keys no longer in the file are dropped; the others are never missing meanwhile
            keySet().retainAll(loaded.keySet());
            putAll(loaded);
        } catch (IOException e) {
            System.err.println("[SMSProperties] Unable to load file: " + file.getAbsolutePath());
        }
    }

}
