// Stands in for Fast Android Networking (com.androidnetworking), which no registry serves:
// a small replacement written for this app, with only what the app's code uses.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

/**
 * Receives a request's reply parsed with Gson into T; both methods are called on the main thread.
 */
public interface ParsedRequestListener<T> {

    void onResponse(T response);

    void onError(ANError anError);
}
