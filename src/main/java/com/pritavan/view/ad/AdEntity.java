/*
 * Base for an ad item: subclasses supply the image view binding and bitmap, while title, id, click
 * handling and extra data default to "", null, no-op and null.
 */
package com.pritavan.view.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public abstract class AdEntity {
    protected Context mContext;

    public ImageView imageView = null;

    public AdEntity(Context context) {
        mContext = context;
    }

    final Context getContext() {
        return mContext;
    }

    public abstract void setAdImageView(ImageView imageView);

    public abstract Bitmap getAdBitmap();

    public String getAdTitle() {
        return "";
    }

    public String getAdId() {
        return null;
    }

    public void responseClick(){

    }

    public Object getExtraData() {
        return null;
    }
}
