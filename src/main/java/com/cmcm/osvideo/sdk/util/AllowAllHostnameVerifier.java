/*
 * A HostnameVerifier whose verify method returns true for every host name and SSL session.
 */
package com.cmcm.osvideo.sdk.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class AllowAllHostnameVerifier implements HostnameVerifier {
    public boolean verify(String arg0, SSLSession arg1) {
        return true;
    }
}
