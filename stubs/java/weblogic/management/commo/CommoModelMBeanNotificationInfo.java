/*
 * Stand-in for WebLogic's weblogic.management.commo.CommoModelMBeanNotificationInfo (the
 * application server is the host and is not rebuilt here). Not the real product.
 */
package weblogic.management.commo;

import javax.management.modelmbean.ModelMBeanNotificationInfo;

public class CommoModelMBeanNotificationInfo extends ModelMBeanNotificationInfo {
	public CommoModelMBeanNotificationInfo(String[] notifTypes, String name, String description) {
		super(notifTypes, name, description);
	}
}
