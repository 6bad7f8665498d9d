/*
 * Properties table filled from a file. The file is looked for first as a filesystem path and then
 * as a classpath resource. The table registers itself with FileMonitor so that its entries are
 * updated in place when the file changes. The path resolved in the constructor is kept in file and
 * reused by fileChanged. If the file cannot be found or read at construction, a RuntimeException
 * is thrown instead of leaving the table empty.
 */
package com.telnovan.xss.properties;

import com.telnovan.listener.FileChangeListener;
import com.telnovan.listener.FileMonitor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

public class XssProperties extends Properties implements FileChangeListener {

    private File file = null;

    public XssProperties(){
        super();
    }

    public XssProperties(Properties props){
        super(props);
    }

    public XssProperties(String file){
        this.file = new File(file);

        // fall back to the classpath when the path does not exist
        if (!this.file.exists())
            {
            URL urlInClassPath = this.getClass().getClassLoader().getResource(file);
            System.out.println("urlInClassPath = " + urlInClassPath);
             if (urlInClassPath != null)
             {
               // Resource URLs encode spaces as %20; only that escape is turned back here, so a
               // path holding other escapes stays encoded.
               this.file = new File(urlInClassPath.getFile().replaceAll("%20", " "));
             }

        }


        try {
            if (!this.file.exists())
            {
                // The message uses the argument as given, while the catch below reports the
                // resolved absolute path.
                throw new FileNotFoundException(file+" is not found in path");
            }

            FileInputStream in = new FileInputStream(this.file);
            try {
                load(in);
            } finally {
                in.close();
            }
            // Registration happens only after a successful load, so a file that fails to load is
            // never watched.
            FileMonitor.getInstance().addFileChangeListener(this, this.file.getAbsolutePath(), 3000);
        } catch (Exception e) {
            System.err.println("[XssProperties] Unable to load file: "+ this.file.getAbsolutePath() + " " + e.getMessage());
            // without its expressions the filter would pass every request unchecked
            throw new RuntimeException("[XssProperties] Unable to load file: "+ this.file.getAbsolutePath(), e);

        }

    }


    /**
     * Reads into a separate table first, so a failed read leaves the current entries as they were;
     * the IOException is only logged.
     */
    public void fileChanged(String fileQueried) {
        try {
            System.out.println("[XssProperties] File modifed. Reloading "+ fileQueried);
            Properties reloaded = new Properties();
            FileInputStream in = new FileInputStream(this.file);
            try {
                reloaded.load(in);
            } finally {
                in.close();
            }
            // entries removed from the file go, the others take their new values
            keySet().retainAll(reloaded.keySet());
            putAll(reloaded);
        } catch (IOException e) {
            System.err.println("[XssProperties] Unable to load file: "+ this.file.getAbsolutePath());
        }
    }

}
