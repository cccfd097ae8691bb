/*
 * Binds the video activity's views through ButterKnife: the constructor looks up nine views in a
 * source view and stores each one in a field of the target activity, and unbind sets the same
 * fields back to null. The one-argument constructor uses the activity window's decor view as the
 * source, so the content view must be set before it runs. unbind can succeed once per binding, and
 * a second call throws IllegalStateException.
 */
package com.torvetra.android.torvetra.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvetra.android.torvetra.R;

public class NewShengHuoVideoActivity_ViewBinding implements Unbinder {
    private NewShengHuoVideoActivity target;

    @UiThread
    public NewShengHuoVideoActivity_ViewBinding(NewShengHuoVideoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NewShengHuoVideoActivity_ViewBinding(NewShengHuoVideoActivity target, View source) {
        this.target = target;

        target.rb_shenghuo = Utils.findRequiredViewAsType(source, R.id.rb_shenghuo, "field 'rb_shenghuo'", RadioButton.class);
        target.rb_xingshan = Utils.findRequiredViewAsType(source, R.id.rb_xingshan, "field 'rb_xingshan'", RadioButton.class);
        target.iv_share_to_weixin_pyq = Utils.findRequiredViewAsType(source, R.id.iv_share_to_weixin_pyq, "field 'iv_share_to_weixin_pyq'", ImageView.class);
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.iv_upload = Utils.findRequiredViewAsType(source, R.id.iv_upload, "field 'iv_upload'", TextView.class);
        target.iv_video = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'iv_video'", ImageView.class);
        target.surfaceView = Utils.findRequiredViewAsType(source, R.id.preview_video, "field 'surfaceView'", TextureView.class);
        target.preview_video_parent = Utils.findRequiredViewAsType(source, R.id.preview_video_parent, "field 'preview_video_parent'", RelativeLayout.class);
        target.imagePlay = Utils.findRequiredViewAsType(source, R.id.previre_play, "field 'imagePlay'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewShengHuoVideoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rb_shenghuo = null;
        target.rb_xingshan = null;
        target.iv_share_to_weixin_pyq = null;
        target.iv_back = null;
        target.iv_upload = null;
        target.iv_video = null;
        target.surfaceView = null;
        target.preview_video_parent = null;
        target.imagePlay = null;
    }
}
