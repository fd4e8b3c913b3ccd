/*
 * Gives activities a way to send signed POST requests whose pending work is cancelled when the
 * activity is destroyed, plus a shared way to close every open screen. Each request builder calls
 * AddSign on its ApiParams and sends apiParams.json as a UTF-8 body with no retries. It then goes
 * to one of three queues: the shared RequestManager queue, a private queue created on first use,
 * or a separate private queue for multipart uploads. Tags are kept as baseTAG or in two lists, so
 * onDestroy can cancel everything and stop the private queues. Every error becomes a localized
 * message passed to the listener's onError.
 */
package com.galdefen.chinaidea.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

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
import com.galdefen.chinaidea.VolleyManager.ApiParams;
import com.galdefen.chinaidea.VolleyManager.Constant;
import com.galdefen.chinaidea.VolleyManager.GsonRequest;
import com.galdefen.chinaidea.VolleyManager.MultiPartRequest;
import com.galdefen.chinaidea.VolleyManager.MyStringRequest;
import com.galdefen.chinaidea.VolleyManager.RequestManager;
import com.galdefen.chinaidea.VolleyManager.SslHttpStack;
import com.galdefen.chinaidea.base.CIApplication;
import com.galdefen.chinaidea.event.BackMsgEvent;
import com.galdefen.chinaidea.utils.NetUtils;
import com.galdefen.chinaidea.utils.utils.Utility;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

public class BaseActivity extends FragmentActivity {

