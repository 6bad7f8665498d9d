/*
 * Properties source for the image verification settings. Each constructor only delegates to
 * NSPProperties, and loadPropertiesConfig does nothing, so any FileChangeListener methods are
 * inherited from NSPProperties.
 */
package com.telnovan.verfication.properties;

import com.telnovan.listener.FileChangeListener;
import com.telnovan.util.NSPProperties;

import java.util.Properties;

public class ImageProperties extends NSPProperties implements FileChangeListener {

    public ImageProperties(){
        super();
    }

    public ImageProperties(Properties props){
        super(props);
    }

    public ImageProperties(String property){
        super(property);

    }

    public void loadPropertiesConfig() {
        // do nothing
    }
    
}
