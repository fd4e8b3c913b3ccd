package com.galdefen.chinaidea.VolleyManager;

import com.android.volley.toolbox.HurlStack;

import javax.net.ssl.HttpsURLConnection;

/**
 * Volley's HttpURLConnection stack; with useSsl, https connections take the platform's default SSL
 * socket factory.
 */
public class SslHttpStack extends HurlStack {
    public SslHttpStack(boolean useSsl) {
        super(null, useSsl ? HttpsURLConnection.getDefaultSSLSocketFactory() : null);
    }
}
