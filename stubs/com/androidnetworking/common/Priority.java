// Stands in for Fast Android Networking (com.androidnetworking), which no registry serves:
// a small replacement written for this app, with only what the app's code uses.
package com.androidnetworking.common;

/**
 * Request priority the app passes to every builder. OkHttp's dispatcher runs requests in the
 * order they arrive, so the value is accepted and does not reorder anything.
 */
public enum Priority {
    /**
     * The library also has LOW, HIGH and IMMEDIATE.
     */
    MEDIUM
}
