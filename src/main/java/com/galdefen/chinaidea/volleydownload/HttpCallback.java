/*
 * Callback contract for an HTTP request: start, progress counts, string result, finish, Volley
 * error and cancellation.
 */
package com.galdefen.chinaidea.volleydownload;

import com.android.volley.VolleyError;

public interface HttpCallback {


    public void onStart();

    public void onLoading(long count, long current);

    public void onResult(String result);

    public void onFinish();

    public void onError(VolleyError e);

    public void onCancelled();
}
