// Stands in for Fast Android Networking (com.androidnetworking), which no registry serves:
// a small replacement written for this app, with only what the app's code uses.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

import okhttp3.OkHttpClient;

/**
 * Entry point: builders for GET, form POST and multipart upload requests, and cancelling by tag.
 * Every request goes through the OkHttp client given to {@link #initialize}.
 */
public class AndroidNetworking {

    private AndroidNetworking() {
    }

    /**
     * The context is ignored in this stub, while the library uses it to add a disk cache to a
     * client that has none.
     */
    public static void initialize(Context context, OkHttpClient okHttpClient) {
        ANRequest.setClient(okHttpClient);
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }

    public static ANRequest.MultiPartBuilder upload(String url) {
        return new ANRequest.MultiPartBuilder(url);
    }

    /**
     * Cancels the running requests with this tag; their listeners get "requestCancelledError".
     * Requests here do not report progress, so there is no "nearly done" request for a plain
     * cancel to spare, and it stops the same requests {@link #forceCancel} does.
     */
    public static void cancel(Object tag) {
        ANRequest.cancel(tag);
    }

    public static void forceCancel(Object tag) {
        ANRequest.cancel(tag);
    }

    public static void forceCancelAll() {
        ANRequest.cancel(null);
    }
}
