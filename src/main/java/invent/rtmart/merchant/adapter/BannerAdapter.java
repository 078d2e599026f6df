/*
 * Supplies pages to a banner view, each page showing one promo image. The banner library calls
 * getLayoutId, createViewHolder and onBind, and onBind forwards to the holder's bindData. Each
 * image address is a fixed image base followed by the promo's getUrl value. The load listener
 * takes no action of its own.
 */
package invent.rtmart.merchant.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.models.PromoModel;
import invent.rtmart.merchant.utils.ImageUtils;

public class BannerAdapter extends BaseBannerAdapter<PromoModel,BannerAdapter.ImageResourceViewHolder> {
    private Context mContext;
    private int roundCorner;
    public BannerAdapter(Context mContext,int roundCorner) {
        this.roundCorner = roundCorner;
        this.mContext = mContext;
    }

    @Override
    protected void onBind(ImageResourceViewHolder holder, PromoModel data, int position, int pageSize) {
        holder.bindData(data,position,pageSize);
    }

    @Override
    public ImageResourceViewHolder createViewHolder(View itemView, int viewType) {
        return new ImageResourceViewHolder(itemView,roundCorner);
    }

    @Override
    public int getLayoutId(int viewType) {
        // Every page uses one layout whatever viewType is.
        return R.layout.item_banner;
    }

    public class ImageResourceViewHolder extends BaseViewHolder<PromoModel> {

        ImageView imgBanner;

        ImageResourceViewHolder(View itemView,int roundCorner) {
            super(itemView);
            imgBanner = findView(R.id.imgBanner);
        }

        @Override
        public void bindData(PromoModel data, int position, int pageSize) {
            // getUrl is appended to the fixed base, so it must be a path relative to it, for
            // example "promo1.png".
            ImageUtils.displayImageFromUrl(mContext,imgBanner, "https://mobile.store.example/images/" + data.getUrl(), new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false leaves Glide to handle the failure in its normal way.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                    // Returning false lets Glide put the drawable into imgBanner itself.
                    return false;
                }
            });
        }
    }
}
