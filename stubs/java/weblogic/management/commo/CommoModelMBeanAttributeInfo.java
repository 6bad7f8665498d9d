/*
 * Stand-in for WebLogic's weblogic.management.commo.CommoModelMBeanAttributeInfo (the
 * application server is the host and is not rebuilt here). Not the real product: a
 * javax.management ModelMBeanAttributeInfo whose descriptor can be changed in place.
 */
package weblogic.management.commo;

import javax.management.Descriptor;
import javax.management.modelmbean.ModelMBeanAttributeInfo;

public class CommoModelMBeanAttributeInfo extends ModelMBeanAttributeInfo {
	private Descriptor descriptor;

	public CommoModelMBeanAttributeInfo(String name, String type, String description, boolean isReadable, boolean isWritable, boolean isIs) {
		super(name, type, description, isReadable, isWritable, isIs);
		descriptor = super.getDescriptor();
	}

	public Descriptor getDescriptorNoClone() {
		return descriptor;
	}

	public Descriptor getDescriptor() {
		return (Descriptor) descriptor.clone();
	}
}
