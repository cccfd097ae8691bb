/*
 * Shows pull-to-refresh ItemModel lists in three modes chosen at creation. The modes are a user's
 * liked items (type 4), an all-items query through getjingpailist keyed by AllJingPaiType, and the
 * general type 4 category list, optionally limited to one user. ShowMode and UserID travel in the
 * arguments and are restored in onCreateView. IsAllJingPai, AllJingPaiType and itemTimerDate live
 * only in fields that must be set before the view is created. AllJingPaiType 3 switches both the
 * layout and the adapter class, and the same test later decides which adapter type gets the
 * back-reference.
 */
package com.torvetra.android.torvetra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torvetra.android.torvetra.DetailJingPaiActivity;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.api.SFAPIItem;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseListFragment;
import com.torvetra.android.torvetra.base.item.ItemJingPaiAdapter;
import com.torvetra.android.torvetra.base.item.ItemJingPaiBAdapter;
import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.pritavan.base.ApplicationContext;


import net.tsz.afinal.core.Arrays;

public class ListJingPaiFragment extends BaseListFragment {

    /**
     * Stores the value under both category and categoryid, but loads read only categoryid. No
     * subcategoryid is stored, so it reads back as null.
     */
    public static ListJingPaiFragment newInstance(String category) {
        ListJingPaiFragment fragment = new ListJingPaiFragment();
        Bundle args = new Bundle();
        args.putString("category", category);
        args.putString("categoryid", category);
        fragment.setArguments(args);
        return fragment;
    }

    public String ShowMode = "";
    public int UserID = 0;
    /**
     * ShowMode and UserID are also kept in the arguments so a recreated instance gets them back.
     */
    public static ListJingPaiFragment newInstanceWithUserID(String showmode,int userid) {
        ListJingPaiFragment fragment = new ListJingPaiFragment();
        Bundle args = new Bundle();
        args.putString("categoryid", "");
        args.putString("subcategoryid", "");
        args.putString("showmode", showmode);
        args.putInt("userid", userid);
        fragment.setArguments(args);
        fragment.ShowMode = showmode;
        fragment.UserID = userid;
        return fragment;
    }

    /**
     * Set only on the instance by the boolean factory and never written to the arguments.
     * onCreateView and loadDataDelayed therefore see them only on that same instance.
     */
    public boolean IsAllJingPai = false;
    public int AllJingPaiType = 0;
    public static ListJingPaiFragment newInstance(boolean isalljingpai, int alljingpaitype) {
        ListJingPaiFragment fragment = new ListJingPaiFragment();
        Bundle args = new Bundle();
        args.putString("categoryid", "");
        args.putString("subcategoryid", "");
        fragment.setArguments(args);
        fragment.IsAllJingPai = isalljingpai;
        fragment.AllJingPaiType = alljingpaitype;
        return fragment;
    }

    public ListJingPaiFragment() {
    }

    /**
     * Copied into ItemJingPaiAdapter when the adapter is built, so it must be assigned before
     * onCreateView runs. The type 3 grid adapter never receives it.
     */
    public String itemTimerDate = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle args = getArguments();
        if (args != null && args.containsKey("showmode")) {
            ShowMode = args.getString("showmode");
            UserID = args.getInt("userid");
        }

        View view;

        // Type 3 in all-items mode uses the grid layout, and every other case uses the list
        // layout. Both roots are cast to PullToRefreshGridView.
        if (IsAllJingPai && AllJingPaiType == 3) {
            view = inflater.inflate(R.layout.fragment_list_gridview, container, false);
        }else {
            view = inflater.inflate(R.layout.fragment_list_listview, container, false);
        }

        mPullRefreshGridView = (PullToRefreshGridView) view;
        initGridViewRefresh();

        if(ApplicationContext.get()!=null) {

            if(IsAllJingPai && AllJingPaiType==3) {
                mAdapter = new ItemJingPaiBAdapter(ApplicationContext.get(), 0,
                        mListItems);
            }else {
                mAdapter = new ItemJingPaiAdapter(ApplicationContext.get(), 0,
                        mListItems);
            }

            // This is an exact class comparison, so it matches ItemJingPaiAdapter itself but not a
            // subclass.
            if(mAdapter.getClass() == ItemJingPaiAdapter.class) {
                ((ItemJingPaiAdapter) mAdapter).itemTimerDate = itemTimerDate;
            }

            mGridView.setAdapter(mAdapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    final Intent detail = new Intent(ApplicationContext.get(), DetailJingPaiActivity.class);
                    // Positions index mListItems directly, unlike the position - 1 mapping used
                    // for the other item list.
                    detail.putExtra("itemId", ((ItemModel) mListItems.get(position)).getId());
                    startActivity(detail);

                }
            });

            // Repeats the test used when the adapter was created, so each cast matches the adapter
            // that was actually built.
            if(IsAllJingPai && AllJingPaiType==3) {
                ((ItemJingPaiBAdapter) mAdapter).ListJingPaiFragment = this;
            }else {
                ((ItemJingPaiAdapter) mAdapter).ListJingPaiFragment = this;
            }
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
        // The liked check comes first, so ShowMode "用户喜欢" wins even when IsAllJingPai is also set.
        // Its filter argument is empty.
        if ("用户喜欢".equals(ShowMode)) {
            SFAPIItem.getlistuserliked(4,"",UserID,pager,offset,new SFCallBack<SRModel<ItemModel[]>>() {
                @Override
                public void onSuccess(SRModel<ItemModel[]> srModel) {
                    if (srModel.code == 0) {
                        mListItems.addAll(Arrays.asList(srModel.data));
                        reloadView();
                    }
                }
            });
        }else if (IsAllJingPai) {
            // type 1 is loaded as a single page that replaces the list
            if(AllJingPaiType==1) {
                // Overwrites the paging fields before every type 1 request, so whatever offset was
                // in place becomes 0 and pager becomes 200.
                pager = 200;
                offset = 0;
            }

            SFAPIItem.getjingpailist(AllJingPaiType, pager, offset, new SFCallBack<SRModel<ItemModel[]>>() {
                @Override
                public void onSuccess(SRModel<ItemModel[]> srModel) {
                    if (srModel.code == 0) {
                        // Clearing happens in the callback, just before the new items are added,
                        // so the old rows stay visible until the reply arrives.
                        if (AllJingPaiType == 1) {
                            mListItems.clear();
                        }
                        mListItems.addAll(Arrays.asList(srModel.data));
                        reloadView();
                    }
                }
            });
        }else {
            String categoryid = getArguments().getString("categoryid");
            String subcategoryid = getArguments().getString("subcategoryid");
            // The filter is empty here, and the user argument is UserID as text only in "用户发布"
            // mode.
            SFAPIItem.getlist(4, categoryid, subcategoryid, "",("用户发布".equals(ShowMode)?(UserID+""):""), pager, offset, new SFCallBack<SRModel<ItemModel[]>>() {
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
}
