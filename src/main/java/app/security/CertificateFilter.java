/*
 * Contract for passing an X509 certificate through a check that returns a certificate.
 */
package app.security;

import java.security.cert.X509Certificate;

public interface CertificateFilter {
    X509Certificate checkCertificate(X509Certificate cert);

    Object dispatch(int code, Object... args);
}
