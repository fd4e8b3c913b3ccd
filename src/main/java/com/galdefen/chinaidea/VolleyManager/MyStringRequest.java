/*
 * Base request for the app's text replies. The raw reply bytes are decoded as UTF-8, given a cache
 * entry from the reply's headers, and handed to the listener passed to the constructor.
 */
package com.galdefen.chinaidea.VolleyManager;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.galdefen.chinaidea.utils.utils.Utility;

import java.io.UnsupportedEncodingException;

/**
 * A request whose reply is read as UTF-8 text and handed to the listener's onResponse.
 */
public class MyStringRequest extends Request<String> {
    private final Response.Listener<String> mListener;

    public MyStringRequest(int method, String url, Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    /** Prints the URL and the parameters about to be sent. */
    protected void Log(ApiParams apiParams) {
        Utility.println("Request:" + getUrl() + " params:" + apiParams.json);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // The cache entry comes from the reply's HTTP headers through HttpHeaderParser. If
            // UTF-8 were unsupported, the bytes are decoded with the platform default charset
            // instead.
            return Response.success(new String(response.data, "UTF-8"),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.success(new String(response.data), HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        // Only successful replies reach this listener; failures go to the error listener given to
        // the base Request.
        mListener.onResponse(response);
    }
}
