/*
 * Calls isValidTrainingDate twice with different arguments and prints each returned map one entry
 * per line. Exceptions are printed, not thrown.
 */
package com.telnovan.ztest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import mha.nspay.enquiry.ivrs.IVRSEnquiryImpl;

public class TestNspay {

	private static IVRSEnquiryImpl ivrsEnquiryImpl;
	public static void main(String[] args) throws Exception {
			new TestNspay().Test();
	}

	
	private void Test()
	{
		try
		{

			ivrsEnquiryImpl = getIVRSEnquiryImpl();

			HashMap result = ivrsEnquiryImpl.isValidTrainingDate( "SCDF", "S0000001A", "20060515" );
			printMap(result);

			result = ivrsEnquiryImpl.isValidTrainingDate( "SPF", "S0000002B", "20060705" );
			printMap(result);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
		
	
	private IVRSEnquiryImpl getIVRSEnquiryImpl()
	{
		// The first call creates a new instance, and Test stores it in the static field; later
		// calls return that stored instance.
		if ( ivrsEnquiryImpl == null )
		{
			return new IVRSEnquiryImpl();
		}
		return ivrsEnquiryImpl;
	}
	
	private void printMap(HashMap pMap)
	{
		
		Set s = pMap.keySet();
		Iterator keys = s.iterator();
		while ( keys.hasNext() )
		{
			String key = "";
			String value = "";
			
			Object keyObj = keys.next();
			if ( keyObj != null )
			{
				key = keyObj.toString();	
			}
			
			// The lookup uses the key's string form: for an Integer key 5, get("5") finds nothing
			// and the value prints as empty, and a null key is looked up as "".
			Object valueObj =  pMap.get(key);
			if ( valueObj != null )
			{
				value = valueObj.toString();	
			}
			System.out.println(key + "-->" + value);
			
		}		
	}
	
}
