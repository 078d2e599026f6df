package invent.rtmart.merchant.utils.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module. Its presence makes Glide's annotation processor generate GlideApp in
 * this package, which the screens use to load images as bitmaps for sharing.
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
}
