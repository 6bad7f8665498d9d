/*
 * Turns result objects into indented XML text with JDOM, and shares no state between its static
 * methods. convertCountryXml puts country code and name pairs, a status and an errorMsg under
 * countryList. convertNotifyResultXml echoes the fields of a parsed notification, then status,
 * ackCode and errorMsg, under notifyResult. Both methods build an element tree, wrap it in a
 * Document and print it with a two-space indent and newlines.
 */
package com.telnovan.mncbt.mapper;

import com.telnovan.mncbt.mapper.country.bo.CountryCodeName;
import com.telnovan.mncbt.mapper.notify.bo.CountryTripDurationBo;
import com.telnovan.mncbt.mapper.notify.bo.NotifyNewTripBo;
import com.telnovan.mncbt.mapper.notify.bo.NotifyResult;
import com.telnovan.util.StringUtil;
import com.telnovan.util.XMLUtil;

import java.util.ArrayList;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class Mapper {

	/**
	 * Builds a countryList document from CountryCodeName items and returns it as indented
	 * text. A null list throws before any element is built.
	 */
	public static String convertCountryXml(ArrayList countryList, String status, String errorMsg){
		
		Element eCountryList = new Element("countryList");
		
		// An empty list adds no country element, so the output holds only status and errorMsg.
		if(countryList.size() > 0){
			// One country element is created outside the loop, so every pair lands in it as
			// alternating siblings; two items give code, name, code, name inside a single country.
			Element eCountry = new Element("country");
			
			for (int i = 0; i < countryList.size(); i++) {
				CountryCodeName country = (CountryCodeName) countryList.get(i);
				
				Element eCode = new Element("code");
				eCode.setText(XMLUtil.encode(country.getCountryCode()));		
				eCountry.addContent(eCode);
				
				Element eName = new Element("name");
				eName.setText(XMLUtil.encode(country.getCountryName()));		
				eCountry.addContent(eName);
			}
			
			eCountryList.addContent(eCountry);

		}
		
		Element eStatus = new Element("status");
		// Unlike code and name, status and errorMsg are set as given, without XMLUtil.encode.
		eStatus.setText(status);		
		eCountryList.addContent(eStatus);

		Element eErrorMsg = new Element("errorMsg");
		eErrorMsg.setText(errorMsg);		
		eCountryList.addContent(eErrorMsg);
		
		Document document = new Document(eCountryList);
		XMLOutputter outputter = new XMLOutputter();
        outputter.setIndent("  ");
        outputter.setNewlines(true);
        
		return outputter.outputString(document);
	}
	
	public static String convertNotifyResultXml(NotifyResult notifyResult){
		
		// When the result carries no NotifyNewTripBo, an empty one stands in, so the notification
		// element is still written with its fields run through deNull.
		NotifyNewTripBo newTripBo = notifyResult.getNotifyNewTripBo();
		if(newTripBo == null)newTripBo = new NotifyNewTripBo();
		
		Element eNotifyResult = new Element("notifyResult");
		
		Element eNotification = new Element("notification");
		
			// Child order in the output follows the addContent calls: sourceID, txnID, nric, dob,
			// depDate, retDate, contact, then countries.
			Element eSourceID = new Element("sourceID");
			eSourceID.setText(XMLUtil.encode(StringUtil.deNull(newTripBo.getSourceId())));		
			eNotification.addContent(eSourceID);
			
			Element eTxnID = new Element("txnID");
			eTxnID.setText(XMLUtil.encode(StringUtil.deNull(newTripBo.getTxnId())));		
			eNotification.addContent(eTxnID);
			
			Element eNric = new Element("nric");
			eNric.setText(XMLUtil.encode(StringUtil.deNull(newTripBo.getNric())));		
			eNotification.addContent(eNric);
			
			Element eDob = new Element("dob");
			eDob.setText(XMLUtil.encode(StringUtil.deNull(newTripBo.getDob())));		
			eNotification.addContent(eDob);
			
			Element eDepDate = new Element("depDate");
			eDepDate.setText(XMLUtil.encode(StringUtil.deNull(newTripBo.getDepDate())));		
			eNotification.addContent(eDepDate);
			
			Element eRetDate = new Element("retDate");
			eRetDate.setText(XMLUtil.encode(StringUtil.deNull(newTripBo.getRetDate())));		
			eNotification.addContent(eRetDate);
			
			Element eContact = new Element("contact");
			eContact.setText(XMLUtil.encode(StringUtil.deNull(newTripBo.getContact())));		
			eNotification.addContent(eContact);
			
			Element eCountries = new Element("countries");
			
				// All countryCode and duration pairs go into one countries element as alternating
				// siblings; these values are encoded but not passed through deNull.
				for (int i = 0; i < newTripBo.getCountryDuration().size(); i++) {
					CountryTripDurationBo countryDuration = (CountryTripDurationBo) newTripBo.getCountryDuration().get(i);
					
					Element eCountryCode = new Element("countryCode");
					eCountryCode.setText(XMLUtil.encode(countryDuration.getCountryCode()));		
					eCountries.addContent(eCountryCode);
					
					Element eDuration = new Element("duration");
					eDuration.setText(XMLUtil.encode(countryDuration.getDuration()));		
					eCountries.addContent(eDuration);
				}
			
			eNotification.addContent(eCountries);
		
		eNotifyResult.addContent(eNotification);
		
		// status, ackCode and errorMsg are siblings placed after notification, directly under
		// notifyResult.
		Element eStatus = new Element("status");
		eStatus.setText(XMLUtil.encode(StringUtil.deNull(notifyResult.getStatus())));		
		eNotifyResult.addContent(eStatus);

		Element eAckCode = new Element("ackCode");
		eAckCode.setText(XMLUtil.encode(StringUtil.deNull(notifyResult.getAckCode())));		
		eNotifyResult.addContent(eAckCode);

		Element eErrorMsg = new Element("errorMsg");
		eErrorMsg.setText(XMLUtil.encode(StringUtil.deNull(notifyResult.getErrorMsg())));		
		eNotifyResult.addContent(eErrorMsg);
		
		Document document = new Document(eNotifyResult);
		XMLOutputter outputter = new XMLOutputter();
        outputter.setIndent("  ");
        outputter.setNewlines(true);
        
		return outputter.outputString(document);
	}		
		
}
