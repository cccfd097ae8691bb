/*
 * Shows items in a pull-to-refresh view backed by ItemShenghuoAdapter. In liked mode they come
 * through SFAPIItem.getlistuserliked with the leading argument 7; otherwise
 * SFAPIZenLife.getlistnew is fetched with RxJava. The Rx path runs the call on a new thread and
 * delivers the result on the main thread. It ends the refresh indicator on success or error and
 * keeps the Subscription so onStop can cancel it. ShowMode and UserID are read from the arguments
 * bundle in onCreate.
 */
package com.torvetra.android.torvetra.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.api.SFAPIItem;
import com.torvetra.android.torvetra.api.SFAPIZenLife;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseListFragment;
import com.torvetra.android.torvetra.base.item.ItemShenghuoAdapter;
import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.utils.AfterListOperation;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import net.tsz.afinal.core.Arrays;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class ListZenLifeFrament extends BaseListFragment implements  AfterListOperation  {
	private Subscription subscription;
	private String Log_Tag = this.getClass().getSimpleName();
	/**
	 * Hides the inherited pager field: code in this class sends 3, while inherited methods keep
	 * using their own field.
	 */
	protected int pager = 3;
	public String ShowMode="";//用户名下的人影帖显示方式
	public int UserID=0;
	/**
	 * Sets no arguments, so onCreate keeps ShowMode "" and UserID 0, and loadDataDelayed calls
	 * getlistnew with an empty user id.
	 */
	public static ListZenLifeFrament newInstance() {
		ListZenLifeFrament f = new ListZenLifeFrament();

		return f;
	}

	public static ListZenLifeFrament newInstanceWithUserID(String showMode,int userid) {
		ListZenLifeFrament f = new ListZenLifeFrament();

		Bundle args = new Bundle();
		args.putString("ShowMode", showMode);
		args.putInt("UserID", userid);
		f.setArguments(args);
		f.ShowMode=showMode;
		f.UserID=userid;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// The current field values serve as defaults, so a bundle missing a key leaves that
			// field unchanged.
			ShowMode = args.getString("ShowMode", ShowMode);
			UserID = args.getInt("UserID", UserID);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_listview, container, false);
		mPullRefreshGridView = (PullToRefreshGridView)view;
		initGridViewRefresh();
		if (getActivity() != null) {
			mAdapter = new ItemShenghuoAdapter(this.getActivity(), mListItems);
			((ItemShenghuoAdapter)mAdapter).afterListOperation=this;
			mGridView.setAdapter(mAdapter);
			mGridView.setVerticalSpacing(10);
		}
		// Starts the refresh straight away instead of after the 500 ms delay used by the other
		// list fragments.
		RefreshList();
		return view;
	}

	@Override
	public void onStop() {
		super.onStop();
		if (subscription != null) {
			// Cancels a pending Rx request so its result is not delivered after the fragment has
			// stopped.
			subscription.unsubscribe();
		}
	}

	@Override
	public void loadDataDelayed() {
		if("用户喜欢".equals(ShowMode)){
			SFAPIItem.getlistuserliked(7, "", UserID, pager, offset,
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
		else {
			final String userid="用户发布".equals(ShowMode)?""+UserID:"";
			// defer postpones the blocking getlistnew call until subscription, so it runs on the
			// new thread rather than while the chain is built; Observable.just alone would
			// evaluate it on the calling thread.
			subscription = Observable.defer(new Func0<Observable<SRModel<ItemModel[]>>>() {
				@Override
				public Observable<SRModel<ItemModel[]>> call() {

					return Observable.just(SFAPIZenLife.getlistnew(userid, pager, offset));
				}
			}).subscribeOn(
					Schedulers.newThread()
			).observeOn(
					AndroidSchedulers.mainThread()
			).subscribe(new Action1<SRModel<ItemModel[]>>() {
				@Override
				public void call(SRModel<ItemModel[]> result) {
					// The refresh indicator is ended before the null check, so it stops even when
					// the result carries no data.
					if (mPullRefreshGridView != null && mPullRefreshGridView.isRefreshing()) {
						mPullRefreshGridView.onRefreshComplete();
					}
					if(result!=null && result.data!=null) {
						mListItems.addAll(Arrays.asList(result.data));
						reloadView();
					}
				}
			}, new Action1<Throwable>() {
				@Override
				public void call(Throwable error) {
					Log.e(Log_Tag, Log.getStackTraceString(error));
					if (mPullRefreshGridView != null && mPullRefreshGridView.isRefreshing())
						mPullRefreshGridView.onRefreshComplete();

				}
			});
		}
	}
	@Override
	public void RefreshList() {
		mPullRefreshGridView.setRefreshing();
	}
}
