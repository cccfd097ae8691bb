/*
 * Shows one collection item in a pull-to-refresh list and handles comments, sharing, chat and
 * owner editing for it. The item id comes from the intent. After a short delay the list is put
 * into refreshing state, and that state starts the item request. A successful load stores the item
 * in the mItem field that the activity and the inner adapter share, then fills the user info and,
 * when the item has comments, loads them. The adapter lays out rows in a fixed order: header, one
 * row per picture, description, buttons, then comments. The description WebView is kept in a field
 * so the activity lifecycle can pause, resume and destroy it.
 */
package com.torvetra.android.torvetra;

import com.torvetra.android.torvetra.activity.GalleryActivity;
import com.torvetra.android.torvetra.activity.NewItemActivity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.torvetra.android.torvetra.activity.suiyuan.SuiYuanTuiJianActivity;
import com.torvetra.android.torvetra.api.SFAPIComment;
import com.torvetra.android.torvetra.api.SFAPIItem;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseCommentActivity;
import com.torvetra.android.torvetra.libraries.UserButton;
import com.torvetra.android.torvetra.libraries.WeiXinShare;
import com.torvetra.android.torvetra.model.CommentModel;
import com.torvetra.android.torvetra.model.CyhModel;
import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.model.UserModel;
import com.torvetra.android.torvetra.utils.AUtil;
import com.torvetra.android.torvetra.utils.AfterListOperation;
import com.torvetra.android.torvetra.util.ChatHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradevik.chat.EmojiTextView;
import com.melnykov.fab.FloatingActionButton;
import com.pritavan.base.ApplicationContext;
import com.pritavan.base.ViewHolder;
import com.pritavan.sinawb.SinaWB;
import com.pritavan.ui.FinalBitmapButton;
import com.torvetra.android.torvetra.pritavan.ui.ShareDialog;
import com.pritavan.ui.TextIonIcon;
import com.pritavan.util.ActivityUtil;
import com.pritavan.util.DialogUtil;
import com.pritavan.util.StringUtil;
import com.pritavan.util.TimeUtil;
import com.pritavan.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.core.Arrays;

public class DetailCangPinActivity extends BaseCommentActivity implements AfterListOperation {

	/**
	 * Row type ids returned by getItemViewType; LIST_TYPE_COUNT must stay equal to the number of
	 * types so ListView recycles each kind separately.
	 */
	static final private int LIST_ITEM_TYPE_HEADER = 0;
	static final private int LIST_ITEM_TYPE_PICTURE_LIST = 1;
	static final private int LIST_ITEM_TYPE_DESC = 2;
	static final private int LIST_ITEM_TYPE_BUTTONS = 3;
	static final private int LIST_ITEM_TYPE_COMMENTS = 4;
	static final private int LIST_TYPE_COUNT = 5;

	/**
	 * Holds the last description row bound by the adapter, so onPause, onResume and onDestroy can
	 * forward to it.
	 */
	private WebView webView = null;

	/**
	 * Replaced as a whole by the adapter's setComments, not appended to; comment rows index into
	 * it.
	 */
	private List<CommentModel> mComments = new ArrayList<CommentModel>();

	protected PullToRefreshListView mPullRefreshListView;
	protected ListView mListView;
	private ItemDetailCangPinAdapter mAdapter;
	private int mItemId = 0;

