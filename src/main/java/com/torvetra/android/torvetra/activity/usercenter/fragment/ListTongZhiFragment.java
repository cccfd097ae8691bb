/*
 * Shows a pull-to-refresh grid of JSON items fetched by type through SFAPIMessage.getstreams and
 * drawn by ItemTongZhiAdapter. The type set in newInstance is kept in the arguments and read by
 * getType whenever data loads. onCreateView prepares the grid, binds the adapter to mListItems and
 * triggers the refresh state after a short delay. On success the response length is logged, the
 * list is emptied and refilled, and reloadView redraws it, so only the latest response is shown.
 */
package com.torvetra.android.torvetra.activity.usercenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.activity.usercenter.adapter.ItemTongZhiAdapter;
import com.torvetra.android.torvetra.api.SFAPIMessage;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.pritavan.base.ApplicationContext;
import com.pritavan.util.LogUtil;


import net.tsz.afinal.core.Arrays;

import org.json.JSONObject;

public class ListTongZhiFragment extends BaseListFragment {
    /**
     * Passes the type through the arguments Bundle, which is kept if the fragment is recreated.
     */
    public static ListTongZhiFragment newInstance(int type) {
        ListTongZhiFragment fragment = new ListTongZhiFragment();
        Bundle _args = new Bundle();
        _args.putInt("type", type);
        fragment.setArguments(_args);
        return fragment;
    }
    public int getType() {
        // A missing "type" entry reads as 1.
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
        // The cast holds only if the inflated layout's root is a PullToRefreshGridView.
        mPullRefreshGridView = (PullToRefreshGridView) view;
        initGridViewRefresh();

        // The adapter works on mListItems directly, the list that loadDataDelayed refills.
        mAdapter = new ItemTongZhiAdapter(ApplicationContext.getActivity(), mListItems);
        mGridView.setAdapter(mAdapter);
        mGridView.setPadding(0, 2, 0, 2);
        mGridView.setVerticalSpacing(2);

        // Enters the refreshing state from a task run 500 ms after the view is created.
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
                // Emptying the list first means a response of 2 items after one of 7 leaves
                // exactly 2.
                mListItems.clear();
                mListItems.addAll(Arrays.asList(srModel));
                reloadView();
            }
        });
    }
}
