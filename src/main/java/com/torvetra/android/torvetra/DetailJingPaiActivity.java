/*
 * Shows the detail screen of one auction item in a pull-to-refresh list. loadDataDelayed fetches
 * the item by the "itemId" intent extra and replaces mItem and mComments, and reloadView then
 * pushes them into ItemDetailJingPaiAdapter, which reads the same two fields to build its rows: a
 * header, one row per picture, a description, one row per bid or comment entry, and a final
 * bidding panel. Binding the bidding panel of a running auction starts two Handler loops on the UI
 * thread. One refreshes the countdown text every second. The other refreshes the latest-offer text
 * and reloads the item every five seconds. The two offer buttons post a bid and then reload, and
 * onDestroy cancels both loops.
 */
package com.torvetra.android.torvetra;

import com.torvetra.android.torvetra.activity.GalleryActivity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvetra.android.torvetra.api.SFAPIComment;
import com.torvetra.android.torvetra.api.SFAPIItem;
import com.torvetra.android.torvetra.api.SFAPIOrder;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseCommentActivity;
import com.torvetra.android.torvetra.libraries.UserButton;
import com.torvetra.android.torvetra.model.AuctionModel;
import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.utils.AUtil;
import com.torvetra.android.torvetra.utils.AfterListOperation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradevik.chat.EmojiTextView;
import com.pritavan.base.ViewHolder;
import com.torvetra.android.torvetra.pritavan.ui.ShareDialog;
import com.pritavan.ui.TextIonIcon;
import com.pritavan.util.ActivityUtil;
import com.pritavan.util.DialogUtil;
import com.pritavan.util.StringUtil;
import com.pritavan.util.TimeUtil;
import com.pritavan.util.ToastUtil;
import com.pritavan.view.StarListView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class DetailJingPaiActivity extends BaseCommentActivity implements
		AfterListOperation {

	/**
	 * Row view types. getViewTypeCount returns LIST_TYPE_COUNT, so every type value must stay in
	 * the range 0 to LIST_TYPE_COUNT - 1 for ListView's recycle pools.
	 */
	private static final int LIST_TYPE_COUNT = 5;
	private static final int LIST_ITEM_TYPE_HEADER = 0;
	private static final int LIST_ITEM_TYPE_PICTURE_LIST = 1;
	private static final int LIST_ITEM_TYPE_DESC = 2;
	private static final int LIST_ITEM_TYPE_COMMENTS = 3;
	private static final int LIST_ITEM_TYPE_AUCTION = 4;

	private ItemDetailJingPaiAdapter mAdapter;
	protected ListView mListView;
	private Picasso mPicasso;
	private Target mShareTarget;
	private static View pictureItemView;
	protected PullToRefreshListView mPullRefreshListView;
	// Auction Timer
	private Handler auctionCountDownTimerHandler = null;
	private Runnable auctionCountDownTimerRunnable = null;
	/**
	 * Points at the countdown TextView of the bidding panel row bound most recently. The countdown
	 * runnable stops rescheduling itself once this reference yields null.
	 */
	protected WeakReference<TextView> auctionCountDownTimerTextView = null;

	/**
	 * Handler and runnable of the five-second loop that shows the latest offer and reloads the
	 * item; LoadAuctionLatedOffer replaces them on each call.
	 */
	private Handler auctionLatedOfferHandler = null;
	private Runnable auctionLatedOfferRunnable = null;
	protected WeakReference<TextView> auctionLatedOfferTextView = null;

	/**
	 * Bid and comment entries shown as comment rows. This list is replaced wholesale, often by a
	 * fixed-size Arrays.asList view, so code must not add to it or remove from it.
	 */
	private List<AuctionModel> mComments = new ArrayList<AuctionModel>();

	/**
	 * Read from the intent in onCreate and 0 when the extra is absent; loadDataDelayed sends no
	 * request for values below 1.
	 */
	private int mItemId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_jingpai);
		setPageTitle("竞拍详情");
		setmDetailTheme(1);
		// initPullToRefresh runs before loadDataDelayed so that mListView exists when the fetch
		// callback reaches reloadView.
		mItemId = getIntent().getIntExtra("itemId", 0);
		mPicasso = Picasso.with(DetailJingPaiActivity.this);
		TextIonIcon rightIcon = (TextIonIcon) findViewById(R.id.nav_icon_right);
		rightIcon.setVisibility(View.VISIBLE);
		rightIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The share icon first loads the thumbnail and opens the share dialog only once
				// the bitmap arrives. Storing the Target in mShareTarget keeps a strong reference,
				// since Picasso holds targets weakly and could drop it before loading finishes.
				DetailJingPaiActivity.this
						.mPicasso
						.load(StringUtil.ImageUrlM(mItem.getThumbPicture()))
						.placeholder(R.drawable.bg_placeholder)
						.into(mShareTarget = new Target() {
							@Override
							public void onBitmapLoaded(Bitmap bitmap,
									Picasso.LoadedFrom from) {
								// For item id 42 the formatted URL ends in "/auctioncontent/42".
								// Locale.US keeps the digits ASCII on every device locale.
								String tmp = "http://share.example/auctioncontent/%1$d";
								String url = String.format(Locale.US,
										tmp, mItem.getId());
								ShareDialog dialog = new ShareDialog(DetailJingPaiActivity.this);
								dialog.setMsg(mItem.getTitle());
								dialog.setUrl(url);
								dialog.setImg(bitmap);
								dialog.show();
							}

							// No dialog opens when the thumbnail fails to load.
							@Override
							public void onBitmapFailed(Drawable errorDrawable) {

							}

							@Override
							public void onPrepareLoad(Drawable placeHolderDrawable) {
							}
						});
			}
		});
		initPullToRefresh(); // initial refresh list
		initMessageInputToolBox(); // initial comment input view
		loadDataDelayed();// load item models
	}

	@Override
	public void onDestroy() {
		// Both loops are removed before super.onDestroy so that no posted tick runs against the
		// destroyed activity.
		if (this.auctionCountDownTimerHandler != null
				&& this.auctionCountDownTimerRunnable != null)
			this.auctionCountDownTimerHandler
					.removeCallbacks(this.auctionCountDownTimerRunnable);
		if (this.auctionLatedOfferHandler != null
				&& this.auctionLatedOfferRunnable != null)
			this.auctionLatedOfferHandler
					.removeCallbacks(this.auctionLatedOfferRunnable);
		super.onDestroy();
	}

	/**
	 * Shared by both bid buttons. The view id picks the offer amount, and any other id leaves it
	 * at 0, so no request is sent.
	 */
	private View.OnClickListener addJingPai = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			int offerprice = 0, itemid = mItem.getId();
			switch (v.getId()) {
			case R.id.offer100_btn:
				offerprice = 100;
				break;
			case R.id.offer200_btn:
				offerprice = 200;
				break;
			default:
				break;
			}
			if (offerprice != 0) {
				// The button is dimmed and disabled until the server answers, which blocks a
				// second bid from a double tap.
				v.setAlpha((float) 0.3);
				v.setEnabled(false);
				SFAPIOrder.addauction(itemid, offerprice,
						new SFCallBack<SRModel<String>>() {
							@Override
							public void onSuccess(SRModel<String> srModel) {
								v.setEnabled(true);
								v.setAlpha((float) 1.0);
								// A non-zero code shows the server's message and skips the reload.
								if (srModel.code != 0) {
									DialogUtil.show("竞拍提示", srModel.message);
									return;
								}
								DialogUtil.show("竞拍提示", "抢拍成功");
								loadDataDelayed();
                                // After a successful bid the list jumps back to the header, where
                                // the current price is shown.
                                mListView.setSelection(0);
							}
						});
			}
		}
	};

	/**
	 * Creates the adapter lazily on the first successful load, then rebinds the item and the
	 * seller views. The comment input box is shown only once the auction has started; when the
	 * countdown text reads "已结束", its visibility is left as it was.
	 */
	private void reloadView() {
		if (mAdapter == null) {
			mAdapter = new ItemDetailJingPaiAdapter();
			mListView.setAdapter(mAdapter);
		}
		mAdapter.setItem(mItem);
		updateUserInfo();
		if (mItem.getAuctionCountDownTimerText().equals("已结束")) {
		} else {
			if (mItem != null) {
				View cv = findViewById(R.id.messageInputToolBox);
				if (!mItem.isAuctionStarted()) {
					if (cv != null) {
						cv.setVisibility(View.GONE);
					}
				} else {
					cv.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	public void initPullToRefresh() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		mListView = mPullRefreshListView.getRefreshableView();
		mListView.setDividerHeight(0);
		// Mode BOTH: pulling down reloads the whole item, and pulling up runs loadComments.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadDataDelayed();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadComments();
					}
				});
		// setRefreshing() (RefreshList) only sets the state in this library: the item reloads on that state.
		mPullRefreshListView.setOnPullEventListener((view, state, direction) -> {
			if (state == PullToRefreshBase.State.MANUAL_REFRESHING) loadDataDelayed();
		});
	}

	/**
	 * Called from onCreate, pull-down, manual refresh, after a bid, from reloadCommentList and
	 * from every five-second tick. Each call sends a new request, and every response that succeeds
	 * overwrites the state in the order the responses arrive.
	 */
	public void loadDataDelayed() {
		if (mItemId < 1)
			return;
		SFAPIItem.getjingpai(mItemId,
				new SFCallBack<SRModel<ItemModel>>() {
					@Override
					public void onSuccess(SRModel<ItemModel> itemModelSRModel) {
						if (itemModelSRModel.code == 0) {
							// On code 0 the item and the bid list are replaced together.
							// Arrays.asList returns a fixed-size list backed by the array. Other
							// codes only end a running refresh.
							mItem = itemModelSRModel.data;
							List<AuctionModel> commentList = Arrays
									.asList(mItem.getAuctionUsers());
							mComments = commentList;
							if (mPullRefreshListView != null
									&& mPullRefreshListView.isRefreshing())
								mPullRefreshListView.onRefreshComplete();
							// reloadView runs after mComments is assigned, so the adapter's row
							// count already includes the new entries.
							reloadView();
							sendBaiduEvent();
						} else if (mPullRefreshListView != null
								&& mPullRefreshListView.isRefreshing()) {
							mPullRefreshListView.onRefreshComplete();
						}
					}
				});
	}

	/**
	 * Fills the seller block from mItem.getUser(). The admin icon is hidden for user types below
	 * 15 and is never set back to visible here.
	 */
	public void updateUserInfo() {
		UserButton avatar = (UserButton) findViewById(R.id.item_cangpin_avatar);
		avatar.setUserp(mItem.getUser());
		TextView nickname = (TextView) findViewById(R.id.item_cangpin_username);
		nickname.setText(mItem.getUser().getNickName());
		TextView userlevel = (TextView) findViewById(R.id.item_cangpin_userlevel_text);
		userlevel.setText(mItem.getUser().nameWithLevel(-1));
		ImageView mgr = (ImageView) findViewById(R.id.item_cangpin_icon_admin);
		if (mItem.getUser().getType() < 15)
			mgr.setVisibility(View.INVISIBLE);
	}

	/**
	 * Pull-up handler. While the auction is running, the bid list arrives with the item, so the
	 * whole item is reloaded. Otherwise, a last count below 1 from SFAPIComment ends the refresh
	 * with a "no more comments" toast. Any other case fetches up to 1000 auction entries starting
	 * at offset 0 and replaces the list.
	 */
	public void loadComments() {
		if (mItem.isInAuctioning() ) {
			loadDataDelayed();
		} else if ((SFAPIComment.getmLastCount() < 1)) {
			mPullRefreshListView.onRefreshComplete();
			ToastUtil.show("没有更多评论了");

		} else {
			SFAPIOrder.getauctionusers(mItemId, 1000, 0,
					new SFCallBack<SRModel<AuctionModel[]>>() {
						@Override
						public void onSuccess(
								SRModel<AuctionModel[]> srModel) {
							if (srModel.code == 0) {
								List<AuctionModel> commentList = Arrays
										.asList(srModel.data);
								Log.v("-- comments count",
										"--" + commentList.size());
								// An empty result keeps the rows already shown and only shows the
								// toast.
								if (commentList.size() > 0)
									mAdapter.setComments(commentList);
								else {
									ToastUtil.show("没有更多评论了");
								}
								mPullRefreshListView.onRefreshComplete();
							}
						}
					});
		}
	}

	@Override
	public void reloadCommentList() {
		// Reloads the whole item, which also refreshes the bid list, rather than fetching comments
		// alone.
		loadDataDelayed();
	}

	/**
	 * Only assigns the field; nothing is redrawn until reloadView or the adapter's setItem runs.
	 */
	public void setItem(ItemModel itemModel) {
		mItem = itemModel;
	}

	// 倒计时
	private synchronized void LoadAuctionCountDownTimer() {
		// Runs on every bind of a running auction's panel. Removing the pending runnable before
		// creating a new one leaves a single countdown loop. The first tick runs at once, and each
		// tick reads mItem when it runs and reposts after 1000 ms, so an item replaced by a reload
		// shows its own time.
		if (mItem!=null&&mItem.isInAuctioning()) {
			if (this.auctionCountDownTimerHandler != null
					&& this.auctionCountDownTimerRunnable != null)
				this.auctionCountDownTimerHandler
						.removeCallbacks(this.auctionCountDownTimerRunnable);
			this.auctionCountDownTimerHandler = new Handler();
			this.auctionCountDownTimerRunnable = new Runnable() {
				@Override
				public void run() {
					if (DetailJingPaiActivity.this.auctionCountDownTimerTextView != null) {
						TextView auctionCountDownTimertxt = null;
						auctionCountDownTimertxt = DetailJingPaiActivity.this.auctionCountDownTimerTextView
								.get();
						if (auctionCountDownTimertxt != null) {
							auctionCountDownTimertxt.setText(mItem
									.getAuctionCountDownTimerText());
							auctionCountDownTimerHandler.postDelayed(this,
									1000);// 设置延迟时间，此处是1秒
						}
					}
				}
			};
			this.auctionCountDownTimerHandler.postDelayed(
					this.auctionCountDownTimerRunnable, 0);// 每隔1s执行
		}
	}

	private synchronized void LoadAuctionLatedOffer() {
		if  (mItem!=null&&mItem.isInAuctioning())
		{
			// Every tick calls loadDataDelayed, and a successful response rebinds the panel and
			// comes back here. A loop that already existed therefore restarts with a 5000 ms delay
			// instead of 0; otherwise each response would trigger another immediate reload without
			// pause.
			boolean restarted = this.auctionLatedOfferRunnable != null;
			if (this.auctionLatedOfferHandler != null
					&& this.auctionLatedOfferRunnable != null)
				this.auctionLatedOfferHandler
						.removeCallbacks(this.auctionLatedOfferRunnable);
			this.auctionLatedOfferHandler = new Handler();
			this.auctionLatedOfferRunnable = new Runnable() {
				@Override
				public void run() {
					if (DetailJingPaiActivity.this.auctionLatedOfferTextView != null) {
						TextView auctionLatedOffertxt = null;
						auctionLatedOffertxt = DetailJingPaiActivity.this.auctionLatedOfferTextView
								.get();
						if (auctionLatedOffertxt != null) {
							String ms = getAuctionLatedOffer();
							if (!ms.equals(auctionLatedOffertxt.getText()))
								auctionLatedOffertxt.setText(ms);
							loadDataDelayed();// 每隔5s刷新竞拍信息
							auctionLatedOfferHandler.postDelayed(this, 5000);// 设置延迟时间，此处是5秒
						}
					}
				}
			};
			this.auctionLatedOfferHandler.postDelayed(
					this.auctionLatedOfferRunnable, restarted ? 5000 : 0);// 每隔5s执行
		}
	}

	/**
	 * Scans the entries in list order and uses the first one with Type 1 and Status 0, the same
	 * values a comment row marks "有效". The price is the Description text between the first comma
	 * and "我要定了". For example, "x,1200我要定了" gives "1200", which is formatted as "最后出价:<nick>
	 * 最新价格:1200元". Without a comma the text is taken from index 0, but a missing "我要定了" makes
	 * substring throw StringIndexOutOfBoundsException.
	 */
	private String getAuctionLatedOffer() {
		if  (mComments.size()==0)
		{
			return "";
		}
		for (int i = 0; i < mComments.size(); i++) {
			AuctionModel m = mComments.get(i);
			if (m.Type == 1 && m.Status == 0) {
				String sp = m.Description.substring(
						m.Description.indexOf(",") + 1,
						m.Description.indexOf("我要定了"));
				return String.format("最后出价:%s  最新价格:%s元",
						m.User.getNickName(), sp);
			}
		}
		return "";
	}

	@Override
	public void RefreshList() {
		// Only puts the list into MANUAL_REFRESHING; the pull-event listener from
		// initPullToRefresh turns that state into loadDataDelayed.
		mPullRefreshListView.setRefreshing();
	}

	/**
	 * Reads and writes the activity's mItem and mComments directly. With P pictures and C entries:
	 * position 0 is the header, 1..P are pictures, P+1 is the description, P+2..P+C+1 are entries,
	 * and P+C+2 is the bidding panel. For P=3 and C=2 the count is 8: 0 header, 1–3 pictures, 4
	 * description, 5–6 entries, 7 panel.
	 */
	public class ItemDetailJingPaiAdapter extends BaseAdapter {
		/**
		 * The position and view of the current getView call are held in fields for the show
		 * helpers, so those helpers must only be called from getView on the UI thread.
		 */
		private int mPosition;

		private View mView;

		public void setItem(ItemModel item) {
			mItem = item;
			notifyDataSetChanged();
		}

		public void setComments(List<AuctionModel> comments) {
			mComments = comments;
			notifyDataSetChanged();
		}

		public int getItemViewType(int position) {
			if (position == 0) {
				return LIST_ITEM_TYPE_HEADER;
			} else if (position < mItem.getPictures().length + 1) {
				return LIST_ITEM_TYPE_PICTURE_LIST;
			} else if (position < mItem.getPictures().length + 2) {
				return LIST_ITEM_TYPE_DESC;
			} else if (position < mItem.getPictures().length + mComments.size()
					+ 2) {
				return LIST_ITEM_TYPE_COMMENTS;
			}
			return LIST_ITEM_TYPE_AUCTION;
		}

		public int getViewTypeCount() {
			return LIST_TYPE_COUNT;
		}

		public int getCount() {
			return mItem.getPictures().length + mComments.size() + 3;
		}

		public Object getItem(int position) {
			// Returns mItem for positions below P+3 and the whole entry list otherwise, never a
			// single entry.
			return (position < mItem.getPictures().length + 3) ? mItem
					: mComments;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// 记录下position和convertView，方便后面取值
			mPosition = position;
			mView = convertView;

			// Each helper reuses mView when ListView supplies a convertView, which comes from the
			// pool of the same view type, and inflates its own layout otherwise.
			switch (getItemViewType(position)) {
			case LIST_ITEM_TYPE_PICTURE_LIST:
				showPictureList(parent);
				break;
			case LIST_ITEM_TYPE_DESC:
				showDescription(parent);
				break;
			case LIST_ITEM_TYPE_COMMENTS:
				showComments(parent);
				break;
			case LIST_ITEM_TYPE_AUCTION:
				showAuction(parent);
				break;
			case LIST_ITEM_TYPE_HEADER:
			default:
				showDetailHeader(parent);
				break;
			}

			return mView;
		}

		/**
		 * The dates fall back to an empty string when getTimerDate is null. The prices and counts
		 * use %d, so their getters must return integer types, or format throws
		 * IllegalFormatConversionException. The star row is always set to 5.
		 */
		private void showDetailHeader(ViewGroup parent) {
			if (mView == null) {
				mView = getLayoutInflater().inflate(
						R.layout.el_detail_jingpai_header, parent, false);
			}
			if (mItem != null) {

				// image
				ImageView imageView = (ImageView) ViewHolder.get(mView,
						R.id.item_cangpin_picture);
				DetailJingPaiActivity.this.mPicasso
						.load(StringUtil.ImageUrlM(mItem.getThumbPicture()))
						.placeholder(R.drawable.bg_placeholder)
						.into(imageView);

				((TextView) ViewHolder.get(mView,R.id.item_jingpai_detail_title)).setText(mItem.getTitle());	// title
				((TextView)ViewHolder.get(mView,R.id.item_jingpai_detail_ts)).setText(mItem.getTimerDate() != null ? TimeUtil.DATE_FORMAT_DATE
								.format(mItem.getTimerDate()) : "");
				((TextView)ViewHolder.get(mView, R.id.item_jingpai_detail_views1)).setText(String.format("%d",
								mItem.getViews()));
				 ((TextView)ViewHolder.get(mView, R.id.item_jingpai_detail_cmmts)).setText(String.format("%d", mItem.getComments()));
				 ((TextView)ViewHolder.get(mView, R.id.item_jingpai_detail_paibaijia)).setText(String.format("¥%d", mItem.getCurrentPrice()));
				 ((TextView)ViewHolder.get(mView, R.id.item_jingpai_detail_qipaijiajia)).setText(String.format("起拍价: ¥%d", mItem.getStartPrice()));
				 ((TextView)ViewHolder.get(mView, R.id.item_jingpai_detail_shichangjia)).setText(String.format("市场价: ¥%d", mItem.getMarketPrice()));

				// star level
				((StarListView) ViewHolder.get(mView,
						R.id.item_jingpai_detail_levelstars)).setStars(
						"个人诚信: ", 5);
				((TextView) ViewHolder.get(mView, R.id.item_jingpai_detail_views))
						.setText(String.format("浏览人数: %d", mItem.getViews()));
				((TextView) ViewHolder.get(mView, R.id.item_jingpai_detail_code))
						.setText(String.format("编号: JP%d", mItem.getId()));
				((TextView) ViewHolder.get(mView, R.id.item_jingpai_detail_danbao))
						.setText(Html.fromHtml("交易方式: 由"
								+ "<font color='#ff9f35'>藏友汇平台</font>"
								+ "担保交易"));

			}
		}

		/**
		 * The row is hidden first and becomes visible only after the index passes its range check.
		 * A single empty picture also collapses the row to 1x1.
		 */
		private void showPictureList(ViewGroup parent) {
			if (mView == null) {
				mView = getLayoutInflater().inflate(
						R.layout.el_detail_picture_item, parent, false);
			}
			mView.setVisibility(View.GONE);
			if (mItem.getPictures().length == 0) return;

			if (mItem.getPictures().length == 1
					&& StringUtil.isEmpty(mItem.getPictures()[0])) {
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						1, 1);
				mView.setLayoutParams(params);
			}

			// Position 1 maps to picture 0, because row 0 is the header.
			final int index = mPosition - 1;

			if (index < 0 || index > mItem.getPictures().length - 1)
				return;

			if (mItem != null) {
				String url = mItem.getPictures()[index];
				// URLs of 10 characters or fewer are not loaded, but the row is still made
				// visible.
				if (url.length() > 10)
					DetailJingPaiActivity.this.mPicasso
							.load(StringUtil.ImageUrlL(url))
							.placeholder(R.drawable.bg_placeholder)
							.into((ImageView) mView);
				mView.setTag(index);
			}
			mView.setVisibility(View.VISIBLE);

			mView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The gallery list puts the thumbnail at 0, which shifts picture i to i + 1.
					// Tapping position 2 gives tag 1, so "current" is pictures.get(2), which is
					// getPictures()[1].
					ArrayList<String> pictures = new ArrayList<String>(
							Arrays.asList(mItem.getPictures()));
					pictures.add(0, mItem.getThumbPicture());
					int currentItemIndex = (Integer) v.getTag();
					Bundle bundle = new Bundle();
					bundle.putString("current", pictures.get(currentItemIndex + 1));
					bundle.putStringArrayList("pictures", pictures);
					ActivityUtil.start(GalleryActivity.class, bundle);
				}
			});
		}

		/**
		 * Binds texture, size and description text when mItem is present.
		 */
		private void showDescription(ViewGroup parent) {
			if (mView == null) {
				mView = getLayoutInflater().inflate(
						R.layout.el_detail_jingpai_description, parent, false);
			}
			if (mItem != null) {
				((TextView)ViewHolder.get(mView, R.id.item_jingpai_detail_caizhi)).setText(mItem.getTexture());
				((TextView)ViewHolder.get(mView, R.id.item_jingpai_detail_guige)).setText(mItem.getStandard());
				((TextView)ViewHolder.get(mView, R.id.item_jingpai_detail_miaoshu)).setText(mItem.getDescription());
			}
		}

		private void showComments(ViewGroup parent) {
			if (mView == null) {
				mView = getLayoutInflater().inflate(
						R.layout.el_detail_comment_auction, parent, false);
				mView.setBackgroundResource(R.color.white);
			}

			// The first entry row sits at position P+2. With P=3, position 5 gives index 0, which
			// is labelled "1楼".
			int index = mPosition - mItem.getPictures().length - 2;

			if (mItem != null&&index >=0 && index + 1 <= mComments.size()) {
				final AuctionModel comment = mComments.get(index);
	
				((TextView) ViewHolder.get(mView, R.id.item_comment_ts))
						.setText(String.format("%02d-%02d %02d:%02d",
								TimeUtil.getMonth(comment.CreatedDate),
								TimeUtil.getDay(comment.CreatedDate),
								TimeUtil.getHour(comment.CreatedDate),
								TimeUtil.getMiniute(comment.CreatedDate)));
				// Replies to a user are prefixed with the orange "回复" label and that user's
				// nickname.
				if (comment.AtUser != null) {
					EmojiTextView temp=((EmojiTextView) ViewHolder.get(mView, R.id.item_comment_body));
					temp.setText(Html.fromHtml(String.format(
							"<font color='#ff9f35'>回复\"%s\"</font><font color='#101010'>: %s</font>",
							comment.AtUser.getNickName(),stringToEmoji(comment.Description))));
				} else {
					((EmojiTextView) ViewHolder.get(mView, R.id.item_comment_body))
							.setText(stringToEmoji(comment.Description));
				}

				((TextView) ViewHolder.get(mView, R.id.item_comment_floor))
				.setText((index + 1) + "楼");
				
				((TextView) ViewHolder.get(mView, R.id.item_comment_ts))
				.setText(TimeUtil
						.dateToStringMMDDHHMM(comment.CreatedDate));
				
				((TextView) ViewHolder.get(mView, R.id.item_comment_username))
				.setText(comment.User.getNickName());
				
				((TextView) ViewHolder.get(mView, R.id.item_comment_userlevel_text))
				.setText(comment.User.nameWithLevel(-1));

				// auction status
				Button btn_auctionstatus = (Button)ViewHolder.get(mView, R.id.btn_auctionstatus);
				// Type 2 entries show no status button. All other types show "有效" on gold when
				// Status is 0 and "出局" on gray otherwise.
				if  (comment.Type == 2) {
					btn_auctionstatus.setVisibility(View.GONE);
				}
				else {
					btn_auctionstatus.setVisibility(View.VISIBLE);
					if (comment.Status == 0) {
						btn_auctionstatus
								.setBackgroundResource(R.drawable.round_button_golden);
						btn_auctionstatus.setText("有效");
					} else {
						btn_auctionstatus
								.setBackgroundResource(R.drawable.round_button_gray);
						btn_auctionstatus.setText("出局");
					}
				}
				// user avatar
				UserButton avatar = (UserButton) ViewHolder.get(mView, R.id.item_comment_avatar);
				avatar.setUserp(comment.User);
				TextView item_mrg=(TextView) ViewHolder.get(mView, R.id.item_mrg);
				TextIonIcon  item_replycms=(TextIonIcon) ViewHolder.get(mView, R.id.item_replycms);
				// Type 1 entries hide the manage and reply icons. Other entries get the manage
				// icon and a reply handler that stores the comment id, focuses the input, opens
				// the keyboard and scrolls to this row's position plus 2.
				if (comment.Type == 1) {
					item_mrg.setVisibility(View.INVISIBLE);
					item_replycms.setVisibility(View.INVISIBLE);
				} else {
					item_mrg.setVisibility(View.VISIBLE);
					item_replycms.setVisibility(View.VISIBLE);
					final int commentid = comment.CommentID;
					final int rowPosition = mPosition;
					AUtil.InitialCommentMRGIcon(getBaseContext(), item_mrg,
							commentid, 1, DetailJingPaiActivity.this);
					item_replycms.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							InputMethodManager imm = (InputMethodManager) getApplicationContext()
									.getSystemService(
											Context.INPUT_METHOD_SERVICE);
							mCommentId = commentid;
							mChatbox.messageEditText.requestFocus();
							imm.showSoftInput(mChatbox.messageEditText,
									InputMethodManager.SHOW_IMPLICIT);
							mPullRefreshListView.getRefreshableView().setSelection(
									rowPosition + 2);
						}
					});
				}
				
			}
		}

		private void showAuction(ViewGroup parent) {
			Log.v("-- show auction", "---");
			// A recycled panel that was hidden earlier is not reused; a fresh layout is inflated,
			// so the collapsed 1x1 view never shows a running auction.
			if (mView == null || mView.getVisibility() != View.VISIBLE) {
				mView = getLayoutInflater().inflate(
						R.layout.el_detail_jingpai_auction, parent, false);
			}
	
			// This check runs on every bind; an auction that is not
			// running collapses the panel to 1x1 and binds no buttons or timers.
			if (!mItem.isInAuctioning()) {
				mView.setVisibility(View.GONE);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						1, 1);
				mView.setLayoutParams(params);
				return;
			}
			// 出价+100
			ImageButton offer100_btn = (ImageButton) ViewHolder.get(mView, R.id.offer100_btn);
			// 出价+200
			ImageButton offer200_btn = (ImageButton) ViewHolder.get(mView, R.id.offer200_btn);
			offer100_btn.setOnClickListener(addJingPai);
			offer200_btn.setOnClickListener(addJingPai);
			// 倒计时
			auctionCountDownTimerTextView = new WeakReference<TextView>(
					(TextView) ViewHolder.get(mView, R.id.timer_txt));
			auctionLatedOfferTextView = new WeakReference<TextView>(
					(TextView) ViewHolder.get(mView, R.id.lastoffer_txt));
			LoadAuctionCountDownTimer();
			LoadAuctionLatedOffer();
	
		}
	}

}
