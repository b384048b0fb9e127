/*
 * Static array holding BackendFactoryDefault's primary and secondary CertificateData, in that
 * order.
 */
package app.core;

public abstract class ProviderList {
   public static final CertificateData[] backends = new CertificateData[]{BackendFactoryDefault.primary, BackendFactoryDefault.secondary};
}
