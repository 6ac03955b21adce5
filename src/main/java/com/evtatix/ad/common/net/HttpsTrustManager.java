/*
 * X509 trust manager whose server check first requires the leaf certificate to be inside its
 * validity dates and then passes the whole chain to the platform's default X509 trust manager,
 * which is looked up again on every check. Any failure inside that sequence reaches the caller as
 * one CertificateException with a fixed message, while a missing chain or auth type is rejected
 * earlier with IllegalArgumentException.
 */
package com.evtatix.ad.common.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class HttpsTrustManager implements X509TrustManager {
    HttpsTrustManager(PublicOkHttp http) {
        this.http = http;
    }

    final PublicOkHttp http;

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // These argument checks sit outside the try, so they surface as IllegalArgumentException
        // rather than being turned into a CertificateException.
        if (chain == null || chain.length == 0) throw new IllegalArgumentException("parameter\u00a0is\u00a0not\u00a0used");
        if (authType == null || authType.length() == 0) throw new IllegalArgumentException("parameter\u00a0is\u00a0not\u00a0used");
        try {
            chain[0].checkValidity();
            // 交给系统默认的信任管理器校验证书链
            defaultTrustManager().checkServerTrusted(chain, authType);
        } catch (Exception e) {
            // The original cause is dropped here, including a CertificateException raised by
            // defaultTrustManager, so only the fixed message reaches the caller.
            throw new CertificateException("Certificate\u00a0not\u00a0valid\u00a0or\u00a0trusted.");
        }
    }

    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default set of trusted CA
            // certificates.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                // The first X509TrustManager the factory offers is used; if there is none, the
                // method ends with the exception below.
                if (manager instanceof X509TrustManager) return (X509TrustManager) manager;
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default trust manager");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
