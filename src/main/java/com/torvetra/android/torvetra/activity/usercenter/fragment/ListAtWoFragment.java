/*
 * Shows a pull-to-refresh grid of JSON items fetched by type through SFAPIMessage.getstreams and
 * drawn by ItemAtWoAdapter. newInstance stores the type in the arguments Bundle, getType reads it
 * back on each load, and onCreateView attaches the adapter to the shared mListItems list before
 * scheduling a refresh. Each successful load appends to mListItems and then calls reloadView, so
 * items from earlier loads stay in the list.
 */
package com.torvetra.android.torvetra.activity.usercenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.activity.usercenter.adapter.ItemAtWoAdapter;
import com.torvetra.android.torvetra.api.SFAPIMessage;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.pritavan.base.ApplicationContext;
import com.pritavan.util.LogUtil;


import net.tsz.afinal.core.Arrays;

import org.json.JSONObject;

public class ListAtWoFragment extends BaseListFragment {
    /**
     * Stores the type in the arguments Bundle, which Android keeps when it recreates the fragment.
     */
    public static ListAtWoFragment newInstance(int type) {
        ListAtWoFragment fragment = new ListAtWoFragment();
        Bundle _args = new Bundle();
        _args.putInt("type", type);
        fragment.setArguments(_args);
        return fragment;
    }

    public int getType() {
        // Returns 1 when the Bundle holds no "type" entry.
        return getArguments().getInt("type", 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.v("-- create dialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_list_listview, container, false);
        // The inflated root is cast directly, so the layout's root must be a PullToRefreshGridView
        // or this throws ClassCastException.
        mPullRefreshGridView = (PullToRefreshGridView) view;
        initGridViewRefresh();

        // The adapter is handed mListItems, the same list that loadDataDelayed appends to.
        mAdapter = new ItemAtWoAdapter(ApplicationContext.getActivity(), mListItems);
        mGridView.setAdapter(mAdapter);
        mGridView.setPadding(0, 2, 0, 2);
        mGridView.setVerticalSpacing(2);

        // The refresh state is set from a task posted 500 ms later, not during onCreateView
        // itself.
        mPullRefreshGridView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullRefreshGridView.setRefreshing();
            }
        }, 500);

        return view;
    }
    @Override
    public void loadDataDelayed() {
        // Only onSuccess is overridden here, so this class leaves mListItems unchanged when a
        // request does not succeed.
        SFAPIMessage.getstreams(getType(), pager, offset, new SFCallBack<JSONObject[]>() {
            @Override
            public void onSuccess(JSONObject[] srModel) {
                // Appends without clearing: a load of 3 items followed by a load of 2 leaves 5 in
                // the list.
                mListItems.addAll(Arrays.asList(srModel));
                reloadView();
            }
        });
    }
}
