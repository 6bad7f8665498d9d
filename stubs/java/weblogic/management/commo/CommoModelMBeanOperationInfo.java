/*
 * Stand-in for WebLogic's weblogic.management.commo.CommoModelMBeanOperationInfo (the
 * application server is the host and is not rebuilt here). Not the real product.
 */
package weblogic.management.commo;

import javax.management.MBeanParameterInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;

public class CommoModelMBeanOperationInfo extends ModelMBeanOperationInfo {
	public CommoModelMBeanOperationInfo(String name, String description, MBeanParameterInfo[] signature, String type, int impact) {
		super(name, description, signature, type, impact);
	}
}
