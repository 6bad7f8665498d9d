/*
 * Properties loaded from a named file that reload themselves when the file changes. The
 * constructor resolves the name first as a filesystem path and then as a classpath resource. It
 * loads the file and registers itself with FileMonitor. FileMonitor later calls fileChanged, which
 * rereads the same file into this map.
 */
package com.telnovan.singpass.properties;

import com.telnovan.listener.FileChangeListener;
import com.telnovan.listener.FileMonitor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

public class SingPassProperties extends java.util.Properties implements FileChangeListener{
    private File file = null;

    public SingPassProperties() {
        super();
    }
    public SingPassProperties(Properties newDefaultsProperties) {
        super(newDefaultsProperties);
    }
    public SingPassProperties(String propFileName) {
        super();
        file = new File(propFileName);       
        if (!file.exists()) {
            ClassLoader cl = this.getClass().getClassLoader();
            URL urlInClassPath = cl.getResource(propFileName);
            System.out.println("urlInClassPath = " + urlInClassPath);
            if (urlInClassPath != null) {
                // Resource URLs escape spaces as %20, and only that escape is undone before the
                // path is used as a file.
                file = new File(urlInClassPath.getFile().replaceAll("%20", " "));
            }
        }
        
        try {
        	if(file.exists()){
            	FileInputStream in = new FileInputStream(file);
            	load(in);
            	in.close();
            	// Registration happens only after a successful load, so a file that is missing at
            	// startup is never watched.
            	FileMonitor.getInstance().addFileChangeListener(this,file.getAbsolutePath(),3000L);
        	}else{
        		// Thrown only to reach the catch below, so a missing or unreadable file leaves
        		// this map empty and the constructor never throws.
        		throw new FileNotFoundException(propFileName + " is not found in path");
        	}        	
        } catch (Exception ex) {
            System.err.println("[SingPassProperties] Unable to load file: "
                               + file.getAbsolutePath() + " " + ex.getMessage());
        }
    }
    /**
     * Reloads the file: keys deleted from it go, the others take their new values.
     */
    public void fileChanged(String fileName) {
        try {
            System.out.println("[SingPassProperties] File modifed. Reloading " + fileName);
            // Rereads the stored file, not the fileName argument.
            FileInputStream in = new FileInputStream(file);
            java.util.Properties reloaded = new java.util.Properties();
            reloaded.load(in);
            in.close();
            // Dropping keys absent from the new file before putAll gives removals as well as
            // updates. For example, old {a=1,b=2} and new {a=3} leave {a=3}.
            keySet().retainAll(reloaded.keySet());
            putAll(reloaded);
        } catch (IOException e1) {
            System.err.println("[SingPassProperties] Unable to load file: "
                               + file.getAbsolutePath());
        }
    }
}
