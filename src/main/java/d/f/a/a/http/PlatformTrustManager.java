/*
 * Implements X509TrustManager by handing every certificate check to the platform's default trust
 * manager, which each instance looks up once when its field is initialized. If no default is
 * found, both check methods throw CertificateException and getAcceptedIssuers returns an empty
 * array. A missing platform manager therefore leads to rejection rather than acceptance.
 */
package d.f.a.a.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class PlatformTrustManager implements X509TrustManager {

    // Platform trust store used to validate certificate chains
    private final X509TrustManager defaultTrustManager = findDefaultTrustManager();

    /**
     * Initializing the factory with a null KeyStore loads the system's default trusted
     * certificates. The first X509TrustManager the factory yields is used. If a
     * GeneralSecurityException occurs, it is printed and the method returns null.
     */
    private static X509TrustManager findDefaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Both check methods call this, so an absent default becomes a CertificateException instead of
     * a NullPointerException.
     */
    private X509TrustManager requireTrustManager() throws CertificateException {
        if (defaultTrustManager == null) {
            throw new CertificateException("No default trust manager available");
        }
        return defaultTrustManager;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
		return defaultTrustManager != null ? defaultTrustManager.getAcceptedIssuers() : new X509Certificate[0];
	}

	@Override
	public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
		requireTrustManager().checkClientTrusted(certs, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
		requireTrustManager().checkServerTrusted(certs, authType);
	}
}
