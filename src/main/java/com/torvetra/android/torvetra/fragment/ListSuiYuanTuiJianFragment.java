/*
 * Shows a pull-to-refresh grid of recommended items selected by an integer theme and category,
 * with no per-user modes. newInstance stores both integers in the arguments bundle.
 * loadDataDelayed reads them back for getsuiyuanrecommendlist and appends each successful page to
 * the inherited mListItems. Tapping a cell opens DetailSuiYuanActivity for that item.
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

public class ListSuiYuanTuiJianFragment extends BaseListFragment   {
	public static ListSuiYuanTuiJianFragment newInstance(int theme,int categoryid) {
		ListSuiYuanTuiJianFragment f = new ListSuiYuanTuiJianFragment();

		// Supply 参数
		// as an argument.
		Bundle args = new Bundle();
		args.putInt("theme", theme);
		args.putInt("categoryid", categoryid);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_gridview, container, false);
		mPullRefreshGridView = (PullToRefreshGridView)view;
		initGridViewRefresh();
		// Without an application context, no adapter or click listener is attached, but the
		// delayed refresh below is still posted.
		if (ApplicationContext.get() != null) {
			mAdapter = new ItemSuiYuanAdapter(ApplicationContext.get(), 0,
					mListItems);
			mGridView.setAdapter(mAdapter);
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
											View v, int position, long id) {
					Intent newIntent = new Intent(getActivity(),DetailSuiYuanActivity.class );
					// With SINGLE_TOP, if DetailSuiYuanActivity is already at the top of the task,
					// it is reused and receives the new intent instead of a second copy being
					// started.
					newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					Bundle bundle = new Bundle();
					bundle.putInt("itemId", ((ItemModel) mListItems.get(position)).getId());
					newIntent.putExtras(bundle);
					getActivity().startActivity(newIntent);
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
		// A missing key falls back to 0 for both values.
		int theme=getArguments().getInt("theme",0);
		int categoryid=getArguments().getInt("categoryid",0);
		SFAPIItem.getsuiyuanrecommendlist(theme,categoryid,	pager,
				offset, new SFCallBack<SRModel<ItemModel[]>>() {
							@Override
							public void onSuccess(SRModel<ItemModel[]> srModel) {
								// Any non-zero code is ignored, leaving mListItems and the view
								// unchanged.
								if (srModel.code == 0) {
									mListItems.addAll(Arrays.asList(srModel.data));
									reloadView();
								}
							}
						});

	}


}
