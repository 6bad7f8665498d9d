/*
 * Checks the MBean information file written by NspIdentityAsserterMBI by reading it back as a
 * serialized ModelMBeanInfo, then inspecting its attribute list and its MBean descriptor.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import javax.management.Descriptor;
import javax.management.MBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanInfo;

import org.junit.Test;

public class NspIdentityAsserterMBITest {

	@Test
	public void writesMbiThatReadsBack() throws Exception {
		File dir = new File("target/mbi");
		dir.mkdirs();
		// Constructed only for the file it writes into target/mbi; the object itself is not used
		// afterwards.
		new NspIdentityAsserterMBI(dir.getPath() + File.separator);
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(dir, "NspIdentityAsserter.mbi")));
		ModelMBeanInfo info = (ModelMBeanInfo) in.readObject();
		in.close();

		MBeanAttributeInfo[] attributes = info.getAttributes();
		String[] names = new String[attributes.length];
		for (int i = 0; i < attributes.length; i++) {
			names[i] = attributes[i].getName();
		}
		// Order matters here, because the checks below address ProviderClassName as index 0 and
		// ActiveTypes as index 4.
		assertArrayEquals(new String[] { "ProviderClassName", "Description", "Version", "SupportedTypes", "ActiveTypes" }, names);
		Descriptor providerClass = attributes[0].getDescriptor();
		assertEquals("com.telnovan.identityassertion.NspIdentityAsserterProviderImpl", providerClass.getFieldValue("default"));
		assertNull(providerClass.getFieldValue("displayName"));
		// The only active type must be the PolicyUser type that NspIdentityAsserterProviderImpl
		// accepts, and the attribute must be writable.
		assertArrayEquals(new String[] { "PolicyUser" }, (String[]) attributes[4].getDescriptor().getFieldValue("default"));
		assertTrue(attributes[4].isWritable());

		Descriptor mbean = info.getMBeanDescriptor();
		// The descriptor must have exactly eight fields, so adding or dropping any field fails the
		// test.
		assertEquals(8, mbean.getFieldNames().length);
		assertEquals("NspIdentityAsserter", mbean.getFieldValue("name"));
		assertEquals("weblogic.management.security.authentication.IdentityAsserter", mbean.getFieldValue("extends"));
		assertEquals("OnUpdate", mbean.getFieldValue("persistPolicy"));
	}
}
