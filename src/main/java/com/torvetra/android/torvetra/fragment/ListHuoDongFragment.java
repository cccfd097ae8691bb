/*
 * Lists HuoDongModel entries in a pull-to-refresh grid, filtered by a "huodongtype" argument that
 * newInstance sets to "1". loadDataDelayed reads that argument on each call, sends it with pager
 * and offset to SFAPIHuoDong.getlist, and appends a code 0 response to mListItems before
 * reloadView. onHuodongFilter rewrites the argument, clears the list and restarts the refresh, so
 * the next load uses the new type. The adapter is given a reference to this fragment, and taps
 * open DetailHuoDongActivity.
 */
package com.torvetra.android.torvetra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torvetra.android.torvetra.DetailHuoDongActivity;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.api.SFAPIHuoDong;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseListFragment;
import com.torvetra.android.torvetra.base.item.ItemHuoDongAdapter;
import com.torvetra.android.torvetra.model.HuoDongModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.pritavan.base.ApplicationContext;


import net.tsz.afinal.core.Arrays;

public class ListHuoDongFragment extends BaseListFragment
{
	
	public static ListHuoDongFragment newInstance()
	{
		ListHuoDongFragment fragment = new ListHuoDongFragment();
		Bundle _args = new Bundle();
		_args.putString("huodongtype", "1");
		fragment.setArguments(_args);
		
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_list_listview, container, false);
		mPullRefreshGridView = (PullToRefreshGridView) view;
		initGridViewRefresh();
		
		// Set an OnItemClickListener on the GridView
		mAdapter = new ItemHuoDongAdapter(ApplicationContext.get(),0,mListItems);
		((ItemHuoDongAdapter)mAdapter).listHuoDongFragment = this;
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> root, View view,
					int position, long id)
			{
				// Position 0 is ignored and other positions are shifted by one: tapping position 3
				// opens mListItems entry 2.
				if (position < 1) {
					return;
				}
				Intent detail = new Intent(getActivity(), DetailHuoDongActivity.class);
				detail.putExtra("itemId", ((HuoDongModel) mListItems.get(position - 1)).Id);
				startActivity(detail);
			}
		});
		
		mPullRefreshGridView.postDelayed(new Runnable() {
			@Override
			public void run()
			{
				mPullRefreshGridView.setRefreshing();
			}
		}, 500);

		return view;
	}
	
	
	@Override
	public void loadDataDelayed()
	{		
		String huodongtype = getArguments().getString("huodongtype");
		SFAPIHuoDong.getlist(huodongtype, pager, offset, new SFCallBack<SRModel<HuoDongModel[]>>(){

			@Override
			public void onSuccess(SRModel<HuoDongModel[]> srModel)
			{
				if(srModel.code == 0){
					mListItems.addAll(Arrays.asList(srModel.data));	
					//刷新列表
					reloadView();
				}
			}
			
		});
	}
	
	public void onHuodongFilter(String huodongtype){
		// Changes the same Bundle that loadDataDelayed reads the type from.
		getArguments().putString("huodongtype", huodongtype);
		
		//触发刷新
		mListItems.clear();
		// The list is cleared before refreshing because each load appends; otherwise the new
		// type's entries would follow the old ones.
		mPullRefreshGridView.setRefreshing(true);
	}
}
