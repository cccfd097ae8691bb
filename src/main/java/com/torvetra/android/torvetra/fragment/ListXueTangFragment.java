/*
 * Lists items in a pull-to-refresh view backed by an ItemXueTangAdapter, requested with the
 * leading argument 2 from a category, from a user's liked items, or from a user's published items.
 * newInstanceWithUserID writes the mode and user under lowercase keys, and onCreateView reads the
 * same keys so the mode survives recreation by the framework. loadDataDelayed appends each
 * successful page to the inherited mListItems and calls reloadView. Tapping a row opens
 * DetailXueTangActivity with the item id.
 */
package com.torvetra.android.torvetra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torvetra.android.torvetra.DetailXueTangActivity;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.api.SFAPIItem;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseListFragment;
import com.torvetra.android.torvetra.base.item.ItemXueTangAdapter;
import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.utils.AfterListOperation;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.pritavan.base.ApplicationContext;

import net.tsz.afinal.core.Arrays;

public class ListXueTangFragment extends BaseListFragment implements AfterListOperation {
	public String ShowMode="";//用户名下的人影帖显示方式
	public int UserID=0;
	/**
	 * Leaves ShowMode empty, so loadDataDelayed takes the category branch with an empty user
	 * argument.
	 */
	public static ListXueTangFragment newInstance(String categoryid) {
		ListXueTangFragment f = new ListXueTangFragment();


		// Supply 参数
		// as an argument.
		Bundle args = new Bundle();
		args.putString("categoryid", categoryid);
		args.putString("subcategoryid", "");

		f.setArguments(args);

		return f;
	}

	/**
	 * Category ids are empty. ShowMode and UserID are kept in the instance fields and in the bundle.
	 */
	public static ListXueTangFragment newInstanceWithUserID(String showMode,int userid) {
		ListXueTangFragment f = new ListXueTangFragment();

		// Supply 参数
		// as an argument.
		Bundle args = new Bundle();
		args.putString("categoryid", "");
		args.putString("subcategoryid", "");
		// The keys here are lowercase "showmode" and "userid", unlike the capitalised keys used by
		// ListSuiYuanFragment; onCreateView looks up exactly these names.
		args.putString("showmode", showMode);
		args.putInt("userid", userid);

		f.setArguments(args);
		f.ShowMode=showMode;
		f.UserID=userid;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle modeArgs = getArguments();
		// Arguments survive recreation of the fragment, but the fields set by the factory do not,
		// so the mode is taken from the bundle here.
		if (modeArgs != null && modeArgs.containsKey("showmode")) {
			ShowMode = modeArgs.getString("showmode");
			UserID = modeArgs.getInt("userid");
		}
		View view = inflater.inflate(R.layout.fragment_list_listview, container, false);
		mPullRefreshGridView = (PullToRefreshGridView)view;
		initGridViewRefresh();
		if (ApplicationContext.get() != null) {
			mAdapter = new ItemXueTangAdapter(ApplicationContext.get(), 0,
					mListItems);
			((ItemXueTangAdapter)mAdapter).afterListOperation=this;
			mGridView.setAdapter(mAdapter);
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
											int position, long id) {
					// The id goes straight into the intent extras, and the activity is started
					// from this fragment rather than through ActivityUtil.
					Intent detail = new Intent(ApplicationContext.get(),
							DetailXueTangActivity.class);
					detail.putExtra("itemId",((ItemModel) mListItems.get(position)).getId());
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
		// Liked mode ignores the stored category ids and queries by UserID.
		if("用户喜欢".equals(ShowMode)) {
			SFAPIItem.getlistuserliked(2, "", UserID, pager, offset,
					new SFCallBack<SRModel<ItemModel[]>>() {
						@Override
						public void onSuccess(SRModel<ItemModel[]> srModel) {
							if (srModel.code == 0) {
								mListItems.addAll(Arrays.asList(srModel.data));
								reloadView();
							}
						}
					});
		}
		else{
			String categoryid=getArguments().getString("categoryid");
			String subcategoryid=getArguments().getString("subcategoryid");
			SFAPIItem.getlist(2, categoryid, subcategoryid,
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
