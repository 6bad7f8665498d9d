/*
 * Stand-in for WebLogic's weblogic.management.security.ProviderMBean, the provider's MBean the
 * host hands to initialize (the application server is the host and is not rebuilt here). Not the
 * real product: only getDescription.
 */
package weblogic.management.security;

public interface ProviderMBean {
	String getDescription();
}
