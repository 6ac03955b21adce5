/*
 * Hostname verification that hands every check to the platform's default HttpsURLConnection
 * verifier, so each host is accepted or rejected exactly as that default verifier decides.
 */
package com.evtatix.ad.common.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class AllowAllHostnameVerifier implements HostnameVerifier{
    AllowAllHostnameVerifier(PublicOkHttp http){
        this.http = http;
    }
    final PublicOkHttp http;
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
