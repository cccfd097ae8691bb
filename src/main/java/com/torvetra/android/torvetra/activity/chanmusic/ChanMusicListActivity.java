/*
 * Lists music track names from the musicgetlist API in a pull-to-refresh scroll view, and a tap
 * opens ChanMusicPlayActivity with the tapped position. onCreate binds views, wires the pull
 * listener, and after 500 ms shows the indicator and starts the first load. Each successful reply
 * ends the indicator, stores the array when code is 0, and reloadView builds the adapter once and
 * then only swaps its array. onDestroy unbinds ButterKnife, which nulls music_list, and reloadView
 * checks that field, so a reply arriving after destroy does not touch the list.
 */
package com.torvetra.android.torvetra.activity.chanmusic;

import com.torvetra.android.torvetra.ChanMusicPlayActivity;
import com.torvetra.android.torvetra.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torvetra.android.torvetra.api.SFAPICommon;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseActivity;
import com.torvetra.android.torvetra.model.ChanMusicModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.pritavan.base.ViewHolder;
import com.pritavan.view.ExpandableHeightListView;

public class ChanMusicListActivity extends BaseActivity {
	@Bind(R.id.music_list)
	ExpandableHeightListView music_list;

	protected PullToRefreshScrollView mPullRefreshScrollView;

	private ChanMusicAdapter chanmusicAdapter = null;
	/**
	 * Starts empty and is replaced by the array of each reply with code 0.
	 */
	private ChanMusicModel[] musicdata = new ChanMusicModel[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chanmusiclist);
		ButterKnife.bind(this);
		setPageTitle("禅音");
		this.setLeftButImageResourceId(R.drawable.icon_back);

		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pullToRefreshScrollView);

		// Only pulling down from the top triggers a refresh; there is no load-more from the
		// bottom.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						loadDataDelayed();
					}
				});
		// After 500 ms this shows the refresh indicator and starts the first load.
		mPullRefreshScrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullRefreshScrollView.setRefreshing();
				loadDataDelayed(); // the served library's setRefreshing() shows the indicator without calling the listener
			}
		}, 500);
	}

	public void loadDataDelayed() {
		SFAPICommon.musicgetlist(new SFCallBack<SRModel<ChanMusicModel[]>>(){
			@Override
			public void onSuccess(SRModel<ChanMusicModel[]> srModel) {
				// The indicator is ended whatever the result code, but only when it is actually
				// showing.
				if (mPullRefreshScrollView!=null&&mPullRefreshScrollView.isRefreshing()) {
					mPullRefreshScrollView.onRefreshComplete();	
				}
				// A non-zero code keeps the previous data and leaves the list as it was.
				if (srModel.code==0) {
					musicdata = srModel.data;
					reloadView();
				}
			}
		});
	}
	
	private void reloadView(){
		// Null once onDestroy has unbound the views, so a late reply stops here.
		if (music_list==null) {
			return;
		}
		if (chanmusicAdapter==null) {
			// Resource 0 is never used for inflation, because getView inflates its own item
			// layout.
			chanmusicAdapter = new ChanMusicAdapter(this, 0, musicdata);
			music_list.setExpanded(true);
			music_list.setAdapter(chanmusicAdapter);
			music_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					Intent newintent = new Intent(getBaseContext(), ChanMusicPlayActivity.class);
					// Only the list position is passed, not the model itself.
					newintent.putExtra("currentMusicIndex", position);
					startActivity(newintent);
				}
			});
		}else {
			chanmusicAdapter.setItems(musicdata);
		}
	}
	
	private class ChanMusicAdapter extends ArrayAdapter<ChanMusicModel> {
		/**
		 * getCount and getItem read this array rather than ArrayAdapter's own list, so setItems
		 * can swap the data by replacing this reference.
		 */
		protected ChanMusicModel[] rqcjItems;

		private ChanMusicAdapter(Context context, int resource,
				ChanMusicModel[] objects) {
			super(context, resource, objects);
			this.rqcjItems = objects;
		}

		public void setItems(ChanMusicModel[] items) {
			this.rqcjItems = items;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return this.rqcjItems.length;
		}

		@Override
		public ChanMusicModel getItem(int position) {
			return this.rqcjItems[position];
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Reuses the recycled row when one is given and inflates a new one only otherwise.
			if (view == null) {
				view = getLayoutInflater().inflate(
						R.layout.el_chanmusic_listitem, null);
			}
			
			ChanMusicModel item = getItem(position);
			
			TextView tv_title = ViewHolder.get(view, R.id.tv_title);
			tv_title.setText(item.Name);
			return view;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears music_list through the generated binder, which is the null state reloadView
		// checks for.
		ButterKnife.unbind(this);
	}
}
