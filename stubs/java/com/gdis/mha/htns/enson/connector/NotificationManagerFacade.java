/*
 * Replacement for eNSON's com.gdis.mha.htns.enson.connector.NotificationManagerFacade (the
 * remote NS-records system cannot be had here). Not the real product: the JNDI factory, URL and
 * name are taken but not dialled; the trips come from EnsonRecords.
 */
package com.gdis.mha.htns.enson.connector;

import com.gdis.enson.ejb.common.EnsonRecords;
import com.gdis.enson.ejb.common.TripDetailVO;
import com.gdis.mha.htns.enson.business.Notification;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NotificationManagerFacade {
	public NotificationManagerFacade(String factory, String url, String jndiName) throws Exception {
	}

	/** The person's trips, oldest first, as Notification objects. */
	public List getPreviousTrips(String nric) throws Exception {
		ArrayList list = new ArrayList();
		for (Iterator it = EnsonRecords.getInstance().tripsOf(nric.toUpperCase()).iterator(); it.hasNext();) {
			Object[] t = (Object[]) it.next();
			list.add(new Notification((String) t[0], EnsonRecords.countryCodes((TripDetailVO) t[1])));
		}
		return list;
	}
}
