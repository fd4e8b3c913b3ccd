/*
 * Wraps one process-wide Volley RequestQueue. init must run before any add, cancel or stop call,
 * because those use mRequestQueue directly and only getRequestQueue checks it for null.
 * addApplicationRequest signs the ApiParams, builds a POST whose body is the params' JSON in
 * UTF-8, and sets a single attempt timed by Constant.TIME_OUT. It then queues the request under
 * baseTAG or a caller tag. errorListener turns Volley errors into localized messages and hands
 * them to the same listener's onError, so one callback object receives both outcomes.
 */
package com.galdefen.chinaidea.VolleyManager;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.base.CIApplication;
import com.galdefen.chinaidea.utils.NetUtils;
import com.galdefen.chinaidea.utils.utils.Utility;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class RequestManager {
    private static RequestQueue mRequestQueue;
    /**
     * Default tag for requests queued without one; cancelAll() with no argument cancels exactly
     * these.
     */
    private static Object baseTAG = new Object();
    private ArrayList<RequestQueue.RequestFilter> requestFilters = new ArrayList<>();

    private RequestManager() {
        // no instances
    }

    public static void init(Context context) {
        // A second call replaces the reference, so later add, cancel and stop calls reach only the
        // new queue.
        mRequestQueue = Volley.newRequestQueue(context);
    }

    public static RequestQueue getRequestQueue() {
        if (mRequestQueue != null) {
            return mRequestQueue;
        } else {
            throw new IllegalStateException("RequestQueue not initialized");
        }
    }

    /**
     * A null tag skips setTag, so the request keeps whatever tag it already had.
     */
    public static void addRequest(Request<?> request, Object tag) {
        if (tag != null) {
            request.setTag(tag);
        }
        mRequestQueue.add(request);
    }

    public static void addRequest(Request<?> request) {
        // baseTAG is set once at class load and not reassigned here, so every request added this
        // way gets it.
        if (baseTAG != null) {
            request.setTag(baseTAG);
        }
        mRequestQueue.add(request);
    }

    /**
     * 取消所有没完成的请求
     *
     * @param tag
     */
    public static void cancelAll(Object tag) {
        mRequestQueue.cancelAll(tag);
    }

    /**
     * 取消所有没完成的请求
     *
     */
    public static void cancelAll() {
        mRequestQueue.cancelAll(baseTAG);
    }

    /**
     * Stops the queue's dispatchers; queued requests are not processed until the queue is started
     * again or init creates a new one.
     */
    public static void Stop() {
        mRequestQueue.stop();
    }

    public static byte[] getBodyApiParams(ApiParams apiParams) {
        // Only the json half of ApiParams is serialized, so the map half plays no part in the
        // body.
        final String mRequestBody = apiParams.json.toString();
        try {
            return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                    mRequestBody, "utf-8");
            return null;
        }
    }

    /**
     * 添加签名后发送POST请求
     */
    public static void addApplicationRequest(Response.Listener<String> listener, String api, ApiParams apiParams) {
        // Signing changes the caller's ApiParams in place; reusing the object re-signs it, and
        // json.put replaces the earlier values for the same keys.
        apiParams.AddSign();
        // A URL starting with http, which includes https, is used as given; anything else, e.g.
        // "user/login", is appended to NetUtils.getURL().
        MyStringRequest mRequest = new MyStringRequest(Request.Method.POST, api.startsWith("http") ? api : NetUtils.getURL() + api, listener, errorListener(listener)) {
            @Override
            public String getBodyContentType() {// 在此设置要POST的数据类型
                return GsonRequest.PROTOCOL_CONTENT_TYPE;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // Volley calls getBody when it sends the request, so the JSON is serialized then,
                // not when the request is built.
                return getBodyApiParams(apiParams);
            }
        };
        // Zero retries with a backoff multiplier of 1 give one attempt that fails after TIME_OUT
        // (5000 ms) without a response.
        mRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constant.TIME_OUT,
                0,
                1f));
        addRequest(mRequest, baseTAG);
    }

    /**
     * 添加签名后发送POST请求，使用指定的标签
     */
    public static void addApplicationRequest(Response.Listener<String> listener, String api, ApiParams apiParams, Object tag) {
        apiParams.AddSign();
        MyStringRequest mRequest = new MyStringRequest(Request.Method.POST, api.startsWith("http") ? api : NetUtils.getURL() + api, listener, errorListener(listener)) {
            @Override
            public String getBodyContentType() {// 在此设置要POST的数据类型
                return GsonRequest.PROTOCOL_CONTENT_TYPE;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return getBodyApiParams(apiParams);
            }
        };
        mRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constant.TIME_OUT,
                0,
                1f));
        // A null tag leaves the request untagged, so cancelAll() without a tag will not reach
        // it.
        addRequest(mRequest, tag);
    }

    private static Response.ErrorListener errorListener(final Response.Listener<String> listener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors that match none of the cases below keep this text, and a null message
                // yields the text null after the prefix.
                String message = "错误:" + error.getMessage();
                // NoConnectionError is a subclass of NetworkError in Volley, so it is excluded
                // here to reach its own case below.
                if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
                    message = CIApplication.getInstanceContext().getString(R.string.txt_error_networkerror);
                } else if (error instanceof ServerError) {
                    message = CIApplication.getInstanceContext().getString(R.string.txt_error_servererror);
                } else if (error instanceof AuthFailureError) {
                    message = CIApplication.getInstanceContext().getString(R.string.txt_error_authfailureerror);
                } else if (error instanceof ParseError) {
                    message = CIApplication.getInstanceContext().getString(R.string.txt_error_parseerror);
                } else if (error instanceof NoConnectionError) {
                    message = CIApplication.getInstanceContext().getString(R.string.txt_error_noconnectionerror);
                } else if (error instanceof TimeoutError) {
                    message = CIApplication.getInstanceContext().getString(R.string.txt_error_timeouterror);
                }
                Utility.println("Request(" + Thread.currentThread().getId() + "):error:" + message);
                // The listener receives only the message text, not the VolleyError itself.
                listener.onError(message);
            }
        };
    }
}
