// Stands in for Fast Android Networking (com.androidnetworking), which no registry serves:
// a small replacement written for this app, with only what the app's code uses.
package com.androidnetworking.error;

/**
 * Error handed to a request listener. The detail tells what went wrong:
 * {@link #CONNECTION_ERROR} when the server could not be reached or the reply broke off,
 * {@link #REQUEST_CANCELLED_ERROR} when the request was cancelled by its tag,
 * {@link #RESPONSE_FROM_SERVER_ERROR} for a reply outside 2xx, and {@link #PARSE_ERROR} when the
 * body could not be read as the asked type.
 */
public class ANError extends Exception {

    public static final String CONNECTION_ERROR = "connectionError";
    public static final String REQUEST_CANCELLED_ERROR = "requestCancelledError";
    public static final String RESPONSE_FROM_SERVER_ERROR = "responseFromServerError";
    public static final String PARSE_ERROR = "parseError";

    /**
     * Only the detail is kept, while the library's ANError also holds the error code and body.
     */
    private final String errorDetail;

    public ANError(String errorDetail, Throwable cause) {
        super(errorDetail, cause);
        this.errorDetail = errorDetail;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
