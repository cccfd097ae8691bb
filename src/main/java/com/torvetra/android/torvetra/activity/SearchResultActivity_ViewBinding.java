/*
 * Binds the result screen's web view, search field and search-bar container into
 * SearchResultActivity, using the decor view as the source when only the activity is given. The
 * constructor throws if the layout lacks any of the three ids or holds one under another type.
 */
package com.torvetra.android.torvetra.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.widget.CyhWebView;

public class SearchResultActivity_ViewBinding implements Unbinder {
    private SearchResultActivity target;

    @UiThread
    public SearchResultActivity_ViewBinding(SearchResultActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchResultActivity_ViewBinding(SearchResultActivity target, View source) {
        this.target = target;

        target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", CyhWebView.class);
        target.shangwan_search = Utils.findRequiredViewAsType(source, R.id.shangwan_search, "field 'shangwan_search'", EditText.class);
        target.search_rel = Utils.findRequiredViewAsType(source, R.id.search_rel, "field 'search_rel'", RelativeLayout.class);
    }

    /**
     * The stored target is set to null before the fields are cleared, so calling unbind a second
     * time throws IllegalStateException.
     */
    @Override
    @CallSuper
    public void unbind() {
        SearchResultActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webview = null;
        target.shangwan_search = null;
        target.search_rel = null;
    }
}
