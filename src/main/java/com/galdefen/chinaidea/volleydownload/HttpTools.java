/*
 * onStart runs at once on the calling thread, before the worker thread exists. The worker calls
 * DownloadManager.Download, and every callback Download makes is relayed to the main looper
 * through one Handler. onFinish is posted only after Download returns, and the Handler runs posts
 * in order, so onFinish comes after any slice, result or error posted before that point.
 */
package com.galdefen.chinaidea.volleydownload;

import android.content.Context;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.galdefen.chinaidea.VolleyManager.DownloadManager;
import com.galdefen.chinaidea.VolleyManager.ResponseHandler;

/**
 * Downloads a file on a worker thread through DownloadManager, with the callbacks on the main
 * thread: onStart, onLoading per slice, onResult or onError, then onFinish.
 */
public class HttpTools {
    /**
     * Bound to the main looper of the context given to the constructor; every callback except
     * onStart reaches the caller through it.
     */
    private final Handler mHandler;

    public HttpTools(Context context) {
        mHandler = new Handler(context.getMainLooper());
    }

    public void download(final String url, final String target, final boolean resume, final HttpCallback callback) {
        // Not posted, so it runs before any other callback, even if the download fails at once.
        callback.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                new DownloadManager().Download(url, target, resume, new ResponseHandler() {
                    @Override
                    public void onArriveSlice(Object sender, final int totalSize, int sliceIndex, final int all,
                                              byte[] buffer, int validLen) {
                        // Only totalSize and all reach onLoading; the slice index, buffer and
                        // valid length are not passed on.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onLoading(totalSize, all);
                            }
                        });
                    }

                    @Override
                    public void onReceive(Object sender, final String text) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(text);
                            }
                        });
                    }

                    @Override
                    public void onError(Object sender, final Exception e) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The callback receives the exception wrapped in a VolleyError.
                                callback.onError(new VolleyError(e));
                            }
                        });
                    }
                });
                // Posted on the worker thread after Download returns.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish();
                    }
                });
            }
        }).start();
    }
}
