// Stands in for Fast Android Networking (com.androidnetworking), which no registry serves:
// a small replacement written for this app, with only what the app's code uses.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One built request. The getAs methods send it with OkHttp's enqueue, read and parse the body on
 * OkHttp's thread, and hand the result or the error to the listener on the main thread.
 */
public class ANRequest {

    private static final List<ANRequest> RUNNING = new ArrayList<>();
    private static OkHttpClient client;
    private static Handler mainHandler;

    private final Request request;
    private final Object tag;
    private Call call;
    private volatile boolean cancelled;

    ANRequest(Request request, Object tag) {
        this.request = request;
        this.tag = tag;
    }

    public static synchronized void setClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /** Cancels the running requests carrying this tag, or all of them when tag is null. */
    public static void cancel(Object tag) {
        List<ANRequest> toCancel = new ArrayList<>();
        synchronized (RUNNING) {
            for (ANRequest r : RUNNING) {
                if (tag == null || tag.equals(r.tag)) {
                    toCancel.add(r);
                }
            }
        }
        for (ANRequest r : toCancel) {
            r.cancelled = true;
            r.call.cancel();
        }
    }

    public void getAsString(final StringRequestListener listener) {
        enqueue(new Delivery<String>() {
            @Override
            String parse(String body) {
                return body;
            }

            @Override
            void onResponse(String response) {
                listener.onResponse(response);
            }

            @Override
            void onError(ANError error) {
                listener.onError(error);
            }
        });
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        enqueue(new Delivery<JSONObject>() {
            @Override
            JSONObject parse(String body) throws Exception {
                return new JSONObject(body);
            }

            @Override
            void onResponse(JSONObject response) {
                listener.onResponse(response);
            }

            @Override
            void onError(ANError error) {
                listener.onError(error);
            }
        });
    }

    public <T> void getAsObject(final Class<T> objectClass, final ParsedRequestListener<T> listener) {
        enqueue(new Delivery<T>() {
            @Override
            T parse(String body) {
                return new Gson().fromJson(body, objectClass);
            }

            @Override
            void onResponse(T response) {
                listener.onResponse(response);
            }

            @Override
            void onError(ANError error) {
                listener.onError(error);
            }
        });
    }

    private <T> void enqueue(final Delivery<T> delivery) {
        call = client().newCall(request);
        synchronized (RUNNING) {
            RUNNING.add(this);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(delivery, null, new ANError(ANError.CONNECTION_ERROR, e));
            }

            @Override
            public void onResponse(Call c, Response response) {
                T result = null;
                ANError error = null;
                try (ResponseBody body = response.body()) {
                    String text = body.string();
                    if (!response.isSuccessful()) {
                        // A non-2xx reply's status code and body end up only in the cause's
                        // message, while the library sets them on the ANError itself.
                        error = new ANError(ANError.RESPONSE_FROM_SERVER_ERROR,
                                new IOException("HTTP " + response.code() + ": " + text));
                    } else {
                        try {
                            result = delivery.parse(text);
                        } catch (Exception e) {
                            error = new ANError(ANError.PARSE_ERROR, e);
                        }
                    }
                } catch (IOException e) {
                    error = new ANError(ANError.CONNECTION_ERROR, e);
                }
                deliver(delivery, result, error);
            }
        });
    }

    private <T> void deliver(final Delivery<T> delivery, final T result, final ANError error) {
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                synchronized (RUNNING) {
                    RUNNING.remove(ANRequest.this);
                }
                if (cancelled) {
                    delivery.onError(new ANError(ANError.REQUEST_CANCELLED_ERROR, null));
                } else if (error != null) {
                    delivery.onError(error);
                } else {
                    delivery.onResponse(result);
                }
            }
        });
    }

    private abstract static class Delivery<T> {
        abstract T parse(String body) throws Exception;

        abstract void onResponse(T response);

        abstract void onError(ANError error);
    }

    /** What the three builders share: priority, tag and build. */
    abstract static class Builder<B extends Builder<B>> {
        final String url;
        Object tag;

        Builder(String url) {
            this.url = url;
        }

        /**
         * The priority is ignored in this stub, while the library orders its queued requests by
         * it.
         */
        @SuppressWarnings("unchecked")
        public B setPriority(Priority priority) {
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setTag(Object tag) {
            this.tag = tag;
            return (B) this;
        }

        abstract Request toRequest();

        public ANRequest build() {
            return new ANRequest(toRequest(), tag);
        }
    }

    public static class GetRequestBuilder extends Builder<GetRequestBuilder> {
        private final Map<String, String> query = new LinkedHashMap<>();

        public GetRequestBuilder(String url) {
            super(url);
        }

        public GetRequestBuilder addQueryParameter(String key, String value) {
            query.put(key, value);
            return this;
        }

        @Override
        Request toRequest() {
            HttpUrl base = HttpUrl.get(url);
            HttpUrl.Builder urlBuilder = base.newBuilder();
            if ("".equals(base.encodedQuery())) {
                // a url ending in "?" has an empty query; the parameters start it
                urlBuilder.query(null);
            }
            for (Map.Entry<String, String> e : query.entrySet()) {
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
            return new Request.Builder().url(urlBuilder.build()).get().build();
        }
    }

    /** A POST whose body parameters are sent form-url-encoded. */
    public static class PostRequestBuilder extends Builder<PostRequestBuilder> {
        private final Map<String, String> body = new LinkedHashMap<>();

        public PostRequestBuilder(String url) {
            super(url);
        }

        public PostRequestBuilder addBodyParameter(Map<String, String> params) {
            body.putAll(params);
            return this;
        }

        @Override
        Request toRequest() {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : body.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            return new Request.Builder().url(url).post(form.build()).build();
        }
    }

    /** A multipart/form-data POST carrying text parts and files. */
    public static class MultiPartBuilder extends Builder<MultiPartBuilder> {
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, File> files = new LinkedHashMap<>();

        public MultiPartBuilder(String url) {
            super(url);
        }

        public MultiPartBuilder addMultipartParameter(Map<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        public MultiPartBuilder addMultipartFile(String key, File file) {
            files.put(key, file);
            return this;
        }

        @Override
        Request toRequest() {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, File> e : files.entrySet()) {
                File file = e.getValue();
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                multipart.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(file, mediaType));
            }
            return new Request.Builder().url(url).post(multipart.build()).build();
        }
    }
}
