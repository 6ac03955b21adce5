/*
 * Checks that the server certificate matches the requested host by handing every check to the
 * platform's default HttpsURLConnection verifier.
 */
package cc.cyleren.major.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Hostname verifier that delegates to the platform's default verifier.
 * 
 */
class PlatformHostnameVerifier implements HostnameVerifier {

	PlatformHostnameVerifier(HttpApiClient client) {
	}

	@Override
	public boolean verify(String hostname, SSLSession session) {
		// The default verifier is looked up on each call, so any later change to it applies here
		// too.
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
