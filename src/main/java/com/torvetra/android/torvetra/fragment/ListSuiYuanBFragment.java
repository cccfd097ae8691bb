/*
 * Shows a pull-to-refresh grid of ItemModel entries whose source depends on suiyuantype. The value
 * "4" uses getyijieyuanlist, and any other value uses getsuiyuanlist with the current categoryid,
 * taking the JiaoYiQu array from its reply. The category lives in the arguments, and
 * onCategoryChanged rewrites it and reloads at once. categoryidold records which category the list
 * holds, so a reply for a different category replaces the list, while one for the same category is
 * appended. A tap starts DetailSuiYuanActivity with the item id in a Bundle.
 */
package com.torvetra.android.torvetra.fragment;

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
import com.torvetra.android.torvetra.model.SuiYuanHomeModel;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.pritavan.base.ApplicationContext;
import com.pritavan.util.ActivityUtil;


import net.tsz.afinal.core.Arrays;

public class ListSuiYuanBFragment extends BaseListFragment {

    /**
     * categoryid starts empty, matching the initial categoryidold, so the first reply is appended
     * rather than clearing the list.
     */
    public static ListSuiYuanBFragment newInstance(String suiyuantype) {
        ListSuiYuanBFragment fragment = new ListSuiYuanBFragment();
        Bundle args = new Bundle();
        args.putString("suiyuantype", suiyuantype);
        args.putString("categoryid", "");
        fragment.setArguments(args);

        return fragment;
    }

    public ListSuiYuanBFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_list_gridview, container, false);

        mPullRefreshGridView = (PullToRefreshGridView) view;
        initGridViewRefresh();

        if(ApplicationContext.get()!=null) {
            mAdapter = new ItemSuiYuanAdapter(ApplicationContext.get(), 0,mListItems);
            mGridView.setAdapter(mAdapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    Bundle bundle=new Bundle();
                    // Positions index mListItems directly, with no offset.
                    bundle.putInt("itemId", ((ItemModel) mListItems.get(position)).getId());

                    ActivityUtil.start(DetailSuiYuanActivity.class,bundle);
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
        String suiyuantype = getArguments().getString("suiyuantype");

        // This branch never reads categoryid, so a category change still reloads the same list and
        // appends to it.
        if("4".equals(suiyuantype)) {
            SFAPIItem.getyijieyuanlist(pager, offset, new SFCallBack<SRModel<ItemModel[]>>() {
                @Override
                public void onSuccess(SRModel<ItemModel[]> srModel) {
                    if (srModel.code == 0) {
                        mListItems.addAll(Arrays.asList(srModel.data));
                        reloadView();
                    }
                }
            });
        } else {
            // Declared final so that the callback compares the category this request was sent
            // with, not whatever the arguments hold when the reply arrives.
            final String categoryid = getArguments().getString("categoryid");

            SFAPIItem.getsuiyuanlist(suiyuantype, categoryid,pager, offset, new SFCallBack<SRModel<SuiYuanHomeModel>>() {
                @Override
                public void onSuccess(SRModel<SuiYuanHomeModel> srModel) {
                    if (srModel.code == 0) {
                        // a changed category replaces the list instead of appending to it
                        if (categoryidold.equals(categoryid)) {
                            mListItems.addAll(Arrays.asList(srModel.data.JiaoYiQu));
                        } else {
                            mListItems.clear();
                            mListItems.addAll(Arrays.asList(srModel.data.JiaoYiQu));
                            categoryidold = categoryid;
                        }
                        reloadView();
                    }
                }
            });
        }
    }

    /**
     * Holds the category of the items currently in mListItems. It changes only inside a successful
     * getsuiyuanlist callback.
     */
    private String  categoryidold ="";
    /**
     * Converts the id to text, so 7 becomes "7", then loads without clearing the list or touching
     * the paging fields. The old items stay until the reply arrives.
     */
    public void onCategoryChanged(int categoryid) {
        getArguments().putString("categoryid", "" + categoryid);

        loadDataDelayed();
    }
}
