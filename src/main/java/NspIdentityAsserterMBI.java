/*
 * Describes a WebLogic identity-asserter security provider as a model MBean and serializes that
 * description to a file. The constructor calls makeModelMBeanInfo and writes the returned object
 * with Java serialization. makeModelMBeanInfo builds five attribute descriptors, each carrying a
 * name, type, default value and writability. It adds no operations or notifications. It then
 * attaches an MBean-level descriptor naming the management interface, the delegate implementation
 * class and the IdentityAsserter type the provider extends.
 */
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.management.Descriptor;
import javax.management.MBeanException;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanInfo;
import javax.management.modelmbean.ModelMBeanNotificationInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;

import weblogic.management.commo.CommoModelMBeanAttributeInfo;
import weblogic.management.commo.CommoModelMBeanInfoSupport;
import weblogic.management.commo.CommoModelMBeanNotificationInfo;
import weblogic.management.commo.CommoModelMBeanOperationInfo;

public class NspIdentityAsserterMBI
  implements Serializable
{
    /**
     * Fixed so the serialized form of this class keeps one version identifier.
     */
    static final long serialVersionUID = 1L;
  
  public NspIdentityAsserterMBI(String outputDir) throws Exception
  {
    ModelMBeanInfo modelMBeanInfo = makeModelMBeanInfo();
    // outputDir is joined by plain concatenation, so it must end with a separator: "/tmp/out/"
    // gives /tmp/out/NspIdentityAsserter.mbi, while "/tmp/out" gives
    // /tmp/outNspIdentityAsserter.mbi. The false flag overwrites any existing file.
    FileOutputStream fileOutputStream = new FileOutputStream(outputDir + "NspIdentityAsserter.mbi",false);
    try
    {
      ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
      objectOutputStream.writeObject(modelMBeanInfo);
      objectOutputStream.flush();
      objectOutputStream.close();
    }
    finally
    {
      // Closes the file even when creating or writing the object stream throws.
      fileOutputStream.close();
    }
  }
  
  public static ModelMBeanInfo makeModelMBeanInfo() throws ClassNotFoundException, MBeanException, NoSuchMethodException
  {
    ModelMBeanInfo modelMBeanInfo = null;
    Class implClass = null;
    try
    {
      // A missing class is caught here, so the descriptors below are still built when the
      // implementation is not on the classpath.
      implClass = Class.forName("com.telnovan.identityassertion.NspIdentityAsserterImpl");
    }
    catch (ClassNotFoundException e)
    {
      implClass = null;
    }
    CommoModelMBeanInfoSupport infoSupport = null;
    Object descriptor = null;
    // The flags are readable true, writable false and is-getter false. The descriptor fields below
    // repeat the name and type and add a default value.
    CommoModelMBeanAttributeInfo providerClassNameInfo = new CommoModelMBeanAttributeInfo("ProviderClassName","java.lang.String","No description provided.",true,false,false);
    descriptor = providerClassNameInfo.getDescriptorNoClone();
    ((Descriptor)descriptor).setField("descriptorType","attribute");
    ((Descriptor)descriptor).setField("default","com.telnovan.identityassertion.NspIdentityAsserterProviderImpl");
    ((Descriptor)descriptor).setField("name","ProviderClassName");
    ((Descriptor)descriptor).setField("writeable","false");
    ((Descriptor)descriptor).setField("type","java.lang.String");
    CommoModelMBeanAttributeInfo descriptionInfo = new CommoModelMBeanAttributeInfo("Description","java.lang.String","No description provided.",true,false,false);
    descriptor = descriptionInfo.getDescriptorNoClone();
    ((Descriptor)descriptor).setField("descriptorType","attribute");
    ((Descriptor)descriptor).setField("default","NSP Identity Asserter Provider");
    ((Descriptor)descriptor).setField("name","Description");
    ((Descriptor)descriptor).setField("writeable","false");
    ((Descriptor)descriptor).setField("type","java.lang.String");
    CommoModelMBeanAttributeInfo versionInfo = new CommoModelMBeanAttributeInfo("Version","java.lang.String","No description provided.",true,false,false);
    descriptor = versionInfo.getDescriptorNoClone();
    ((Descriptor)descriptor).setField("descriptorType","attribute");
    ((Descriptor)descriptor).setField("default","1.0");
    ((Descriptor)descriptor).setField("name","Version");
    ((Descriptor)descriptor).setField("writeable","false");
    ((Descriptor)descriptor).setField("type","java.lang.String");
    // "[Ljava.lang.String;" is the JVM binary name of String[], so the default below is an array
    // holding one type name.
    CommoModelMBeanAttributeInfo supportedTypesInfo = new CommoModelMBeanAttributeInfo("SupportedTypes","[Ljava.lang.String;","No description provided.",true,false,false);
    descriptor = supportedTypesInfo.getDescriptorNoClone();
    ((Descriptor)descriptor).setField("descriptorType","attribute");
    ((Descriptor)descriptor).setField("default",new String[] { "PolicyUser" });
    ((Descriptor)descriptor).setField("name","SupportedTypes");
    ((Descriptor)descriptor).setField("writeable","false");
    ((Descriptor)descriptor).setField("type","[Ljava.lang.String;");
    // Unlike the first four attributes, this one is built writable and its descriptor sets no
    // writeable field, so it is the only attribute left open to changes.
    CommoModelMBeanAttributeInfo activeTypesInfo = new CommoModelMBeanAttributeInfo("ActiveTypes","[Ljava.lang.String;","No description provided.",true,true,false);
    descriptor = activeTypesInfo.getDescriptorNoClone();
    ((Descriptor)descriptor).setField("descriptorType","attribute");
    ((Descriptor)descriptor).setField("default",new String[] { "PolicyUser" });
    ((Descriptor)descriptor).setField("name","ActiveTypes");
    ((Descriptor)descriptor).setField("type","[Ljava.lang.String;");
    // modelMBeanInfo is still null at this point, so none of the three merge branches runs. The
    // result has exactly the five new attributes and empty operation and notification arrays.
    CommoModelMBeanAttributeInfo[] existingAttributes = modelMBeanInfo == null ? null : (CommoModelMBeanAttributeInfo[])modelMBeanInfo.getAttributes();
    CommoModelMBeanAttributeInfo[] newAttributes = { providerClassNameInfo,descriptionInfo,versionInfo,supportedTypesInfo,activeTypesInfo };
    CommoModelMBeanAttributeInfo[] attributes = newAttributes;
    if (existingAttributes != null)
    {
      attributes = new CommoModelMBeanAttributeInfo[existingAttributes.length + newAttributes.length];
      System.arraycopy(existingAttributes,0,attributes,0,existingAttributes.length);
      System.arraycopy(newAttributes,0,attributes,existingAttributes.length,newAttributes.length);
    }
    CommoModelMBeanOperationInfo[] existingOperations = modelMBeanInfo == null ? null : (CommoModelMBeanOperationInfo[])modelMBeanInfo.getOperations();
    CommoModelMBeanOperationInfo[] newOperations = new CommoModelMBeanOperationInfo[0];
    CommoModelMBeanOperationInfo[] operations = newOperations;
    if (existingOperations != null)
    {
      operations = new CommoModelMBeanOperationInfo[existingOperations.length + newOperations.length];
      System.arraycopy(existingOperations,0,operations,0,existingOperations.length);
      System.arraycopy(newOperations,0,operations,existingOperations.length,newOperations.length);
    }
    CommoModelMBeanNotificationInfo[] existingNotifications = modelMBeanInfo == null ? null : (CommoModelMBeanNotificationInfo[])modelMBeanInfo.getNotifications();
    CommoModelMBeanNotificationInfo[] newNotifications = new CommoModelMBeanNotificationInfo[0];
    CommoModelMBeanNotificationInfo[] notifications = newNotifications;
    if (existingNotifications != null)
    {
      notifications = new CommoModelMBeanNotificationInfo[existingNotifications.length + newNotifications.length];
      System.arraycopy(existingNotifications,0,notifications,0,existingNotifications.length);
      System.arraycopy(newNotifications,0,notifications,existingNotifications.length,newNotifications.length);
    }
    // The casts through Object turn the provider-specific arrays into the JMX array types that the
    // constructor's parameters declare.
    infoSupport = new CommoModelMBeanInfoSupport("weblogic.management.commo.CommoModelMBean","",(ModelMBeanAttributeInfo[])(Object)attributes,null,(ModelMBeanOperationInfo[])(Object)operations,(ModelMBeanNotificationInfo[])(Object)notifications);
    // The MBean-level descriptor names the interface, delegate, display name, parent type and
    // package. Its OnUpdate persist policy asks for the MBean to be stored whenever an attribute
    // changes.
    descriptor = CommoModelMBeanInfoSupport.makeMBeanDescriptorSupport();
    ((Descriptor)descriptor).setField("descriptorType","mbean");
    ((Descriptor)descriptor).setField("interfaceClassName","com.telnovan.identityassertion.NspIdentityAsserterMBean");
    ((Descriptor)descriptor).setField("delegateClassName","com.telnovan.identityassertion.NspIdentityAsserterImpl");
    ((Descriptor)descriptor).setField("displayName","NSPIdentityAsserter");
    ((Descriptor)descriptor).setField("extends","weblogic.management.security.authentication.IdentityAsserter");
    ((Descriptor)descriptor).setField("name","NspIdentityAsserter");
    ((Descriptor)descriptor).setField("package","com.telnovan.identityassertion");
    ((Descriptor)descriptor).setField("persistPolicy","OnUpdate");
    infoSupport.setMBeanDescriptorNoClone((Descriptor)descriptor);
    infoSupport.removeDefaultData();
    return infoSupport;
  }
}
