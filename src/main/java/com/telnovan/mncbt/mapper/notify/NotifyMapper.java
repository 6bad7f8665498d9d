/*
 * Parses a notification XML string into a NotifyNewTripBo with Commons Digester. The constructor
 * or setXml stores the text, and getNotifyNewTripBo returns null until load succeeds or the setter
 * is used. Digester rules create the trip object for notification, copy its child elements into
 * bean properties, and attach a CountryTripDurationBo for each countries element.
 */
package com.telnovan.mncbt.mapper.notify;

import com.telnovan.mncbt.mapper.notify.bo.CountryTripDurationBo;
import com.telnovan.mncbt.mapper.notify.bo.NotifyNewTripBo;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.digester.Digester;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class NotifyMapper {

	private NotifyNewTripBo notifyNewTripBo;
	private String xml;
	
	public NotifyMapper(String xml) {
		this.xml = xml;
	}
	
	public void load() throws SAXParseException, SAXException, IOException {	
		try {
			Digester digester = new Digester();
			
			// Do not resolve external entities from the incoming XML
			try {
				digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
				digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// If the parser rejects a feature, only a stack trace is printed and parsing
				// continues with the parser's defaults.
				e.printStackTrace();
			} catch (SAXException e) {
				// parser does not support these features
				e.printStackTrace();
			}
			
			digester.addObjectCreate("notification", NotifyNewTripBo.class);
			// addSetProperties copies attributes of notification onto bean properties of the same
			// name.
			digester.addSetProperties("notification");
			
				// Element names and property names differ in case, so sourceID maps to sourceId
				// and txnID to txnId.
				digester.addBeanPropertySetter("notification/sourceID", "sourceId");
				digester.addBeanPropertySetter("notification/nric", "nric");
				digester.addBeanPropertySetter("notification/txnID", "txnId");
				digester.addBeanPropertySetter("notification/dob", "dob");
				digester.addBeanPropertySetter("notification/depDate", "depDate");
				digester.addBeanPropertySetter("notification/retDate", "retDate");
				digester.addBeanPropertySetter("notification/contact", "contact");
				
			digester.addObjectCreate("notification/countries", CountryTripDurationBo.class);
			digester.addSetProperties("notification/countries");

				digester.addBeanPropertySetter("notification/countries/countryCode", "countryCode");
				digester.addBeanPropertySetter("notification/countries/duration", "duration");
				
			// This rule fires on countryCode, not on countries, so the current
			// CountryTripDurationBo is passed to addCountryDurationToList on the trip object
			// beneath it when countryCode closes.
			digester.addSetNext("notification/countries/countryCode", "addCountryDurationToList");	
			
			// getBytes uses the platform default charset, and a null xml throws
			// NullPointerException here.
			byte[] xmlByte = xml.getBytes();
	        ByteArrayInputStream bais = new ByteArrayInputStream(xmlByte);
	        
			// Digester returns the first object it created, the NotifyNewTripBo built for
			// notification.
			notifyNewTripBo = (NotifyNewTripBo)digester.parse(bais);

		} catch (SAXParseException e) {
			// Parse errors are printed and rethrown, leaving notifyNewTripBo unchanged.
			// IOException passes through uncaught.
			e.printStackTrace();
			throw e;
		} catch (SAXException e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	public NotifyNewTripBo getNotifyNewTripBo() {
		return notifyNewTripBo;
	}
	
	public void setNotifyNewTripBo(NotifyNewTripBo notifyNewTripBo) {
		this.notifyNewTripBo = notifyNewTripBo;
	}
	
	public String getXml() {
		return xml;
	}
	
	public void setXml(String xml) {
		this.xml = xml;
	}
	
}
