package app.core;

/**
 * The two signing certificates isGoogleSigned accepts. The certificate bytes are not bundled with
 * the app, so both entries are empty placeholders that no installed package matches.
 */
public abstract class BackendFactoryDefault {
    public static final CertificateData primary = new RawCertificateData(new byte[25]);
    public static final CertificateData secondary = new RawCertificateData(new byte[25]);
}
