/*
 * Shows a pull-to-refresh grid of ItemModel entries for one category, fetched with
 * SFAPIItem.getlist and drawn by ItemXueTangAdapter. newInstance stores the category id string in
 * the arguments, and loadDataDelayed reads it again on every request. onCreateView attaches the
 * adapter and item click handler only when an application context is available, then switches the
 * grid into refreshing immediately. A response is used only when its code is 0; its data array is
 * appended to mListItems and the grid is reloaded.
 */
package com.torvetra.android.torvetra.activity.usercenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torvetra.android.torvetra.DetailCangPinActivity;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.api.SFAPIItem;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseListFragment;
import com.torvetra.android.torvetra.base.item.ItemXueTangAdapter;
import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.pritavan.base.ApplicationContext;


import net.tsz.afinal.core.Arrays;

public class OrgFragment extends BaseListFragment {
    private String category;

    /**
     * The category id travels in the arguments Bundle under "categoryid", so it survives
     * recreation of the fragment.
     */
    public static OrgFragment newInstance(String categoryid){
        OrgFragment newFragment = new OrgFragment();
        Bundle _args = new Bundle();
        _args.putString("categoryid",categoryid);
        newFragment.setArguments(_args);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_list_listview, container, false);
        // The inflated root must be a PullToRefreshGridView for this cast to succeed.
        mPullRefreshGridView = (PullToRefreshGridView) view;
        initGridViewRefresh();

        // With no context from ApplicationContext.get(), neither the adapter nor the click
        // listener is set on the grid.
        if (ApplicationContext.get()!=null){
            mAdapter = new ItemXueTangAdapter(ApplicationContext.get(), 0,mListItems);
            mGridView.setAdapter(mAdapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Each item, whatever its position, opens DetailCangPinActivity with an intent
                    // that carries no extras.
                    startActivity(new Intent(ApplicationContext.get(), DetailCangPinActivity.class));
                }
            });

        }
        // Unlike the delayed refresh used by the other list fragments, this sets the refreshing
        // state immediately.
        mPullRefreshGridView.setRefreshing(true);
        return view;
    }

    @Override
    public void loadDataDelayed() {
        String argcat=getArguments().getString("categoryid");
        // Besides the category, the request sends 2, three empty strings and the current pager and
        // offset values.
        SFAPIItem.getlist(2, argcat, "", "", "", pager, offset, new SFCallBack<SRModel<ItemModel[]>>() {
            @Override
            public void onSuccess(SRModel<ItemModel[]> srModel) {
                // Any code other than 0 leaves mListItems and the grid untouched.
                if (srModel.code == 0) {
                    // Appends the response data, so 4 existing items plus 3 new ones gives 7.
                    mListItems.addAll(Arrays.asList(srModel.data));
                    reloadView();
                }
            }
        });
    }
}
