// Replacement of Volley 1.2.1's com.android.volley.Response (compiled over the jar's copy): the same
// result/error holder that Volley's own classes use, with a Listener that also has the two callbacks
// this app's listeners implement, onError(String) and onLoadingTotal(int, int).
package com.android.volley;

public class Response<T> {

    /** Delivers a parsed response; the app's listeners also take a readable error and a progress count. */
    public interface Listener<T> {
        void onResponse(T response);

        /** A failed request, as a message for the user (the app's error listeners call it). */
        void onError(String error);

        void onLoadingTotal(int loadingCount, int totalCount);
    }

    /** Delivers a failed request. */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    /** The parsed result, or null on error. */
    public final T result;

    /** Cache entry of the response, or null on error or when it is not to be cached. */
    public final Cache.Entry cacheEntry;

    /** The error, or null on success. */
    public final VolleyError error;

    /** True when a refresh response (a soft-expired cache hit) will follow this one. */
    public boolean intermediate = false;

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry, null);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(null, null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }

    private Response(T result, Cache.Entry cacheEntry, VolleyError error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }
}
