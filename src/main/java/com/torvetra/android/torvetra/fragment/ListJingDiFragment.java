/*
 * Shows a pull-to-refresh grid of ItemModel entries from SFAPIItem.getlist with type 6, for one
 * category taken from the arguments. Each successful page is appended to mListItems, which
 * ItemSuiYuanAdapter displays, and a tap opens DetailSuiYuanActivity with the item id.
 */
package com.torvetra.android.torvetra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torvetra.android.torvetra.DetailSuiYuanActivity;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.api.SFAPIItem;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseListFragment;
import com.torvetra.android.torvetra.base.item.ItemSuiYuanAdapter;
import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.pritavan.base.ApplicationContext;


import net.tsz.afinal.core.Arrays;

public class ListJingDiFragment extends BaseListFragment {

    /**
     * Stores only categoryid, which loadDataDelayed reads back from the arguments on each load.
     */
    public static ListJingDiFragment newInstance(String categoryid) {
        ListJingDiFragment fragment = new ListJingDiFragment();
        Bundle args = new Bundle();
        args.putString("categoryid", categoryid);
        fragment.setArguments(args);
        return fragment;
    }

    public ListJingDiFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_list_gridview, container, false);

        mPullRefreshGridView = (PullToRefreshGridView) view;
        initGridViewRefresh();

        // Without an application context, no adapter or click listener is set, but the delayed
        // refresh below is still scheduled.
        if(ApplicationContext.get()!=null) {
            mAdapter = new ItemSuiYuanAdapter(ApplicationContext.get(), 0,
                    mListItems);

            mGridView.setAdapter(mAdapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                final Intent detail = new Intent(ApplicationContext.get(), DetailSuiYuanActivity.class);
                // Grid positions map one-to-one to mListItems indexes here, with no offset for a
                // leading row.
                detail.putExtra("itemId", ((ItemModel) mListItems.get(position)).getId());
                startActivity(detail);
            }
        });
        }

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
        String categoryid = getArguments().getString("categoryid");
        // Subcategory, filter and user arguments are all empty, so only the category narrows the
        // query.
        SFAPIItem.getlist(6, categoryid, "", "", "", pager, offset, new SFCallBack<SRModel<ItemModel[]>>() {
            @Override
            public void onSuccess(SRModel<ItemModel[]> srModel) {
                // Only code 0 appends; any other code leaves both the list and the view unchanged.
                if (srModel.code == 0) {
                    mListItems.addAll(Arrays.asList(srModel.data));
                    reloadView();
                }
            }
        });
    }
}
