/*
 * Replacement for eNSON's com.gdis.mha.htns.enson.connector.NotificationManagerFacade (the
 * remote NS-records system cannot be had here). Not the real product. Finished by the
 * trip-notification issue.
 */
package com.gdis.mha.htns.enson.connector;

import java.util.List;

public class NotificationManagerFacade {
	public NotificationManagerFacade(String factory, String url, String jndiName) throws Exception {
	}

	public List getPreviousTrips(String nric) throws Exception {
		throw new UnsupportedOperationException();
	}
}
