/*
 * Shows a pull-to-refresh grid of JSON items fetched by type through SFAPIMessage.getstreams and
 * drawn by ItemPingLunAdapter. newInstance saves the type in the fragment arguments and getType
 * reads it when loading. onCreateView binds the adapter to mListItems and posts a refresh 500 ms
 * later. Results from each successful request are logged by count and appended to mListItems, so
 * the list grows across loads until something else clears it.
 */
package com.torvetra.android.torvetra.activity.usercenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.activity.usercenter.adapter.ItemPingLunAdapter;
import com.torvetra.android.torvetra.api.SFAPIMessage;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.pritavan.base.ApplicationContext;
import com.pritavan.util.LogUtil;


import net.tsz.afinal.core.Arrays;

import org.json.JSONObject;

public class ListPingLunFragment extends BaseListFragment {
    /**
     * Keeps the type in the arguments Bundle, where it outlives recreation of the fragment.
     */
    public static ListPingLunFragment newInstance(int type) {
        ListPingLunFragment fragment = new ListPingLunFragment();
        Bundle _args = new Bundle();
        _args.putInt("type", type);
        fragment.setArguments(_args);
        return fragment;
    }

    public int getType() {
        // Gives 1 when the arguments have no "type" key.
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
        // Casts the inflated root, so fragment_list_listview must have a PullToRefreshGridView at
        // its root.
        mPullRefreshGridView = (PullToRefreshGridView) view;
        initGridViewRefresh();

        // mListItems is the list the success callback adds to, so the adapter draws whatever has
        // accumulated there.
        mAdapter = new ItemPingLunAdapter(ApplicationContext.getActivity(), mListItems);
        mGridView.setAdapter(mAdapter);
        mGridView.setPadding(0, 2, 0, 2);
        mGridView.setVerticalSpacing(2);

        // Delays switching into the refreshing state by 500 ms after the view is built.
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
        SFAPIMessage.getstreams(getType(), pager, offset, new SFCallBack<JSONObject[]>() {
            @Override
            public void onSuccess(JSONObject[] srModel) {
                LogUtil.v(" ....."+srModel.length);
                // Adds to the existing items rather than replacing them: 5 existing plus a
                // response of 3 gives 8.
                mListItems.addAll(Arrays.asList(srModel));
                reloadView();
            }
        });
    }
}
