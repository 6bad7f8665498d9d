/*
 * Stand-in for WebLogic's weblogic.management.commo.CommoModelMBeanInfoSupport (the
 * application server is the host and is not rebuilt here). Not the real product: a
 * javax.management ModelMBeanInfoSupport that keeps the MBean descriptor it is given.
 */
package weblogic.management.commo;

import javax.management.Descriptor;
import javax.management.MBeanAttributeInfo;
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
	 * Keeps only the fields set on the descriptors, without the defaults the JDK adds: the MBean
	 * descriptor is kept as given (the JDK never fills it), and the displayName the JDK gives each
	 * attribute's descriptor is removed.
	 */
	public void removeDefaultData() {
		MBeanAttributeInfo[] attributes = getAttributes();
		for (int i = 0; i < attributes.length; i++) {
			if (attributes[i] instanceof CommoModelMBeanAttributeInfo) {
				Descriptor descriptor = ((CommoModelMBeanAttributeInfo) attributes[i]).getDescriptorNoClone();
				if (attributes[i].getName().equals(descriptor.getFieldValue("displayName"))) {
					descriptor.removeField("displayName");
				}
			}
		}
	}

	public Descriptor getMBeanDescriptor() throws MBeanException {
		return mbeanDescriptor == null ? super.getMBeanDescriptor() : (Descriptor) mbeanDescriptor.clone();
	}
}
