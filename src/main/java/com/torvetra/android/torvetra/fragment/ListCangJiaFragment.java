/*
 * Lists users in a pull-to-refresh grid built on BaseListFragment. ShowMode picks the request:
 * "用户喜欢" calls getlistuserlikedB with UserID, "专家成员组" calls getzhuanjia, and any other value,
 * including the empty default, calls getpopcy. Each request passes the base class's pager and
 * offset, and a response with code 0 appends its users to the shared mListItems before reloadView
 * redraws. onCreateView binds an ItemUserAdapter to that list and starts the refresh indicator
 * half a second later.
 */
package com.torvetra.android.torvetra.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.api.SFAPICommon;
import com.torvetra.android.torvetra.api.SFAPIItem;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseListFragment;
import com.torvetra.android.torvetra.base.item.ItemUserAdapter;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.model.UserModel;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.pritavan.base.ApplicationContext;


import net.tsz.afinal.core.Arrays;

public class ListCangJiaFragment extends BaseListFragment {
	
	public String ShowMode = "";
	public int UserID = 0;
	
	public ListCangJiaFragment() {
	}
	
    public static ListCangJiaFragment newInstance() {
        return new ListCangJiaFragment();
    }
    
	/**
	 * ShowMode and UserID are set on the instance and also kept in the arguments Bundle.
	 */
	public static ListCangJiaFragment newInstanceWithUserID(String showMode,int userid) {
		ListCangJiaFragment fragment = new ListCangJiaFragment();
		Bundle _args = new Bundle();
		_args.putString("ShowMode", showMode);
		_args.putInt("UserID", userid);
		fragment.setArguments(_args);
				
		// Set directly as well, so the fields hold these values even before onCreate reads them
		// back from the arguments.
		fragment.ShowMode = showMode;
		fragment.UserID = userid;
		
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// newInstance() sets no arguments, so ShowMode and UserID keep their defaults and the
		// default request is used.
		if (args != null && args.containsKey("ShowMode")) {
			ShowMode = args.getString("ShowMode");
			// If the UserID key is absent, the current field value is kept.
			UserID = args.getInt("UserID", UserID);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_listview,
				container, false);
		mPullRefreshGridView = (PullToRefreshGridView) view;
		initGridViewRefresh();

		// Without an application context no adapter is attached to the grid.
		if (ApplicationContext.get() != null) {

			ItemUserAdapter cpadapter = new ItemUserAdapter(
					ApplicationContext.get(), 0, mListItems);

			// isUserMode is true only for the two user modes; the default mode leaves it false.
			cpadapter.isUserMode = ( "用户喜欢".equals(ShowMode) || "专家成员组".equals(ShowMode) );
			mAdapter = cpadapter;
			mGridView.setAdapter(mAdapter);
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
		if ("用户喜欢".equals(ShowMode)) {
			SFAPIItem.getlistuserlikedB(UserID, pager, offset,
					new SFCallBack<SRModel<UserModel[]>>() {

						@Override
						public void onSuccess(SRModel<UserModel[]> srModel) {
							// Any other code leaves the list unchanged and does not redraw.
							if (srModel.code == 0) {
								mListItems.addAll(Arrays.asList(srModel.data));
								// 刷新列表
								reloadView();
							}
						}

					});
		} else if ("专家成员组".equals(ShowMode)) {
			SFAPICommon.getzhuanjia(pager, offset,
					new SFCallBack<SRModel<UserModel[]>>() {

						@Override
						public void onSuccess(SRModel<UserModel[]> srModel) {
							if (srModel.code == 0) {
								mListItems.addAll(Arrays.asList(srModel.data));
								// 刷新列表
								reloadView();
							}
						}

					});
		}
		else{
			SFAPICommon.getpopcy(pager,offset, new SFCallBack<SRModel<UserModel[]>>() {

				@Override
				public void onSuccess(SRModel<UserModel[]> srModel) {
					if (srModel.code == 0) {
						mListItems.addAll(Arrays.asList(srModel.data));
						// 刷新列表
						reloadView();
					}
				}

			
			});		
		}
	}
}
