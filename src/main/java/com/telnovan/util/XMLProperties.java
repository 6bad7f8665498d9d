/*
 * Flattens an XML document into dotted keys: load parses with JDOM and convertToProperties walks
 * below the root, so the root name never appears, e.g. <c><db><host>x</host></db></c> gives
 * db.host = x.
 */
package com.telnovan.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.ExtendedProperties;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class XMLProperties extends ExtendedProperties {

	public XMLProperties() {
		super();
	}
	
	public XMLProperties(InputStream in) throws IOException {
		super();
		load(in);
	}
	
	public void load(InputStream in) throws IOException {
		try {
			SAXBuilder b	= new SAXBuilder();
			// do not resolve external entities
			b.setFeature("http://xml.org/sax/features/external-general-entities", false);
			b.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc 	= b.build(in);
			Element	  root	= doc.getRootElement();
			convertToProperties(root.getChildren(), new StringBuffer(""));
		} catch (JDOMException e) {
			throw new IOException(e.getMessage());
		}
	}
	
	/**
	 * key is one shared path buffer: each element appends its name, and the trim at the end
	 * restores the parent's path for the next sibling.
	 */
	private void convertToProperties(List nodes, StringBuffer key) {
		Iterator it = nodes.iterator();
		
		while(it.hasNext()) {
			Element node = (Element) it.next();
			String name  = node.getName();
			String text	 = node.getTextTrim();
			
			if (key.length() > 0) {	// add "." separator
				key.append(".");
			}
			
			key.append(name);
			
			if (text == null || text.equals("")) { // no text on node, descend into its children
				convertToProperties(node.getChildren(), key);
			}else{
				addProperty(key.toString(), text);
			}
				
			// A top-level name had no dot before it, so the buffer empties; deeper ones drop name
			// plus dot, e.g. db.host loses 5 characters to db.
			if (key.length() == name.length()) {
				key.setLength(0);
			}else{
				key.setLength(key.length() - (name.length()+1));
			}
		}
	}

}
