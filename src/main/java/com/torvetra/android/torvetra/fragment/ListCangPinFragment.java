/*
 * Lists items in a pull-to-refresh grid and opens DetailCangPinActivity with the tapped item's id.
 * ShowMode picks the request: "用户喜欢" calls getlistuserliked with UserID, "获取所有藏品" calls
 * getlistall, and any other value calls getlist with the categoryid and subcategoryid arguments,
 * adding UserID as the username only in "用户发布" mode. Each successful response (code 0) appends to
 * mListItems and calls reloadView. The fragment is handed to ItemCangPinAdapter as its
 * AfterListOperation, and RefreshList restarts the refresh indicator.
 */
package com.torvetra.android.torvetra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torvetra.android.torvetra.DetailCangPinActivity;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.api.SFAPIItem;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseListFragment;
import com.torvetra.android.torvetra.base.item.ItemCangPinAdapter;
import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.utils.AfterListOperation;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.pritavan.base.ApplicationContext;


import net.tsz.afinal.core.Arrays;

public class ListCangPinFragment extends BaseListFragment implements AfterListOperation{
	
	public String ShowMode = "";
	public int UserID = 0;
	
	public static ListCangPinFragment newInstance(String categoryid) {
		ListCangPinFragment fragment = new ListCangPinFragment();
		Bundle _args = new Bundle();
		_args.putString("categoryid", categoryid);
		// Both factories store an empty subcategory; loadDataDelayed reads this key in the
		// category branch.
		_args.putString("subcategoryid","");
		fragment.setArguments(_args);
		
		return fragment;
	}
	
	public static ListCangPinFragment newInstanceWithUserID(String showMode,int userid) {
		ListCangPinFragment fragment = new ListCangPinFragment();
		Bundle _args = new Bundle();
		_args.putString("categoryid", "");
		_args.putString("subcategoryid","");
		// Entries put after setArguments still reach the fragment, since it keeps this same Bundle
		// object.
		fragment.setArguments(_args);
				
		// ShowMode and UserID are also kept in the arguments Bundle so they survive recreation.
		_args.putString("showMode", showMode);
		_args.putInt("userid", userid);
		fragment.ShowMode = showMode;
		fragment.UserID = userid;
		
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle _args = getArguments();
		// Read on every view creation, so mode and user come back after the fragment is recreated;
		// the category factory puts no showMode, leaving the defaults and the category request.
		if (_args != null && _args.containsKey("showMode")) {
			ShowMode = _args.getString("showMode");
			UserID = _args.getInt("userid");
		}
		View view = inflater.inflate(R.layout.fragment_list_gridview,
				container, false);
		mPullRefreshGridView = (PullToRefreshGridView) view;
		initGridViewRefresh();

		// Set an OnItemClickListener on the GridView
		if (ApplicationContext.get() != null) {
			mAdapter = new ItemCangPinAdapter(ApplicationContext.get(),mListItems);
			((ItemCangPinAdapter)mAdapter).afterListOperation = this;
			mGridView.setAdapter(mAdapter);
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> root, View view,
						int position, long id) {
					// The tapped position is used as the list index without any offset.
					Intent detail = new Intent(ApplicationContext.get(),
							DetailCangPinActivity.class);
					detail.putExtra("itemId",
							((ItemModel) mListItems.get(position)).getId());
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
		if ("用户喜欢".equals(ShowMode) ){
			SFAPIItem.getlistuserliked(1,"", UserID, pager, offset, new SFCallBack<SRModel<ItemModel[]>>(){

				@Override
				public void onSuccess(SRModel<ItemModel[]> srModel) {
					if(srModel.code == 0){
						mListItems.addAll(Arrays.asList(srModel.data));
						//刷新列表
						reloadView();
					}
				}
				
			});
		}
		else if("获取所有藏品".equals(ShowMode)){
			SFAPIItem.getlistall(1, "3",pager, offset, new SFCallBack<SRModel<ItemModel[]>>(){

				@Override
				public void onSuccess(SRModel<ItemModel[]> srModel) {
					if(srModel.code == 0){
						mListItems.addAll(Arrays.asList(srModel.data));
						//刷新列表
						reloadView();
					}
				}
				
			});
		}
		else{
			// Both factories store these keys, the user form with empty strings.
			String categoryid = getArguments().getString("categoryid");
			String subcategoryid = getArguments().getString("subcategoryid");
			String username="";
			// Only "用户发布" sends the user, as text: UserID 42 becomes "42", while other modes send
			// an empty username.
			if("用户发布".equals(ShowMode))
				username = ""+UserID;
			SFAPIItem.getlist(1, categoryid, subcategoryid,"" ,username, pager, offset, new SFCallBack<SRModel<ItemModel[]>>(){

				@Override
				public void onSuccess(SRModel<ItemModel[]> srModel) {
					if(srModel.code == 0){
						mListItems.addAll(Arrays.asList(srModel.data));
						//刷新列表
						reloadView();
					}
				}
				
			});
		}
	}

	/**
	 * Called back through AfterListOperation to restart the refresh indicator.
	 */
	@Override
	public void RefreshList() {
		mPullRefreshGridView.setRefreshing();
	}
}