    /**
     * Created on the first addRequest call and used only by the two addRequest overloads; it is
     * stopped in clearAllRequestTag.
     */
    private RequestQueue mRequestQueue;
    /**
     * Upload queue, created on the first addRequestUploadFile call with an SslHttpStack; it only
     * ever holds baseTAG requests.
     */
    private RequestQueue mRequestQueueFile;
    /**
     * Caller tags given to the four-argument addRequest, cancelled on mRequestQueue at destroy;
     * the same tag added twice is stored twice.
     */
    private ArrayList<Object> requestFilters = new ArrayList<Object>();
    /**
     * Caller tags given to the four-argument addApplicationRequest, cancelled through
     * RequestManager at destroy.
     */
    private ArrayList<Object> requestSingleFilters = new ArrayList<Object>();
    /**
     * Set to true by beginOpenMain and never reset in this class.
     */
    private boolean OpenMain = false;
    /**
     * A fresh Object per activity instance, so cancelling by this tag reaches only this activity's
     * requests and never those of another screen.
     */
    private Object baseTAG = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for onEventMainThread; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        CIApplication.initData();
    }

    public void beginOpenMain() {
        OpenMain = true;
    }

    /**
     * 添加网络请求   其中请求参数中添加TAG方式
     *
     * @param listener
     * @param URL
     * @param apiParams
     */
    protected void addApplicationRequest(final Response.Listener<String> listener,
                                         String URL, final ApiParams apiParams) {
        // Signs before queuing; getParams and getBody read apiParams only later, when Volley sends
        // the request.
        apiParams.AddSign();

        // A URL starting with "http" (which includes "https") is used as is; anything else, e.g.
        // "/Sms/MobileAuthCode", is appended to NetUtils.getURL().
        MyStringRequest mRequest = new MyStringRequest(Request.Method.POST, URL
                .startsWith("http") ? URL : NetUtils.getURL() + URL, listener,
                errorListener(listener)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Logs the params each time this method is read.
                Log(apiParams);
                return apiParams;
            }

            @Override
            public String getBodyContentType() {
                // Declares the content type from GsonRequest to go with the JSON body built by
                // getBodyApiParams.
                return GsonRequest.PROTOCOL_CONTENT_TYPE;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return getBodyApiParams(apiParams);
            }
        };
        // TIME_OUT ms timeout with 0 retries, so each POST is sent at most once. The 1.0 backoff
        // multiplier has no effect with zero retries.
        mRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIME_OUT, 0, 1.0f));
        // Tagged with baseTAG so RequestManager.cancelAll(baseTAG) in clearAllRequestTag cancels
        // it when the activity is destroyed.
        RequestManager.addRequest(mRequest, baseTAG);
    }


    /**
     * Turns apiParams.json into its toString text and encodes it as UTF-8; returns null only when
     * that encoding throws, after logging through VolleyLog.wtf.
     */
    public byte[] getBodyApiParams(ApiParams apiParams) {
        String json = null;
        byte[] body = null;

        json = apiParams.json.toString();
        try {
            if (json != null)
                body = json.getBytes("utf-8");

        } catch (UnsupportedEncodingException uee) {
            VolleyLog
                    .wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                            json, "utf-8");
        }
        return body;
    }

    /**
     * new 网络请求
     *
     * @param listener
     * @param URL
     * @param apiParams
     * @param tag
     */
    protected void addApplicationRequest(final Response.Listener<String> listener,
                                         String URL, final ApiParams apiParams, Object tag) {
        // Unlike the three-argument form, this one does not override getBodyContentType, so the
        // content type comes from MyStringRequest.
        apiParams.AddSign();
        MyStringRequest mRequest = new MyStringRequest(Request.Method.POST, URL
                .startsWith("http") ? URL : NetUtils.getURL() + URL, listener,
                errorListener(listener)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Log(apiParams);
                return apiParams;

            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return getBodyApiParams(apiParams);
            }
        };

        mRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIME_OUT, 0, 1.0f));
        RequestManager.addRequest(mRequest, tag);
        // Remembered so clearAllApplicationRequestFilter cancels it at destroy;
        // clearApplicationRequestTag can cancel it sooner.
        requestSingleFilters.add(tag);

    }



    /**
     * 供当前activity使用  附加当前activity身份识别码TAG
     *
     * @param listener
     * @param apiParams
     */
    protected void addRequest(final Response.Listener<String> listener, String URL,
                              final ApiParams apiParams) {

        // Volley.newRequestQueue creates and starts a queue owned by this activity;
        // clearAllRequestTag stops it.
        if (mRequestQueue == null) {//当前是第一次添加任务队列？
            mRequestQueue = Volley.newRequestQueue(this);
        }
        apiParams.AddSign();
        MyStringRequest mRequest = new MyStringRequest(Request.Method.POST, URL
                .startsWith("http") ? URL : NetUtils.getURL() + URL, listener,
                errorListener(listener)) {

            @Override
            public byte[] getBody() throws AuthFailureError {

                // Logging happens here because this request has no getParams override.
                Log(apiParams);
                return getBodyApiParams(apiParams);
            }

            @Override
            public String getBodyContentType() {
                return GsonRequest.PROTOCOL_CONTENT_TYPE;
            }
        };
        mRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIME_OUT, 0, 1.0f));
        // Tagged with baseTAG so clearAllRequestTag cancels it on mRequestQueue.
        mRequest.setTag(baseTAG);
        mRequestQueue.add(mRequest);
    }


    /**
     * add Request 供当前page添加新的Tag，独自控制当前网络请求进度
     *
     * @param listener
     * @param apiParams
     */
    protected void addRequest(final Response.Listener<String> listener, String URL,
                              final ApiParams apiParams, Object tag) {

        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        apiParams.AddSign();
        MyStringRequest mRequest = new MyStringRequest(Request.Method.POST, URL
                .startsWith("http") ? URL : NetUtils.getURL() + URL, listener,
                errorListener(listener)) {

            @Override
            public String getBodyContentType() {
                return GsonRequest.PROTOCOL_CONTENT_TYPE;
            }


            @Override
            public byte[] getBody() throws AuthFailureError {
                return getBodyApiParams(apiParams);
            }
        };
        mRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIME_OUT, 0, 1.0f));
        mRequest.setTag(tag);

        // Recorded so clearAllRequestFilter cancels this tag at destroy; clearRequestTag can
        // cancel it earlier.
        requestFilters.add(tag);
        mRequestQueue.add(mRequest);
    }


    /**
     * add upload file Request 附加当前activity身份识别码TAG
     *
     * @param listener
     * @param URL
     * @param apiParams
     * @param filePath
     * @param filePathKey
     */
    protected void addRequestUploadFile(final Response.Listener<String> listener, String URL,
                                        final ApiParams apiParams, String filePath, String filePathKey, String contentBody) {

        if (mRequestQueueFile == null) {
            mRequestQueueFile = Volley.newRequestQueue(this, new SslHttpStack(false));
        }

        apiParams.AddSign();
        MultiPartRequest mRequest = new MultiPartRequest(Request.Method.POST, URL
                .startsWith("http") ? URL : NetUtils.getURL() + URL, listener,
                errorListener(listener), contentBody) {

        };

        // One file goes under filePathKey, then each signed param is added as a string part; a
        // part that throws is printed and skipped while the rest are still added.
        mRequest.addFileUpload(filePathKey, new File(filePath));

        for (Map.Entry<String, String> entry : apiParams.entrySet()) {
            try {
                mRequest.addStringUpload(entry.getKey(), entry.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mRequest.setTag(baseTAG);
        // Zero retries, so an upload that times out is not sent again.
        mRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIME_OUT, 0, 1.0f));
        mRequestQueueFile.add(mRequest);
    }


    protected void addRequestUploadFile(final Response.Listener<String> listener, String URL,
                                        final ApiParams apiParams, ArrayList<String> filePath, String filePathKey, String contentBody) {

        if (mRequestQueueFile == null) {
            mRequestQueueFile = Volley.newRequestQueue(this, new SslHttpStack(false));
        }

        apiParams.AddSign();
        MultiPartRequest mRequest = new MultiPartRequest(Request.Method.POST, URL
                .startsWith("http") ? URL : NetUtils.getURL() + URL, listener,
                errorListener(listener), contentBody) {

        };

        for (int i = 0; i < filePath.size(); i++) {
            mRequest.setFileName(filePathKey);
            mRequest.addFileUpload(filePathKey + "(" + i + ")", new File(filePath.get(i).replaceAll("file://", "")));
        }

        for (Map.Entry<String, String> entry : apiParams.entrySet()) {
            try {
                mRequest.addStringUpload(entry.getKey(), entry.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mRequest.setTag(baseTAG);
        mRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIME_OUT, 0, 1.0f));
        mRequestQueueFile.add(mRequest);
    }

    /**
     * add upload file Request 附加当前activity身份识别码TAG
     *
     * @param listener
     * @param URL
     * @param apiParams
     * @param filePathKey
     */
    protected void addRequestUploadFile(final Response.Listener<String> listener, String URL,
                                        final ApiParams apiParams, Map<String, String> filePathKey, String contentBody) {

        if (mRequestQueueFile == null) {
            mRequestQueueFile = Volley.newRequestQueue(this, new SslHttpStack(false));
        }

        apiParams.AddSign();
        MultiPartRequest mRequest = new MultiPartRequest(Request.Method.POST, URL
                .startsWith("http") ? URL : NetUtils.getURL() + URL, listener,
                errorListener(listener), contentBody) {

        };

        for (Map.Entry<String, String> entry : filePathKey.entrySet()) {
            mRequest.addFileUpload(entry.getKey(), new File(entry.getValue()));
        }

        for (Map.Entry<String, String> entry : apiParams.entrySet()) {
            try {
                mRequest.addStringUpload(entry.getKey(), entry.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mRequest.setTag(baseTAG);
        mRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIME_OUT, 0, 1.0f));
        mRequestQueueFile.add(mRequest);
    }

    /**
     * 网络请求错误监听 （进行预处理）
     *
     * @param listener
     * @return
     */
    protected Response.ErrorListener errorListener(final Response.Listener<String> listener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This text is kept only when no branch below matches; a null message gives
                // "错误:null".
                String message = "错误:" + error.getMessage();
                // In Volley, NoConnectionError extends NetworkError, so it is kept out of this
                // first branch to reach its own text.
                if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
                    message = getString(R.string.txt_error_networkerror);
                } else if (error instanceof ServerError) {
                    message = getString(R.string.txt_error_servererror);
                } else if (error instanceof AuthFailureError) {
                    message = getString(R.string.txt_error_authfailureerror);
                } else if (error instanceof ParseError) {
                    message = getString(R.string.txt_error_parseerror);
                } else if (error instanceof NoConnectionError) {
                    message = getString(R.string.txt_error_noconnectionerror);
                } else if (error instanceof TimeoutError) {
                    message = getString(R.string.txt_error_timeouterror);
                }
                // Logs e.g. "Request(12):error:<message>", where 12 is the current thread id; the
                // listener only receives the message.
                StringBuilder log = new StringBuilder("Request("
                        + Thread.currentThread().getId() + "):");
                log.append("error:");
                log.append(message);
                Utility.println(log.toString());
                listener.onError(message);
            }
        };
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 通过EventBus 主线程响应方法
     *
     * @param event
     */
    public void onEventMainThread(BackMsgEvent event) {
        // Any BackMsgEvent, as posted by clearAllActivity, closes this activity on the main
        // thread.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Caller-tag cancels must come before clearAllRequestTag, which empties both tag lists; in
        // the other order those requests would stay queued.
        clearAllApplicationRequestFilter();
        clearAllRequestFilter();
        clearAllRequestTag();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Does not clear requestSingleFilters; clearAllRequestTag does that.
     */
    protected void clearAllApplicationRequestFilter() {

        for (Object tag : requestSingleFilters) {
            RequestManager.cancelAll(tag);
        }
    }

    /**
     * Only needed once mRequestQueue exists, since these tags were only ever added to that queue.
     */
    protected void clearAllRequestFilter() {
        if (mRequestQueue != null) {
            for (Object tag : requestFilters) {
                mRequestQueue.cancelAll(tag);
            }
        }

    }

    /**
     * Clears both lists, then cancels baseTAG work on each private queue before stopping it.
     * Stopping ends that queue's dispatcher threads.
     */
    private void clearAllRequestTag() {
        requestFilters.clear();
        requestSingleFilters.clear();

        if (mRequestQueueFile != null) {
            mRequestQueueFile.cancelAll(baseTAG);
            mRequestQueueFile.stop();
        }

        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(baseTAG);
            mRequestQueue.stop();
        }

        // The shared RequestManager queue is only cancelled by tag here, never stopped.
        RequestManager.cancelAll(baseTAG);
    }

    /**
     * Acts on mRequestQueue only and does nothing before the first addRequest; the tag stays in
     * requestFilters.
     */
    public void clearRequestTag(Object object) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(object);
        }
    }

    /**
     * The tag stays in requestSingleFilters and is cancelled again at destroy.
     */
    public void clearApplicationRequestTag(Object object) {
        RequestManager.cancelAll(object);
    }

    /**
     * Returns the runtime subclass, not BaseActivity.
     */
    public Class getChildClass() {
        return getClass();
    }

    /**
     * Every live BaseActivity registered with the default EventBus, including the caller if it is
     * one, finishes in onEventMainThread.
     */
    public static void clearAllActivity() {
        EventBus.getDefault().post(new BackMsgEvent());
    }

    /**
     * Public with a single View parameter, so a layout's onClick attribute can bind to it.
     */
    public void back(View view) {
        finish();
    }
}
