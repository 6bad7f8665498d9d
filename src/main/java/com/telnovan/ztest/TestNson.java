/*
 * Looks up a NotificationManagerFacade through JNDI. It prints the acknowledgement code and three
 * country codes of each notification that getPreviousTrips returns for a fixed identifier. The two
 * factory methods differ only in the JNDI name, and main uses the spf one. Any exception,
 * including a failed cast or a null country, is printed rather than thrown.
 */
package com.telnovan.ztest;

import com.gdis.mha.htns.enson.business.Notification;
import com.gdis.mha.htns.enson.connector.NotificationManagerFacade;

import java.util.ArrayList;

public class TestNson {
	
	
	private  NotificationManagerFacade getScdfNotificationManagerFacade() throws Exception
	{
		// Arguments are the WebLogic initial context factory, the server URL and the JNDI name of
		// the notification manager.
		return new NotificationManagerFacade("weblogic.jndi.WLInitialContextFactory",
		"t3://172.17.1.17:5102",
		"scdf/eNSON/ejb/NotificationManager");
	}
	
	private  NotificationManagerFacade getSpfNotificationManagerFacade() throws Exception
	{
		return new NotificationManagerFacade("weblogic.jndi.WLInitialContextFactory",
		"t3://172.17.1.17:5102",
		"spf/eNSON/ejb/NotificationManager");
	}
	
	
	public static void main(String[] args){
		new TestNson().Test();
	}
	
	private void Test()
	{
		try
		{
			NotificationManagerFacade manager = getSpfNotificationManagerFacade();

			
			// The result is cast to ArrayList, so a different List type would throw
			// ClassCastException, which the catch below prints.
			ArrayList list = (ArrayList) manager.getPreviousTrips("S0000003C");
			
			for (int i =0; i < list.size(); i++)
			{
				Notification n = (Notification)list.get(i);
				System.out.println("\n\n\n\n\nTestNson.Test () -->"+n.getAcknowledgementCode());	
				System.out.println("\n\n\n\n\nTestNson.Test () -->"+n.getCountry1().getCountryCode());				
				System.out.println("\n\n\n\n\nTestNson.Test () -->"+n.getCountry2().getCountryCode());
				System.out.println("\n\n\n\n\nTestNson.Test () -->"+n.getCountry3().getCountryCode());
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
