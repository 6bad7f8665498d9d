package com.telnovan.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * XML Helper Methods
 */
public class XMLUtil {
	/**
	 * The ampersand must be replaced first; otherwise the ampersands in the later replacements
	 * would be escaped a second time.
	 */
	private	static String[]	find	= {"&", "<", ">"};
	private	static String[]	replace	= {"&amp;", "&lt;", "&gt;"};
	
	/**
	 * Escape special characters in text for use in XML values.
	 * @param text
	 */
	public static String encode(String text) {
		if (text == null) {
			return text;
		}
		
		StringBuffer sb = new StringBuffer(text);	
		
		for(int i=0; i<find.length; i++) {
			StringBuffer buff = new StringBuffer();

			// Returning the delimiters as tokens lets each matched character be swapped while the
			// text between them is kept.
			StringTokenizer token = new StringTokenizer(sb.toString(), find[i], true);
			
			while(token.hasMoreTokens()) {
				String tmp  = token.nextToken();
				buff.append(tmp.equals(find[i]) ? replace[i] : tmp);
			}
			
			// Empty text gives no tokens, so the previous buffer is kept.
			if (buff.length() > 0) {
				sb = buff;
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Parse XML stream into document object.
	 */
	public static Document parse(InputStream in) throws IOException {
		try {
			SAXBuilder b = new SAXBuilder();
			// do not resolve external entities
			b.setFeature("http://xml.org/sax/features/external-general-entities", false);
			b.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			return b.build(in);
		}catch(JDOMException e) {
			e.printStackTrace();
			throw new IOException(e.getMessage());
		}
	}
	
	/**
	 * Parse XML input path/URL into document object.
	 */
	public static Document parse(String in) throws IOException {
		try {
			SAXBuilder b = new SAXBuilder();
			// do not resolve external entities
			b.setFeature("http://xml.org/sax/features/external-general-entities", false);
			b.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			return b.build(in);
		}catch(JDOMException e) {
			e.printStackTrace();
			throw new IOException(e.getMessage());
		}
	}
}
