/*
 * Volley POST request that sends a caller-built string body and parses the reply into a
 * JSONObject. The response is decoded with the charset from the response headers. Decoding or
 * parsing failures come back as a ParseError, which Volley passes to the error listener.
 */
package com.galdefen.chinaidea.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJsonObjectRequest extends JsonRequest<JSONObject> {

    String stringRequest;

    public MyJsonObjectRequest(String url, String jsonRequest, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        super(Method.POST, url, jsonRequest, listener, errorListener);

        // The body string is kept here as well, but the parent request already sends it as the
        // body.
        this.stringRequest = jsonRequest;
    }


    @Override
    public String getBodyContentType() {
        // The body is sent as it stands, so the caller must format jsonRequest to match this
        // form-urlencoded header.
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
        try {
            // parseCharset picks the charset from the Content-Type header, or Volley's default if
            // there is none.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The cache entry is built from the response headers, so the server's cache headers
            // decide how long this reply is reused.
            result = Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }
}
