package com.pritavan.view.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.pritavan.ui.FinalBitmapButton;
import com.pritavan.util.StringUtil;
import com.torvetra.android.torvetra.activity.base.Redirector;
import com.torvetra.android.torvetra.model.BannerModel;

/**
 * An ad of the service: a banner's picture, which opens the banner's link when tapped.
 */
public class SFAd extends AdEntity {

    private final BannerModel banner;

    public SFAd(Context context, BannerModel banner) {
        super(context);
        this.banner = banner;
    }

    @Override
    public void setAdImageView(ImageView imageView) {
        this.imageView = imageView;
        FinalBitmapButton.create(getContext()).display(imageView, banner.getPicture());
    }

    /** The picture once it has loaded, else null. */
    @Override
    public Bitmap getAdBitmap() {
        return FinalBitmapButton.create(getContext()).getBitmapFromCache(banner.getPicture());
    }

    @Override
    public void responseClick() {
        if (StringUtil.isNotBlank(banner.getExternalURL())) {
            Redirector.redirect(getContext(), banner.getType(), banner.getLinkObjectID(), banner.getExternalURL());
        }
    }
}
