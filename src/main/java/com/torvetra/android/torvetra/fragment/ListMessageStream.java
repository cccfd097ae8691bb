/*
 * Shows a pull-to-refresh list of message-stream entries fetched with SFAPIMessage.getstreams for
 * the type stored in the arguments. The raw JSONObject results are appended to mListItems, which
 * ItemMessageStreamAdapter displays. No item click handling is set.
 */
package com.torvetra.android.torvetra.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.api.SFAPIMessage;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseListFragment;
import com.torvetra.android.torvetra.base.item.ItemMessageStreamAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.pritavan.base.ApplicationContext;
import com.pritavan.util.LogUtil;


import net.tsz.afinal.core.Arrays;

import org.json.JSONObject;

public class ListMessageStream extends BaseListFragment {

    public static ListMessageStream newInstance(int type) {
        ListMessageStream fragment = new ListMessageStream();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    public int getType() {
        // Falls back to 0 when the arguments carry no type key. It fails if the fragment has no
        // arguments at all, as after the bare constructor.
        return getArguments().getInt("type", 0);
    }

    public ListMessageStream() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.v("--vvvvv");

        View view = inflater.inflate(R.layout.fragment_list_listview, container, false);

        mPullRefreshGridView = (PullToRefreshGridView) view;
        initGridViewRefresh();

        ItemMessageStreamAdapter itemMessageStreamAdapter = new ItemMessageStreamAdapter(ApplicationContext.get(), 0,
                mListItems);

        mAdapter = itemMessageStreamAdapter;

        mGridView.setAdapter(mAdapter);

        // The refreshing state is set 500 ms after the view is created, not immediately.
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
        // Unlike the item lists, this reply has no result code to check, so every returned object
        // is appended as it is.
        SFAPIMessage.getstreams(getType(), pager, offset, new SFCallBack<JSONObject[]>() {
            @Override
            public void onSuccess(JSONObject[] srModel) {
                mListItems.addAll(Arrays.asList(srModel));
                reloadView();
            }
        });
    }
}
