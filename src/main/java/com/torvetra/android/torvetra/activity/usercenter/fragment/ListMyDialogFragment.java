/*
 * Shows a pull-to-refresh grid of JSON items fetched by type through SFAPIMessage.getstreams and
 * drawn by ItemDialogAdapter. The type travels in the arguments Bundle from newInstance to
 * getType, which is read on every load. onCreateView builds the grid, attaches the adapter when an
 * activity is available and schedules a delayed refresh. Each successful response replaces the
 * whole contents of mListItems before reloadView redraws the grid.
 */
package com.torvetra.android.torvetra.activity.usercenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.activity.usercenter.adapter.ItemDialogAdapter;
import com.torvetra.android.torvetra.api.SFAPIMessage;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.pritavan.base.ApplicationContext;
import com.pritavan.util.LogUtil;


import net.tsz.afinal.core.Arrays;

import org.json.JSONObject;

public class ListMyDialogFragment extends BaseListFragment {
    /**
     * Puts the type into the arguments so it is still there if the fragment is recreated.
     */
    public static ListMyDialogFragment newInstance(int type) {
        ListMyDialogFragment fragment = new ListMyDialogFragment();
        Bundle _args = new Bundle();
        _args.putInt("type", type);
        fragment.setArguments(_args);
        return fragment;
    }

    public int getType() {
        // Falls back to 1 if no "type" was stored.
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
        // Requires the layout root to be a PullToRefreshGridView; any other root type fails the
        // cast.
        mPullRefreshGridView = (PullToRefreshGridView) view;
        initGridViewRefresh();

        // When ApplicationContext.getActivity() returns null, no adapter is built here and
        // setAdapter receives whatever mAdapter already holds.
        if (ApplicationContext.getActivity()!=null){
            mAdapter = new ItemDialogAdapter(ApplicationContext.getActivity(),mListItems);
        }
        mGridView.setAdapter(mAdapter);
        mGridView.setPadding(0, 2, 0, 2);
        mGridView.setVerticalSpacing(2);

        // Turns on the refreshing state half a second after the view is created.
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
        // Sends the stored type together with the current pager and offset values.
        SFAPIMessage.getstreams(getType(), pager, offset, new SFCallBack<JSONObject[]>() {
            @Override
            public void onSuccess(JSONObject[] srModel) {
                LogUtil.v(" ....." + srModel.length);
                // Clearing first makes each response replace the list: 6 items followed by a
                // response of 4 leaves 4, not 10.
                mListItems.clear();
                mListItems.addAll(Arrays.asList(srModel));
                reloadView();
            }
        });
    }
}
