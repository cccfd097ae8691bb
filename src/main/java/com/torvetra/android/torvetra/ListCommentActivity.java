/*
 * Shows the comments for one item in a pull-to-refresh list and lets the user reply to a chosen
 * comment. The item id and theme come from the launching intent. A pull down resets the pager in
 * SFAPIComment and reloads. A pull up loads again without that reset. The activity and its inner
 * adapter share mComments: the adapter replaces it with each successful response and reads it to
 * build rows, while a reply tap stores the chosen comment id in the inherited mCommentId.
 */
package com.torvetra.android.torvetra;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvetra.android.torvetra.api.SFAPIComment;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseCommentActivity;
import com.torvetra.android.torvetra.libraries.UserButton;
import com.torvetra.android.torvetra.model.CommentModel;
import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.utils.AUtil;
import com.torvetra.android.torvetra.utils.AfterListOperation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradevik.chat.EmojiTextView;
import com.pritavan.base.ApplicationContext;
import com.pritavan.base.ViewHolder;
import com.pritavan.ui.FinalBitmapButton;
import com.pritavan.ui.TextIonIcon;
import com.pritavan.util.TimeUtil;
import com.pritavan.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ListCommentActivity extends BaseCommentActivity implements
		AfterListOperation {

	private FinalBitmapButton fb;
	protected PullToRefreshListView mPullRefreshListView;
	private CommentListAdapter mAdapter;
	
	protected ListView mListView;
	/**
	 * Starts as an empty list, but the adapter constructor overwrites it with the null passed at
	 * setup, so it stays null until the first successful load.
	 */
	private List<CommentModel> mComments = new ArrayList<CommentModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);

		setPageTitle("评论");

		// Defaults to 0 when the extra is absent; loadDataDelayed treats ids below 1 as no item.
		mItemId = this.getIntent().getIntExtra("itemId", 0);
		mDetailTheme = this.getIntent().getIntExtra("itemType", 1);

		fb = FinalBitmapButton.create(ApplicationContext.get());

		initPullToRefresh();
		initMessageInputToolBox();
	}

	public void initPullToRefresh() {
		// The null list leaves ArrayAdapter's own storage unused, because getCount and getItem are
		// overridden to read mComments instead.
		mAdapter = new CommentListAdapter(getBaseContext(), 0,null);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		mListView = mPullRefreshListView.getRefreshableView();

		// BOTH enables pull down (full reload) and pull up (load without resetting the pager).
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						reloadCommentList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadComments();
					}
				});
		// setRefreshing() only sets the state in this library: the comments load on that state.
		mPullRefreshListView.setOnPullEventListener((view, state, direction) -> {
			if (state == PullToRefreshBase.State.MANUAL_REFRESHING) reloadCommentList();
		});

		mListView.setAdapter(mAdapter);

		// 延迟一秒触发首次刷新
		mPullRefreshListView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullRefreshListView.setRefreshing();
			}
		}, 1000);
	}
	
	 public void loadDataDelayed(){
	    	if(mItemId>=1){
	    	
				loadComments();
	    	}
	    	
	    }
	 
	
	
	
	@Override
	public void reloadCommentList(){
		// The reset runs before loadComments, whose decision to send a request reads
		// SFAPIComment.getmLastCount().
		SFAPIComment.resetPager();
		loadComments();
	}

	public void loadComments() {
		// With a last count of 0, no request is sent; the spinner stops and the user is told there
		// are no more comments.
		if (SFAPIComment.getmLastCount() < 1) {
			mPullRefreshListView.onRefreshComplete();
			ToastUtil.show("没有更多评论了");
		} else {
			// A success replaces the whole adapter list instead of appending, so a pull up shows
			// only the latest response.
			SFAPIComment.getlist(mDetailTheme, mItemId, 10000,0, 
					new SFCallBack<SRModel<List<CommentModel>>>() {
						@Override
						public void onSuccess(
								SRModel<List<CommentModel>> response) {
							// onRefreshComplete is reached whatever code the server returns.
							if (response.code == 0) {
								List<CommentModel> commentList = response.data;
								Log.v("-- comments count", "--" + commentList.size());
								// An empty response leaves the rows already shown in place.
								if (commentList.size() > 0) {
									mAdapter.setComments(commentList);
								} else {
									ToastUtil.show("没有更多评论了");
								}

							} else {
								ToastUtil.show("加载评论失败");
							}
							mPullRefreshListView.onRefreshComplete();
						}
					});
		}
	}

	public void setItem(ItemModel itemModel) {
		mItem = itemModel;
	}

	/**
	 * 刷新列表
	 */
	@Override
	public void RefreshList() {
		// setRefreshing puts the list into the manual refreshing state, which the pull-event
		// listener turns into a full reload.
		mPullRefreshListView.setRefreshing();
	}

	/**
	 * Rows come from the outer activity's mComments, not from ArrayAdapter's internal list.
	 */
	public class CommentListAdapter extends ArrayAdapter {

		public CommentListAdapter(Context context, int resource,
				List<CommentModel> comments) {
			super(context, resource, comments);
			mComments = comments;
		}

		public void setItem(ArrayList<CommentModel> items) {
			setComments(items);
		}

		public void setComments(List<CommentModel> comments) {
			mComments = comments;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// The null check keeps the list empty before the first load, when mComments is still
			// null.
			return mComments == null ? 0 : mComments.size();
		}

		@Override
		public Object getItem(int position) {
			return mComments.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the row position, not the comment's CommentID.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = getLayoutInflater().inflate(
						R.layout.el_detail_comment_item, parent, false);
			}

			// The row then shows the body, the floor (position + 1, so position 0 shows floor 1),
			// the time, the user name and level. A comment with AtUser gets an HTML reply prefix
			// naming that user; otherwise its Content is shown through stringToEmoji alone.
			CommentModel comment = mComments.get(position);

			if (comment.AtUser != null) {
				((EmojiTextView) ViewHolder.get(v, R.id.item_comment_body))
						.setText(Html
								.fromHtml(String
										.format("<font color='#ff9f35'>回复\"%s\"</font><font color='#101010'>: %s</font>",
												comment.AtUser.getNickName(),
												stringToEmoji(comment.Content))));

			} else {
				((EmojiTextView) ViewHolder.get(v, R.id.item_comment_body))
						.setText(stringToEmoji(comment.Content));
			}

			((TextView) ViewHolder.get(v, R.id.item_comment_floor))
					.setText(position + 1 + "楼");

			((TextView) ViewHolder.get(v, R.id.item_comment_ts)).setText(TimeUtil
					.dateToStringMMDDHHMM(comment.CreatedDate));
			((TextView) ViewHolder.get(v, R.id.item_comment_username))
					.setText(comment.User.getNickName());
			((TextView) ViewHolder.get(v, R.id.item_comment_userlevel_text))
					.setText(comment.User.nameWithLevel(-1));

			final UserButton avatar = (UserButton) ViewHolder.get(v,
					R.id.item_comment_avatar);
			avatar.setUserp(comment.User);

			final int commentid = comment.CommentID;
			TextView item_mrg = (TextView) ViewHolder.get(v, R.id.item_mrg);
			TextIonIcon item_replycms = (TextIonIcon) ViewHolder.get(v,
					R.id.item_replycms);
			// This activity is passed as the AfterListOperation callback.
			AUtil.InitialCommentMRGIcon(getBaseContext(), item_mrg, commentid,
					mDetailTheme, ListCommentActivity.this);

			// The listener is set again on every bind, so a recycled view replies to the comment
			// it now shows, through the captured commentid.
			item_replycms.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					InputMethodManager imm = (InputMethodManager) getApplicationContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// The target id is stored before the keyboard opens, so text typed next is
					// tied to this comment.
					mCommentId = commentid;
					mChatbox.messageEditText.requestFocus();
					imm.showSoftInput(mChatbox.messageEditText,
							InputMethodManager.SHOW_IMPLICIT);
				}
			});

			return v;
		}

	}

}
