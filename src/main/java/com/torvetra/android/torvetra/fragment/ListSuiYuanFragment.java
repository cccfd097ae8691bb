/*
 * Shows a pull-to-refresh grid of items requested with the leading argument 5, either from a
 * category or from one user's liked or published items, depending on ShowMode. A factory stores
 * the mode in the arguments bundle, and onCreateView reads it back. onCreateView then attaches an
 * ItemSuiYuanAdapter over the inherited mListItems and posts a delayed refresh start.
 * loadDataDelayed sends the request and appends each successful page before calling reloadView.
 * Tapping a cell opens DetailSuiYuanActivity through ActivityUtil.start with that item's id.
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
import com.torvetra.android.torvetra.utils.AfterListOperation;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.pritavan.base.ApplicationContext;
import com.pritavan.util.ActivityUtil;

import net.tsz.afinal.core.Arrays;

public class ListSuiYuanFragment  extends BaseListFragment implements AfterListOperation  {
	/**
	 * Compared with the literals "用户喜欢" and "用户发布" in loadDataDelayed; any other value, including
	 * the empty default, selects the category listing.
	 */
	public String ShowMode="";//用户名下的人影帖显示方式
	public int UserID=0;

	/**
	 * Only the category is set, and subcategoryid is stored as an empty string so loadDataDelayed
	 * finds both keys; with no ShowMode key, onCreateView leaves the mode empty.
	 */
	public static ListSuiYuanFragment newInstance(String categoryid) {
		ListSuiYuanFragment f = new ListSuiYuanFragment();

		Bundle args = new Bundle();
		args.putString("categoryid", categoryid);
		args.putString("subcategoryid", "");

		f.setArguments(args);

		return f;
	}

	/**
	 * Both category ids are empty here, and ShowMode and UserID are kept as instance fields and
	 * also in the arguments bundle.
	 */
	public static ListSuiYuanFragment newInstanceWithUserID(String showMode,int userid) {
		ListSuiYuanFragment f = new ListSuiYuanFragment();

		Bundle args = new Bundle();
		args.putString("categoryid", "");
		args.putString("subcategoryid", "");
		args.putString("ShowMode", showMode);
		args.putInt("UserID", userid);
		f.setArguments(args);
		f.ShowMode=showMode;
		f.UserID=userid;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle args = getArguments();
		// A fragment recreated by the framework keeps its arguments but not the fields set by
		// newInstanceWithUserID, so the mode is restored from the bundle here; these key names
		// must match the ones written there.
		if (args != null && args.containsKey("ShowMode")) {
			ShowMode = args.getString("ShowMode");
			UserID = args.getInt("UserID");
		}
		View view = inflater.inflate(R.layout.fragment_list_gridview, container, false);
		mPullRefreshGridView = (PullToRefreshGridView)view;
		initGridViewRefresh();
		if (ApplicationContext.get() != null) {
			mAdapter = new ItemSuiYuanAdapter(ApplicationContext.get(), 0,
					mListItems);
			((ItemSuiYuanAdapter)mAdapter).afterListOperation=this;
			mGridView.setAdapter(mAdapter);
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
											View v, int position, long id) {
					Bundle bundle = new Bundle();
					// position indexes mListItems directly, so the adapter must show items in the
					// same order as the list.
					bundle.putInt("itemId", ((ItemModel) mListItems.get(position)).getId());
					ActivityUtil.start(DetailSuiYuanActivity.class,bundle);

				}
			});
		}
		// Starts the pull-to-refresh half a second after the view is built rather than during
		// inflation.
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
		if("用户喜欢".equals(ShowMode)) {
			SFAPIItem.getlistuserliked(5, "", UserID, pager, offset,
					new SFCallBack<SRModel<ItemModel[]>>() {
						@Override
						public void onSuccess(SRModel<ItemModel[]> srModel) {
							// Only code 0 appends; any other code leaves mListItems and the view
							// as they are. Pages are added to whatever the list already holds.
							if (srModel.code == 0) {
								mListItems.addAll(Arrays.asList(srModel.data));
								reloadView();
							}
						}
					});
		}else{
			String categoryid=getArguments().getString("categoryid");
			String subcategoryid=getArguments().getString("subcategoryid");
			// For example, ShowMode "用户发布" with UserID 42 sends the user argument "42". Every
			// other mode sends "" and relies on the category ids alone.
			SFAPIItem.getlist(5, categoryid, subcategoryid,
					"",
					"用户发布".equals(ShowMode)?""+UserID:"",pager,
					offset, new SFCallBack<SRModel<ItemModel[]>>() {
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


	@Override
	public void RefreshList() {
		mPullRefreshGridView.setRefreshing();
	}
}
