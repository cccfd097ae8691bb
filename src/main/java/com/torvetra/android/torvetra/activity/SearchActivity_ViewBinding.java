/*
 * Binds the search screen's six views by id into SearchActivity's fields, and clears them on
 * unbind. The one-argument constructor uses the activity window's decor view as the source, so
 * setContentView must have run first. Each required lookup throws if its id is missing from the
 * layout or the view is not the stated type.
 */
package com.torvetra.android.torvetra.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvetra.android.torvetra.R;

public class SearchActivity_ViewBinding implements Unbinder {
    private SearchActivity target;

    @UiThread
    public SearchActivity_ViewBinding(SearchActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchActivity_ViewBinding(SearchActivity target, View source) {
        this.target = target;

        target.shangwan_search = Utils.findRequiredViewAsType(source, R.id.shangwan_search, "field 'shangwan_search'", EditText.class);
        target.radiogroup_type = Utils.findRequiredViewAsType(source, R.id.radiogroup_type, "field 'radiogroup_type'", RadioGroup.class);
        target.hot_search = Utils.findRequiredViewAsType(source, R.id.hot_search, "field 'hot_search'", LinearLayout.class);
        target.search_history_list = Utils.findRequiredViewAsType(source, R.id.search_history_list, "field 'search_history_list'", ListView.class);
        target.nav_right_search = Utils.findRequiredViewAsType(source, R.id.nav_right_search, "field 'nav_right_search'", TextView.class);
        target.search_result_list = Utils.findRequiredViewAsType(source, R.id.search_result_list, "field 'search_result_list'", ListView.class);
    }

    /**
     * Reads the target, then sets the stored reference to null before clearing each field. A
     * second call therefore sees null and throws IllegalStateException instead of clearing twice.
     */
    @Override
    @CallSuper
    public void unbind() {
        SearchActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.shangwan_search = null;
        target.radiogroup_type = null;
        target.hot_search = null;
        target.search_history_list = null;
        target.nav_right_search = null;
        target.search_result_list = null;
    }
}
