/*
 * Looks up the seven views that DoubleWebActivity marks with @BindView and assigns them to its
 * package-private fields, so its onCreate can use them; unbind sets them back to null. Each lookup
 * is required. A missing id, or a view that is not the declared type, such as CyhWebView or
 * SlideDetailsLayout, makes construction fail instead of leaving a null field. barheight1 and
 * barheight2 are plain View, so only their presence is checked.
 */
package com.torvetra.android.torvetra.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.slidedetail.SlideDetailsLayout;
import com.torvetra.android.torvetra.widget.CyhWebView;

public class DoubleWebActivity_ViewBinding implements Unbinder {
    private DoubleWebActivity target;

    @UiThread
    public DoubleWebActivity_ViewBinding(DoubleWebActivity target) {
        // Searches from the decor view, so this must run after setContentView has installed
        // act_double_web.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DoubleWebActivity_ViewBinding(DoubleWebActivity target, View source) {
        this.target = target;

        target.slidedetails_front = Utils.findRequiredViewAsType(source, R.id.slidedetails_front, "field 'slidedetails_front'", CyhWebView.class);
        target.webview2 = Utils.findRequiredViewAsType(source, R.id.webview2, "field 'webview2'", CyhWebView.class);
        target.slidedetails_behind = Utils.findRequiredViewAsType(source, R.id.slidedetails_behind, "field 'slidedetails_behind'", LinearLayout.class);
        // The field mSlideDetailsLayout is bound to the id slidedetails; the description string
        // names the field, so a failure points to the Java member rather than the id.
        target.mSlideDetailsLayout = Utils.findRequiredViewAsType(source, R.id.slidedetails, "field 'mSlideDetailsLayout'", SlideDetailsLayout.class);
        target.barheight1 = Utils.findRequiredView(source, R.id.barheight1, "field 'barheight1'");
        target.barheight2 = Utils.findRequiredView(source, R.id.barheight2, "field 'barheight2'");
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // Copying target to a local and clearing it first makes a repeated unbind throw instead of
        // touching the activity twice; subclasses overriding unbind must call this one.
        DoubleWebActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.slidedetails_front = null;
        target.webview2 = null;
        target.slidedetails_behind = null;
        target.mSlideDetailsLayout = null;
        target.barheight1 = null;
        target.barheight2 = null;
        target.iv_back = null;
    }
}
