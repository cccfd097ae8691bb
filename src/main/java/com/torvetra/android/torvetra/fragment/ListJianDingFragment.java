/*
 * Shows a pull-to-refresh list of ItemModel entries loaded through SFAPIItem with type 3. The
 * entries are either a user's liked items or a general list narrowed by category, subcategory, a
 * filter value and, optionally, one user. The factory methods store every query value in the
 * arguments Bundle, and the load and filter methods read them back from there, so a filter set
 * through onJianDingFilter is used by the next load. Each successful response is appended to
 * mListItems and the view is reloaded. A tap opens DetailJianDingActivity for the tapped item.
 */
package com.torvetra.android.torvetra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torvetra.android.torvetra.DetailJianDingActivity;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.api.SFAPIItem;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseListFragment;
import com.torvetra.android.torvetra.base.item.ItemJianDingAdapter;
import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.utils.AfterListOperation;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.pritavan.base.ApplicationContext;

import java.util.List;

import net.tsz.afinal.core.Arrays;

public class ListJianDingFragment extends BaseListFragment implements AfterListOperation {

    /**
     * Builds a category list with an empty subcategory and the filter starting at "0". No showmode
     * key is stored, so onCreateView leaves ShowMode empty and loads use the general list.
     */
    public static ListJianDingFragment newInstance(String categoryid) {
        ListJianDingFragment fragment = new ListJianDingFragment();
        Bundle args = new Bundle();
        args.putString("categoryid", categoryid);
        args.putString("subcategoryid", "");
        args.putString("jdfilter","0");
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Chooses which query loadDataDelayed sends. Only "用户喜欢" and "用户发布" change its behaviour; any
     * other value gives the general list with no user argument.
     */
    public String ShowMode = "";
    /**
     * Sent as a number to the liked-items call, or as text to the general list when ShowMode is
     * "用户发布".
     */
    public int UserID = 0;
    /**
     * ShowMode and UserID are also kept in the arguments so a recreated instance gets them back.
     */
    public static ListJianDingFragment newInstanceWithUserID(String showmode,int userid) {
        ListJianDingFragment fragment = new ListJianDingFragment();
        Bundle args = new Bundle();
        args.putString("categoryid", "");
        args.putString("subcategoryid", "");
        args.putString("jdfilter","0");
        args.putString("showmode", showmode);
        args.putInt("userid", userid);
        fragment.setArguments(args);
        fragment.ShowMode = showmode;
        fragment.UserID = userid;
        return fragment;
    }

    public ListJianDingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        Bundle args = getArguments();
        // The fields are read only when the showmode key exists. The category factory never stores
        // that key, so ShowMode stays empty and UserID stays 0.
        if (args != null && args.containsKey("showmode")) {
            ShowMode = args.getString("showmode");
            UserID = args.getInt("userid");
        }

        View view = inflater.inflate(R.layout.fragment_list_listview, container, false);

        mPullRefreshGridView = (PullToRefreshGridView) view;
        initGridViewRefresh();

        // The adapter shares mListItems with this fragment, so items appended by the load
        // callbacks appear after reloadView. It also gets back-references to this fragment,
        // through which it can reach public methods such as RefreshList and onJianDingFilter.
        mAdapter = new ItemJianDingAdapter(ApplicationContext.get(), 0,
                mListItems);

        ((ItemJianDingAdapter) mAdapter).afterListOperation = this;
        ((ItemJianDingAdapter) mAdapter).listJianDingFragment = this;
        mGridView.setAdapter(mAdapter);


        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Position 0 carries no item. Other positions map to mListItems index position -
                // 1, so a tap at position 3 opens the item at index 2.
                if (position != 0) {
                    final Intent detail = new Intent(ApplicationContext.get(), DetailJianDingActivity.class);
                    detail.putExtra("itemId", ((ItemModel) mListItems.get(position - 1)).getId());
                    startActivity(detail);
                }
            }
        });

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
        // "用户喜欢" uses the liked-items call with type 3. Every other mode uses the general list
        // with type 3.
        if ("用户喜欢".equals(ShowMode)) {
            // Reads jdfilter from the arguments, so it reflects the last onJianDingFilter call.
            String jdfliter = getArguments().getString("jdfilter");
            SFAPIItem.getlistuserliked(3,jdfliter,UserID,pager,offset,new SFCallBack<SRModel<ItemModel[]>>() {
                @Override
                public void onSuccess(SRModel<ItemModel[]> srModel) {
                    // Non-zero codes are ignored: nothing is appended and the view is not
                    // reloaded.
                    if (srModel.code == 0) {
                        mListItems.addAll(Arrays.asList(srModel.data));
                        reloadView();
                    }
                }
            });
        }else {
            String categoryid = getArguments().getString("categoryid");
            String subcategoryid = getArguments().getString("subcategoryid");
            String jdfliter = getArguments().getString("jdfilter");
            // The user argument is UserID as text only in "用户发布" mode, so UserID 42 gives "42". In
            // every other mode it is empty.
            SFAPIItem.getlist(3, categoryid, subcategoryid,jdfliter,("用户发布".equals(ShowMode)?(UserID+""):""), pager, offset, new SFCallBack<SRModel<ItemModel[]>>() {
                @Override
                public void onSuccess(SRModel<ItemModel[]> srModel) {
                    if (srModel.code == 0) {
                        mListItems.addAll(Arrays.asList(srModel.data));
                        reloadView();
                    }
                }
            });
        }
    }

    /**
     * Stores the new filter where loadDataDelayed reads it and empties the list so that filtered
     * results don't mix with old rows. It then puts the view into its refreshing state. It needs
     * arguments from a factory method, because getArguments() is null after the bare constructor.
     */
    public void onJianDingFilter(String jdf) {
        getArguments().putString("jdfilter",jdf);

        mListItems.clear();
        mPullRefreshGridView.setRefreshing(true);
    }

    /**
     * Implements AfterListOperation for the adapter that holds this fragment. Unlike
     * onJianDingFilter, it keeps the current items.
     */
    @Override
    public void RefreshList() {
        mPullRefreshGridView.setRefreshing();
    }
}