	/**
	 * Format pattern for the item's page address; %1$d takes the item id.
	 */
	private String tmp = "http://www.shop.example/itemscontent/%1$d";
	private String url = "";
	private static View pictureItemView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_detail_cangpin);

		setPageTitle("藏品详情");
		setmDetailTheme(1);

		// The chat button builds its bundle at click time from the loaded item, so the page
		// address uses mItem.getId() rather than the id from the intent.
		category_kefu = (FloatingActionButton)findViewById(R.id.category_kefu);
		category_kefu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("fromType", "0");
				bundle.putInt("touserid", 0);
				bundle.putInt("viewitemid", getIntent().getIntExtra("itemId", 0));
				String tmp = "http://www.shop.example/itemscontent/%1$d";
				String url = String.format(Locale.US, tmp, mItem.getId());
				bundle.putString("title", "我正在看:");
				bundle.putString("price","￥：待定" );
				bundle.putString("desc","藏品"+"-"+mItem.getTitle());
				bundle.putString("img_url",mItem.getThumbPicture());
				bundle.putString("item_url",url);
				bundle.putString("type","cangpin");
				ChatHelper.JumpToChat(DetailCangPinActivity.this, bundle);
			}
		});

		ImageButton leftBtn = (ImageButton) findViewById(R.id.nav_left);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailCangPinActivity.this.finish();
            }
        });

		TextIonIcon rightIcon = (TextIonIcon) findViewById(R.id.nav_icon_right);
		rightIcon.setVisibility(View.VISIBLE);

		// Falls back to 0 when the extra is missing, which makes loadDataDelayed skip the request.
		mItemId = getIntent().getIntExtra("itemId", 0);

		// Built once from the intent id; the share dialog and the three share buttons all reuse
		// this value.
		url = String.format(Locale.US, tmp, mItemId);
		rightIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ShareDialog dialog = new ShareDialog(DetailCangPinActivity.this);
				dialog.setMsg(mItem.getTitle());
				dialog.setUrl(url);
				// Uses the thumbnail only if it is already in the bitmap cache, which the header
				// row fills when it displays the picture.
				dialog.setImg(fb.getBitmapFromCache(mItem.getThumbPicture()));
				dialog.show();
			}
		});

		// fb must exist before the list binds any row, because every row type except comments and
		// description displays images through it; that is why it is created before
		// initPullToRefresh.
		fb = FinalBitmapButton.create(ApplicationContext.get());
		initPullToRefresh();
		initMessageInputToolBox();
	}

	/**
	 * Sets up the list so that pulling down reloads the whole item and pulling up loads comments,
	 * then starts the first load.
	 */
	public void initPullToRefresh() {
		mAdapter = new ItemDetailCangPinAdapter();
		// A placeholder item with empty title and thumbnail gives the adapter something to read
		// before the first request returns.
		mAdapter.setItem(new ItemModel("{\"Title\": \"\", \"ThumbPicture\": \"\"}"));

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		mListView = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadDataDelayed();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadComments();
			}

		});
		// setRefreshing() only sets the state in this library: the item loads on that state.
		mPullRefreshListView.setOnPullEventListener((view, state, direction) -> {
			// Both the delayed first refresh and RefreshList reach loadDataDelayed through this
			// listener, not through onRefreshListener.
			if (state == PullToRefreshBase.State.MANUAL_REFRESHING) loadDataDelayed();
		});
		mListView.setAdapter(mAdapter);
		mListView.setDividerHeight(0);

		// Waits 500 ms before entering refreshing state, and that state triggers the first item
		// load.
		mPullRefreshListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullRefreshListView.setRefreshing();
			}
		}, 500);

	}

	/**
	 * Requests the item only for ids of 1 or more. On code 0 it stores the item, fills the user
	 * views and ends the refresh. If the item reports any comments, it resets the comment pager
	 * before loading them, so paging starts from the beginning. It then sends the statistics
	 * event. Any other code only ends the refresh.
	 */
	public void loadDataDelayed() {
		if (mItemId >= 1) {
			SFAPIItem.getitembyid(mItemId, new SFCallBack<SRModel<ItemModel>>() {
				@Override
				public void onSuccess(SRModel<ItemModel> itemModelSRModel) {
					if (itemModelSRModel.code == 0) {
						ItemModel item = itemModelSRModel.data;
						mAdapter.setItem(item);
						updateUserInfo();
						mPullRefreshListView.onRefreshComplete();

						if (item.getComments() > 0) {
							SFAPIComment.resetPager();
							loadComments();
						}

						sendBaiduEvent();
					} else {
						mPullRefreshListView.onRefreshComplete();
					}
				}
			});
		}
	}
	@Override
	public void reloadCommentList() {
		SFAPIComment.resetPager();
		loadComments();
	}
	/**
	 * Reads the views by id from the activity layout, so it works on the header row only once that
	 * row has been inflated into the list.
	 */
	public void updateUserInfo() {
		UserButton avatar = (UserButton) findViewById(R.id.item_cangpin_avatar);
		avatar.setUserp(mItem.getUser());

		TextView view = (TextView) findViewById(R.id.item_cangpin_username);
		view.setText(mItem.getUser().getNickName());

		TextView level_text = (TextView) findViewById(R.id.item_cangpin_userlevel_text);
		level_text.setText(mItem.getUser().nameWithLevel(-1));

		// The admin icon is made INVISIBLE, not GONE, for user types below 15, so it keeps its
		// space in the layout.
		if (mItem.getUser().getType() < 15)
			((ImageView) findViewById(R.id.item_cangpin_icon_admin)).setVisibility(View.INVISIBLE);

		updateSettingsButton();
	}

	/**
	 * Shown only when the current user owns the item. The visibility test ensures the listener is
	 * attached only once across repeated loads.
	 */
	public void updateSettingsButton() {
		TextIonIcon settings = (TextIonIcon) findViewById(R.id.detail_cp_settings);
		if (UserModel.currentUser().getId() == mItem.getUser().getId() && settings.getVisibility() != View.VISIBLE) {
			settings.setVisibility(View.VISIBLE);
			settings.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// opens the options menu
					simulateKey(KeyEvent.KEYCODE_MENU);
				}
			});
		}
	}

	// sends a key press on a background thread, as sendKeyDownUpSync may not run on the main thread
	public static void simulateKey(final int KeyCode) {
		new Thread() {
			@Override
			public void run() {
				try {
					Instrumentation inst = new Instrumentation();
					inst.sendKeyDownUpSync(KeyCode);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * If the pager's last count is below 1, it ends the refresh and shows a toast without sending
	 * a request. Otherwise it requests the list with fixed arguments. A non-empty result replaces
	 * the whole comment list, and an empty one shows a toast. The refresh is ended only when the
	 * response code is 0.
	 */
	public void loadComments() {
		if (SFAPIComment.getmLastCount() < 1) {
			mPullRefreshListView.onRefreshComplete();
			ToastUtil.show("没有更多评论了");
		} else {
			SFAPIComment.getlist(1, mItemId, 10000, 0, new SFCallBack<SRModel<List<CommentModel>>>() {
				@Override
				public void onSuccess(SRModel<List<CommentModel>> itemModelSRModel) {
					if (itemModelSRModel.code == 0) {
						List<CommentModel> commentList = itemModelSRModel.data;
						Log.v("-- comments count", "--" + commentList.size());
						if (commentList.size() > 0) {
							mAdapter.setComments(commentList);
						} else {
							ToastUtil.show("没有更多评论了");
						}

						mPullRefreshListView.onRefreshComplete();
					}
				}
			});
		}
	}

	public void setItem(ItemModel itemModel) {
		mItem = itemModel;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (UserModel.currentUser().getId() != mItem.getUser().getId()) {
			return false;
		}

		getMenuInflater().inflate(R.menu.edit_menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		boolean back = true;
		// Edit hands the item over through CyhModel's static setter before starting
		// NewItemActivity, which reads it from there.
		if (id == R.id.edit_action_edit) {
			CyhModel.setItem(mItem);
			ActivityUtil.start(NewItemActivity.class);
		} else if (id == R.id.edit_action_delete) {
			// Items with theme 3, 4 or 5 cannot be deleted: a dialog is shown and false is
			// returned instead of calling the server.
			if (mItem.getTheme() == 4 || mItem.getTheme() == 5 || mItem.getTheme() == 3) {
				DialogUtil.show("此主题内容不可删除");
				back = false;
			} else {
				SFAPIItem.deleteitem(mItem.getId(), 0, new SFCallBack<SRModel<String>>() {
					public void onSuccess(SRModel<String> model) {
						// The screen closes only when the server answers code 0; any other code
						// shows the server's message and leaves the screen open.
						if (model.code == 0) finish(); else DialogUtil.show(model.message);
					}
				});
			}
		} else {
			back = super.onOptionsItemSelected(item);
		}
		return back;
	}

	private FinalBitmapButton fb;
	private FloatingActionButton category_kefu = null;

	/**
	 * Works on the activity's mItem and mComments directly. getView stores the row view and
	 * position in mView and mPosition, and the show methods read them from there.
	 */
	public class ItemDetailCangPinAdapter extends BaseAdapter {

		private View mView;
		private int mPosition;

		public void setItem(ItemModel item) {
			mItem = item;
			notifyDataSetChanged();
		}

		public void setComments(List<CommentModel> comments) {
			mComments = comments;
			notifyDataSetChanged();
		}

		@Override
		public int getItemViewType(int position) {
			// With 3 pictures: position 0 is the header, 1 to 3 are pictures, 4 is the
			// description, 5 the buttons, and 6 onward are comments.
			int ret = LIST_ITEM_TYPE_HEADER;
			if (position < 1) {
				ret = LIST_ITEM_TYPE_HEADER;
			} else if (position < mItem.getPictures().length + 1) {
				ret = LIST_ITEM_TYPE_PICTURE_LIST;
			} else if (position < mItem.getPictures().length + 2) {
				ret = LIST_ITEM_TYPE_DESC;
			} else if (position < mItem.getPictures().length + 3) {
				ret = LIST_ITEM_TYPE_BUTTONS;
			} else {
				ret = LIST_ITEM_TYPE_COMMENTS;
			}
			return ret;
		}

		@Override
		public int getViewTypeCount() {
			return LIST_TYPE_COUNT;
		}

		@Override
		public int getCount() {
			// The 3 covers the header, description and button rows. For example, 3 pictures and 2
			// comments give 3 + 2 + 3 = 8 rows.
			return mItem.getPictures().length + mComments.size() + 3;
		}

		@Override
		public Object getItem(int position) {
			// Every non-comment row returns the item, and every comment row returns the whole
			// comment list rather than a single comment.
			if (position < mItem.getPictures().length + 3) {
				return mItem;
			} else {
				return mComments;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each show method binds into mView and may inflate a new view when none was recycled;
			// whatever mView holds afterwards is returned.
			mPosition = position;
			mView = convertView;
			switch (getItemViewType(position)) {
				case LIST_ITEM_TYPE_PICTURE_LIST:
					showPictureList(parent);
					break;
				case LIST_ITEM_TYPE_DESC:
					showDescription(parent);
					break;
				case LIST_ITEM_TYPE_BUTTONS:
					showButtons(parent);
					break;
				case LIST_ITEM_TYPE_COMMENTS:
					showComments(parent);
					break;
				default:
					showDetailHeader(parent);
					break;
			}
			return mView;
		}

		private void showDetailHeader(ViewGroup parent) {
			// Views are inflated only when no recycled view is passed in; otherwise the recycled
			// view is rebound with the current item.
			if (mView == null) {
				mView = getLayoutInflater().inflate(R.layout.el_detail_cangpin_header, parent, false);
			}

			if (mItem != null) {
				ImageView imageView = ViewHolder.get(mView, R.id.item_cangpin_picture);
				fb.display(imageView, mItem.getThumbPicture());

				TextView text 	= ViewHolder.get(mView, R.id.item_cangpin_ti);
				text.setText(mItem.getTitle());

				text  	= ViewHolder.get(mView, R.id.item_cangpin_ts);
				text.setText(mItem.getCreatedDate() != null ? TimeUtil.DATE_FORMAT_DATE.format(mItem.getCreatedDate()) : "");
				AUtil.InitialLikeIcon(getBaseContext(), (TextView) ViewHolder.get(mView, R.id.item_cangpin_cmmts), mItem, 1);

				text 	= ViewHolder.get(mView, R.id.item_cangpin_views);
				text.setText(String.format("%d", mItem.getViews()));

				ImageView icon_jing = (ImageView) ViewHolder.get(mView, R.id.item_cangpin_jing);
				// Reset to GONE first because recycled headers may still show the icon from an
				// earlier bind; it is made visible again only when rank L is 1.
				icon_jing.setVisibility(View.GONE);

				if (mItem.getRankL() == 1) {
					icon_jing.setVisibility(View.VISIBLE);
				}
			}
		}

		private void showPictureList(ViewGroup parent) {
			if (mView == null) {
				mView = getLayoutInflater().inflate(R.layout.el_detail_picture_item, parent, false);
			}

			// Subtracts 1 because row 0 is the header. An index out of range leaves the view
			// unbound.
			int position = mPosition - 1;

			if (position < 0 || position > mItem.getPictures().length - 1) {
				return;
			}

			if (mItem != null) {
				String item = mItem.getPictures()[position];
				// Paths of 10 characters or less are neither sized nor loaded.
				if (item.length() > 10) {
					String fileName = item.substring(item.lastIndexOf('/')+1, item.length());
					String[] tmp = fileName.split("\\.");
					// The file name is split on dots, and parts 1 and 2 are used as width and
					// height. For "a.800.600.jpg" in a 1080-pixel-wide list, the row height
					// becomes 600 * 1080 / 800 = 810. The check on part 1 avoids dividing by zero.
					if (tmp.length > 3 && Integer.parseInt(tmp[1]) > 0) {
						int width = parent.getWidth();
						int cwidth = Integer.parseInt(tmp[2]) * width / Integer.parseInt(tmp[1]);
						mView.getLayoutParams().height = cwidth;
					}
					fb.display(mView, StringUtil.ImageUrlL(item));
				}
				final int p = position;
				// The picture index is stored as a tag, because the click listener below reads it
				// from the clicked view rather than from a captured variable.
				mView.setTag(p);
			}

			mView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The gallery gets the full picture list plus the path at the tapped index as
					// its starting picture.
					ArrayList<String> arrayList = new ArrayList<String>(Arrays.asList(mItem.getPictures()));
					Bundle bundle = new Bundle();
					int current = (Integer) view.getTag();
					bundle.putString("current", arrayList.get(current));
					bundle.putStringArrayList("pictures", arrayList);
					ActivityUtil.start(GalleryActivity.class, bundle);
				}
			});
		}

		private void showDescription(ViewGroup parent) {
			if (mView == null) {
				mView = (WebView) getLayoutInflater().inflate(R.layout.el_detail_webview_item, parent, false);
			}
			// Remembered for the lifecycle methods. The cast requires the description layout's
			// root to be a WebView.
			webView = (WebView) mView;

			String html="<html><body>"+
					"<style>*{color: #111111;" +
					"margin:0; padding:0px;" +
					"font-family: Helvetica neue;" +
					"line-height: 1.3em;}" +
					" img{width:100%;}" +
					" iframe{width:100%}" +
					" p{margin: 5px 0;} body{background-color: #fffcf4;}" +
					"</style>"+mItem.getDescription()+"</body></html>";
			// Replaces only the first "margin:0", which belongs to the * rule, so every element
			// gets margin 3 instead of 0.
			html = html.replaceFirst("margin:0","margin:3");

			webView.setWebChromeClient(new WebChromeClient());
			webView.setWebViewClient(new WebViewClient());

			webView.getSettings().setJavaScriptEnabled(false);
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webView.getSettings().setAllowFileAccess(true);

			// Loaded with no base URL, so any relative links in the description have nothing to
			// resolve against.
			webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		}

		private void showButtons(ViewGroup parent) {
			if (mView == null) {
				// Listeners are attached only when the row is first inflated. They read mItem and
				// url when clicked, so they still use the current item after a reload.
				mView = getLayoutInflater().inflate(R.layout.el_detail_cangpin_buttons, parent, false);
				Button btn_sytj = (Button) mView.findViewById(R.id.btn_sytj);
				TextView tv_share_to_weixin_pyq = (TextView) mView.findViewById(R.id.tv_share_to_weixin_pyq);
				TextView tv_share_to_weixin = (TextView) mView.findViewById(R.id.tv_share_to_weixin);
				TextView tv_share_to_weibo = (TextView) mView.findViewById(R.id.tv_share_to_weibo);
				tv_share_to_weixin_pyq.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WeiXinShare.toCircle(mItem.getTitle(), url, fb.getBitmapFromCache(mItem.getThumbPicture()), " ", null);
						StatService.onEvent(ApplicationContext.getActivity(), "分享朋友圈", "pass", 1);
					}
				});
				tv_share_to_weixin.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WeiXinShare.toFriend(mItem.getTitle(), url, fb.getBitmapFromCache(mItem.getThumbPicture()), " ", null);
						StatService.onEvent(ApplicationContext.getActivity(), "分享好友", "pass", 1);
					}
				});
				tv_share_to_weibo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String send_msg = String.format(Locale.getDefault(), "%1$s %2$s", mItem.getTitle(), url);
						new SinaWB(send_msg, fb.getBitmapFromCache(mItem.getThumbPicture())).Send();
						StatService.onEvent(ApplicationContext.getActivity(), "分享微博", "pass", 1);
					}
				});
				btn_sytj.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(getApplicationContext(), SuiYuanTuiJianActivity.class);
						i.putExtra("theme", mItem.getTheme());
						i.putExtra("categoryid", mItem.getCategoryID());
						startActivity(i);
					}
				});
			}

			if (mItem != null) {
				// Updated on every bind so the comment count follows the latest loaded item.
				Button btn = ViewHolder.get(mView, R.id.item_cangpin_comment_headline);
				btn.setText("评论观点" + " (" + mItem.getComments() + ")");
			}
		}

		private void showComments(ViewGroup parent) {
			if (mView == null) {
				mView = getLayoutInflater().inflate(R.layout.el_detail_comment_item, parent, false);
			}


			// Removes the picture rows and the three fixed rows. With 3 pictures, row 6 maps to
			// comment 0, which is labelled floor 1.
			int position = mPosition - mItem.getPictures().length - 3;

			if (mItem != null && position >= 0 && position + 1 <= mComments.size()) {
				CommentModel item = mComments.get(position);

				// When the comment replies to a user, a colored reply prefix with that user's
				// nickname is shown before the content, built as HTML.
				if (item.AtUser != null) {
					((EmojiTextView) ViewHolder.get(mView, R.id.item_comment_body)).setText(Html.fromHtml(String.format("<font color='#ff9f35'>回复\"%s\"</font><font color='#101010'>: %s</font>", item.AtUser.getNickName(), stringToEmoji(item.Content))));
				}else {
					((EmojiTextView) ViewHolder.get(mView, R.id.item_comment_body)).setText(stringToEmoji(item.Content));
				}

				((TextView) ViewHolder.get(mView, R.id.item_comment_floor)).setText((position + 1) + "楼");
				((TextView) ViewHolder.get(mView, R.id.item_comment_ts)).setText(TimeUtil.dateToStringMMDDHHMM(item.CreatedDate));

				((TextView) ViewHolder.get(mView, R.id.item_comment_username)).setText(item.User.getNickName());
				((TextView) ViewHolder.get(mView, R.id.item_comment_userlevel_text)).setText(item.User.nameWithLevel(-1));
				UserButton avatar = (UserButton) ViewHolder.get(mView, R.id.item_comment_avatar);
				avatar.setUserp(item.User);
				// Copied into finals so the reply listener keeps this row's comment id and
				// position even after the view is recycled.
				final int cid = item.CommentID;
				final int row = mPosition;
				TextView item_mrg 		= (TextView) ViewHolder.get(mView, R.id.item_mrg);
				TextIonIcon item_replycms 	= (TextIonIcon) ViewHolder.get(mView, R.id.item_replycms);
				// Passes this activity as the callback object for the comment icon's actions.
				AUtil.InitialCommentMRGIcon(getBaseContext(), item_mrg , cid, 1, DetailCangPinActivity.this);
				item_replycms.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService (INPUT_METHOD_SERVICE);
						// Stores the comment id in the inherited mCommentId before focusing the
						// input, so the next message is tied to this comment.
						mCommentId = cid;
						mChatbox.messageEditText.requestFocus();
						imm.showSoftInput(mChatbox.messageEditText, InputMethodManager.SHOW_IMPLICIT);
						// Scrolls to the list row two past this adapter position so the replied
						// comment is in view.
						mPullRefreshListView.getRefreshableView().setSelection(row + 2);
					}

				});


			}
		}
	}

	@Override
	public void RefreshList() {
		// Only enters refreshing state; the pull-event listener then reloads the item.
		mPullRefreshListView.setRefreshing();
	}

	@Override
	protected void onPause() {
		// Pauses the description WebView along with the activity.
		if (webView != null) {
			webView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (webView != null) {
			webView.onResume();
		}
	}

	@Override
	protected void onDestroy() {
		// Pauses and destroys the description WebView, then clears the field so later lifecycle
		// calls skip it.
		if (webView != null) {
			webView.onPause();
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

}
