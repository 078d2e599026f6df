// Stands in for Fast Android Networking (com.androidnetworking), which no registry serves:
// a small replacement written for this app, with only what the app's code uses.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

/**
 * Receives a request's reply as JSONObject; both methods are called on the main thread.
 */
public interface JSONObjectRequestListener {

    void onResponse(JSONObject response);

    void onError(ANError anError);
}
