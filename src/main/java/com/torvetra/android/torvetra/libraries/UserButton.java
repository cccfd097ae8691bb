/*
 * An ImageView that shows an avatar cut to a circle. setUserp takes the nickname and photo URL
 * from a user model. setCircle loads a URL through Picasso with a shared circle transformation; an
 * empty or null URL clears the image instead.
 */
package com.torvetra.android.torvetra.libraries;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.torvetra.android.torvetra.model.UserModel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

/**
 * A user's round avatar. setUserp shows the user's photo; setCircle shows a picture by URL.
 */
public class UserButton extends ImageView {

    public interface OnClickListener extends View.OnClickListener {
    }

    public UserButton(Context context) {
        super(context);
    }

    public UserButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUserp(UserModel user) {
        // The nickname becomes the content description. A null user passes "", which clears the
        // image.
        setContentDescription(user == null ? null : user.getNickName());
        setCircle(user == null ? "" : user.getPhoto());
    }

    public void setCircle(String url) {
        setScaleType(ScaleType.CENTER_CROP);
        if (url == null || url.isEmpty()) {
            // Cancelling matters because a load started earlier for this view, for example in a
            // recycled list row, could otherwise finish later and draw the old picture.
            Picasso.with(getContext()).cancelRequest(this);
            setImageDrawable(null);
            return;
        }
        Picasso.with(getContext()).load(url).transform(CIRCLE).into(this);
    }

    public void setUserOnClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    /**
     * Draws a circle whose diameter is the shorter side, anchored at the top-left. A 200×300
     * source gives a 200×200 output that shows the top 200 rows.
     */
    private static final Transformation CIRCLE = new Transformation() {
        @Override
        public Bitmap transform(Bitmap source) {
            int size = Math.min(source.getWidth(), source.getHeight());
            Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
            // Picasso expects a transformation that returns a new bitmap to recycle its input.
            source.recycle();
            return out;
        }

        @Override
        public String key() {
            // The key becomes part of Picasso's cache key, so circle results are cached apart from
            // plain loads of the same URL.
            return "circle";
        }
    };
}
