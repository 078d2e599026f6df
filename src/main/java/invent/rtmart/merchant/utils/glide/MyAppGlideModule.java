package invent.rtmart.merchant.utils.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

import invent.rtmart.merchant.R;
import okhttp3.HttpUrl;

/**
 * The app's Glide module. Its presence makes Glide's annotation processor generate GlideApp in
 * this package, which the screens use to load images as bitmaps for sharing. As with the app's
 * requests (MerchantApplication), an image under the backend's placeholder hosts (".example") is
 * fetched from the backend named by the backend_url setting, keeping its path; any other host is
 * fetched as it is.
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        final HttpUrl backend = HttpUrl.get(context.getString(R.string.backend_url));
        registry.replace(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @NonNull
            @Override
            public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
                final HttpGlideUrlLoader http = new HttpGlideUrlLoader();
                return new ModelLoader<GlideUrl, InputStream>() {
                    @Override
                    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
                        HttpUrl url = HttpUrl.parse(model.toStringUrl());
                        if (url != null && url.host().endsWith(".example") && url.encodedPath().startsWith("/images/")) {
                            model = new GlideUrl(url.newBuilder().scheme(backend.scheme()).host(backend.host()).port(backend.port()).build().toString());
                        }
                        return http.buildLoadData(model, width, height, options);
                    }

                    @Override
                    public boolean handles(@NonNull GlideUrl model) {
                        return true;
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
    }
}
