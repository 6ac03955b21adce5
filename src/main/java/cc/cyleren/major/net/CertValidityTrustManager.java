package cc.cyleren.major.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Certificate validity trust manager.
 * 
 * Checks the expiration date of the server certificate and validates the
 * chain against the platform trust store.
 * 
 */
class CertValidityTrustManager implements X509TrustManager {
    private final X509TrustManager platformTrustManager;

    /**
     * Delegates to the first X509TrustManager the default factory returns. If there is none, this
     * throws KeyStoreException, so the delegate is never null.
     */
    CertValidityTrustManager(HttpApiClient client) throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default trust store.
        factory.init((KeyStore) null);
        X509TrustManager found = null;
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
                break;
            }
        }
        if (found == null) {
            throw new KeyStoreException("No X509TrustManager available");
        }
        platformTrustManager = found;
    }

    @Override
    public void checkClientTrusted(java.security.cert.X509Certificate[] x509Certificates, String s) throws java.security.cert.CertificateException {
    }

	/**
	 * Checks if certificate is valid with respect to expiration date and
	 * trusted by the platform.
	 * 
	 * @throws CertificateException
	 *             if not valid or not trusted
	 */
	@Override
	public void checkServerTrusted(java.security.cert.X509Certificate[] chain,
			String authType) throws CertificateException {
		// A null or empty chain is rejected before chain[0] is read.
		if (chain == null || chain.length == 0) {
			throw new IllegalArgumentException("parameter\u00a0is\u00a0not\u00a0used");
		}

		if (authType == null || authType.length() == 0) {
			throw new IllegalArgumentException("parameter\u00a0is\u00a0not\u00a0used");
		}

		// The leaf's dates are checked before the chain. Any failure from either check, runtime
		// ones included, becomes one CertificateException without the cause.
		try {
			chain[0].checkValidity();
			platformTrustManager.checkServerTrusted(chain, authType);
		} catch (Exception e) {
			throw new CertificateException("Certificate\u00a0not\u00a0valid\u00a0or\u00a0trusted.");
		}
	}

	@Override
	public java.security.cert.X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}
}
