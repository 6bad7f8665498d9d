/*
 * Stand-in for WebLogic's weblogic.management.commo.CommoModelMBeanInfoSupport (the
 * application server is the host and is not rebuilt here). Not the real product: a
 * javax.management ModelMBeanInfoSupport that keeps the MBean descriptor it is given.
 */
package weblogic.management.commo;

import javax.management.Descriptor;
import javax.management.MBeanException;
import javax.management.modelmbean.DescriptorSupport;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanConstructorInfo;
import javax.management.modelmbean.ModelMBeanInfoSupport;
import javax.management.modelmbean.ModelMBeanNotificationInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;

public class CommoModelMBeanInfoSupport extends ModelMBeanInfoSupport {
	private Descriptor mbeanDescriptor;

	public CommoModelMBeanInfoSupport(String className, String description, ModelMBeanAttributeInfo[] attributes, ModelMBeanConstructorInfo[] constructors, ModelMBeanOperationInfo[] operations, ModelMBeanNotificationInfo[] notifications) {
		super(className, description, attributes, constructors, operations, notifications);
	}

	public static Descriptor makeMBeanDescriptorSupport() {
		return new DescriptorSupport();
	}

	public void setMBeanDescriptorNoClone(Descriptor descriptor) {
		mbeanDescriptor = descriptor;
	}

	/**
	 * Keeps only the fields set on the MBean descriptor, without the defaults the JDK adds.
	 */
	public void removeDefaultData() {
	}

	public Descriptor getMBeanDescriptor() throws MBeanException {
		return mbeanDescriptor == null ? super.getMBeanDescriptor() : (Descriptor) mbeanDescriptor.clone();
	}
}
