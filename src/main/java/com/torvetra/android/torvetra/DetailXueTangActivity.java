/*
 * Shows one item as a pull-to-refresh list, with rows built by the inner adapter: a header, one
 * row per picture, an HTML description, a share/button row, then the comments. Pulling down, or
 * setRefreshing through the pull-event listener, fetches the item by id. On success the adapter
 * gets the item, the author views and the owner-only settings icon are refreshed, and comments are
 * fetched when the item has any. Pulling up fetches comments again through SFAPIComment's shared
 * pager. The activity and adapter share mItem, mComments, the share url and the WebView field,
 * which the lifecycle callbacks pause, resume and destroy.
 */
package com.torvetra.android.torvetra;

import com.torvetra.android.torvetra.activity.GalleryActivity;
import com.torvetra.android.torvetra.activity.NewItemActivity;
import android.app.Instrumentation;
import android.content.Context;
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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradevik.chat.EmojiTextView;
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
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * mItem, mDetailTheme, mCommentId and mChatbox are inherited fields that this class and its
 * adapter read and write.
 */
public class DetailXueTangActivity extends BaseCommentActivity implements AfterListOperation {
    /**
     * Row view types returned by getItemViewType. They run from 0 to 4 to stay below
     * LIST_TYPE_COUNT, because ListView needs every type to fall in that range to recycle views by
     * type.
     */
    private static final int LIST_ITEM_TYPE_HEADER = 0;
    private static final int LIST_ITEM_TYPE_PICTURE_LIST = 1;
    private static final int LIST_ITEM_TYPE_DESC = 2;
    private static final int LIST_ITEM_TYPE_BUTTONS = 3;
    private static final int LIST_ITEM_TYPE_COMMENTS = 4;
    private static final int LIST_TYPE_COUNT = 5;
    private static View pictureItemView;
    @Bind(R.id.listView)
    PullToRefreshListView mPullRefreshListView;
    protected ListView mListView;
    private List<CommentModel> mComments = new ArrayList<>();
    private ItemDetailXueTangAdapter mAdapter;
    /**
     * Item id taken from the launching intent. It stays 0 when the extra is absent, and
     * loadDataDelayed only makes a request for ids of 1 or more.
     */
    private int mItemId = 0;
    private FinalBitmapButton fb;

    /**
     * Format template whose single %1$d slot is filled with mItemId in onCreate to build url, the
     * link passed to every share action.
     */
    private String tmp = "http://www.items.example/itemscontent/%1$d";
    private String url = "";

    /**
     * Last description WebView built by showDescription, kept so onPause, onResume and onDestroy
     * can forward lifecycle calls to it. It is null until that row is first shown.
     */
    private WebView webView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_xuetang);
        ButterKnife.bind(this);
        setPageTitle("学堂详情");
        setmDetailTheme(1);
        // find top nav button
        ImageButton leftBtn = (ImageButton) findViewById(R.id.nav_left);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailXueTangActivity.this.finish();
            }
        });

        // get itemId
        TextIonIcon rightIcon = ((TextIonIcon) findViewById(R.id.nav_icon_right));
        rightIcon.setVisibility(View.VISIBLE);
        // Read before url is formatted, because url embeds the id.
        mItemId = getIntent().getIntExtra("itemId", 0);
        url = String.format(Locale.US, tmp, mItemId);
        rightIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // 分享对话框
                ShareDialog dialog = new ShareDialog(DetailXueTangActivity.this);
                // The dialog reads mItem and the cached thumbnail when the icon is clicked, so it
                // shares whichever item was last loaded.
                dialog.setMsg(mItem.getTitle());
                dialog.setUrl(url);
                dialog.setImg(fb.getBitmapFromCache(mItem.getThumbPicture()));
                dialog.show();


            }
        });
        Log.v("--- itemId", " " + mItemId);
        // fb must exist before any row is displayed, since the rows and the share handlers use it
        // to display images and fetch cached thumbnails.
        fb = FinalBitmapButton.create(ApplicationContext.get());
        // initial adapter
        mAdapter = new ItemDetailXueTangAdapter();
        // Placeholder item so getCount, getItemViewType and the share dialog have an item to read
        // before the first fetch finishes.
        mAdapter.setItem(new ItemModel("{\"Title\": \"\", \"ThumbPicture\": \"\"}"));
        // initial pullToRefresh
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
        mListView = mPullRefreshListView.getRefreshableView();
        // BOTH enables both gestures: pulling down reloads the item and pulling up reloads the
        // comments.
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
            if (state == PullToRefreshBase.State.MANUAL_REFRESHING) loadDataDelayed();
        });
        // initial mListView
        mListView.setAdapter(mAdapter);
        mListView.setDividerHeight(0);
        // initial data
        mPullRefreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullRefreshListView.setRefreshing();
            }
        }, 500);
        // init message inputbox
        initMessageInputToolBox();
    }

    @Override
    protected void onPause() {
        // Lifecycle calls are forwarded to the description WebView only once that row has been
        // built.
        if (webView != null)
            webView.onPause();
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null)
            webView.onResume();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy. ButterKnife.unbind then runs the
        // binder's unbind, which nulls mPullRefreshListView.
        if (webView != null)
            webView.destroy();
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    /**
     * On code 0, the item goes into the adapter before updateUserInfo runs, because that method
     * reads mItem. Comments are requested only when the item reports a positive comment count;
     * with zero, the adapter keeps its previous comment list.
     */
    public void loadDataDelayed() {
        if (mItemId >= 1) {
            SFAPIItem.getitembyid(mItemId, new SFCallBack<SRModel<ItemModel>>() {
                @Override
                public void onSuccess(SRModel<ItemModel> itemModelSRModel) {
                    if (itemModelSRModel.code == 0) {
                        final ItemModel item = itemModelSRModel.data;
                        mAdapter.setItem(item);
                        updateUserInfo();
                        // refresh
                        mPullRefreshListView.onRefreshComplete();
                        // 加载评论项列表
                        if (item.getComments() > 0) {
                            // Resets SFAPIComment's shared pager state before the comment request.
                            SFAPIComment.resetPager();
                            loadComments();
                        }

                        sendBaiduEvent();
                    } else {
                        // A non-zero code only stops the refresh indicator, and the adapter keeps
                        // the current item.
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
     * Fills the author views in the activity layout from mItem's user, then runs
     * updateSettingsButton last. The admin icon is hidden for user types below 15 and is never
     * made visible again here, so it stays hidden across reloads.
     */
    public void updateUserInfo() {
        UserButton avatar = (UserButton) findViewById(R.id.item_xuetang_avatar);
        avatar.setUserp(mItem.getUser());
        ((TextView) findViewById(R.id.item_xuetang_username)).setText(mItem.getUser().getNickName());
        ((TextView) findViewById(R.id.item_xuetang_userlevel_text)).setText(mItem.getUser().nameWithLevel(-1));
        if (mItem.getUser().getType() < 15) {
            ((ImageView) findViewById(R.id.item_xuetang_icon_admin)).setVisibility(View.INVISIBLE);
        }

        updateSettingsButton();
    }

    /**
     * When getmLastCount() is below 1, the pull ends with a toast and no request is sent.
     * Otherwise one request replaces mComments with the returned list through setComments instead
     * of appending to it. An empty result shows the same toast and keeps the old comments. The
     * refresh indicator is completed only on code 0.
     */
    public void loadComments() {
        if (SFAPIComment.getmLastCount() < 1) {
            mPullRefreshListView.onRefreshComplete();
            ToastUtil.show("没有更多评论了");
        } else {
            SFAPIComment.getlist(mDetailTheme, mItemId, 10000, 0, new SFCallBack<SRModel<List<CommentModel>>>() {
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

    /**
     * Shows the settings icon only to the item's author. The visibility check attaches the
     * listener once, even though this runs after every item load. Once visible, the icon is not
     * hidden again here.
     */
    public void updateSettingsButton() {
        TextIonIcon settings = (TextIonIcon) findViewById(R.id.detail_xt_settings);
        if (UserModel.currentUser().getId() == mItem.getUser().getId() && settings.getVisibility() != View.VISIBLE) {
            settings.setVisibility(View.VISIBLE);
            // setting button click
            settings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the menu by key press leaves it to onCreateOptionsMenu to decide,
                    // again by owner id, whether edit_menu appears.
                    simulateKey(KeyEvent.KEYCODE_MENU);
                }
            });
        }
    }

    /**
     * Sends a key down and up through Instrumentation on a new thread, because sendKeyDownUpSync
     * waits for the event and may not be called on the main thread. Any exception is printed and
     * swallowed, so the caller gets no failure signal.
     */
    public static void simulateKey(final int KeyCode) { // 在线程里模拟虚拟按钮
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
     * Assigns mItem without notifying the adapter; the adapter's own setItem also redraws the
     * list.
     */
    public void setItem(ItemModel itemModel) {
        mItem = itemModel;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = false;
        if (UserModel.currentUser().getId() == mItem.getUser().getId()) {
            getMenuInflater().inflate(R.menu.edit_menu, menu);
            result = true;
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        if (id == R.id.edit_action_edit) {
            CyhModel.setItem(mItem);
            ActivityUtil.start(NewItemActivity.class);
        } else if (id == R.id.edit_action_delete) {
            if (mItem.getTheme() != 4 && mItem.getTheme() != 5 && mItem.getTheme() != 3) {
                SFAPIItem.deleteitem(mItem.getId(), 0, new SFCallBack<SRModel<String>>() {
                    public void onSuccess(SRModel<String> model) {
                        if (model.code == 0) finish(); else DialogUtil.show(model.message);
                    }
                });
            } else {
                result = false;
                DialogUtil.show("此主题内容不可删除");
            }

        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void RefreshList() {
        mPullRefreshListView.setRefreshing();
    }

    /**
     * Flattens one item and its comments into list rows. getView stores the recycled view and
     * position in mView and mPosition, and the show helpers read and fill those fields, so the
     * helpers only work when called from getView.
     */
    public class ItemDetailXueTangAdapter extends BaseAdapter {
        private View mView;
        private int mPosition;

        public ItemDetailXueTangAdapter() {
        }

        /**
         * Writes the activity's mItem, which getCount, every row and the share handlers read, then
         * redraws the list.
         */
        public void setItem(ItemModel item) {
            mItem = item;
            notifyDataSetChanged();
        }

        public void setComments(List<CommentModel> comments) {
            // Keeps the caller's list object itself as mComments, so later changes to that list
            // appear on the next redraw.
            mComments = comments;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            int result = LIST_ITEM_TYPE_HEADER;

            if (position < 1) {
                result = LIST_ITEM_TYPE_HEADER;
            } else if (position < mItem.getPictures().length + 1) {
                result = LIST_ITEM_TYPE_PICTURE_LIST;
            } else if (position < mItem.getPictures().length + 2) {
                result = LIST_ITEM_TYPE_DESC;
            } else if (position < mItem.getPictures().length + 3) {
                result = LIST_ITEM_TYPE_BUTTONS;
            } else {
                result = LIST_ITEM_TYPE_COMMENTS;
            }

            return result;
        }

        @Override
        public int getViewTypeCount() {
            return LIST_TYPE_COUNT;
        }

        @Override
        public int getCount() {
            // The header, description and buttons are 3 fixed rows, so 2 pictures and 3 comments
            // give 2 + 3 + 3 = 8 rows.
            return mItem.getPictures().length + 3 + mComments.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns mItem for positions below n+4 and the whole comment list for later
            // positions.
            return (position < mItem.getPictures().length + 4) ? mItem : mComments;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Scratch state for the helper called below. Each helper inflates a new view into
            // mView only when no recycled view of its type was passed in.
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
            if (mView == null) {
                mView = getLayoutInflater().inflate(R.layout.el_detail_cangpin_header, parent, false);
            }
            if (mItem != null) {
                ImageView imageView = ViewHolder.get(mView, R.id.item_cangpin_picture);
                fb.display(imageView, mItem.getThumbPicture());
                ((TextView) ViewHolder.get(mView, R.id.item_cangpin_ti)).setText(mItem.getTitle());
                ((TextView) ViewHolder.get(mView, R.id.item_cangpin_ts)).setText(mItem.getCreatedDate() != null ? TimeUtil.DATE_FORMAT_DATE.format(mItem.getCreatedDate()) : "");
                AUtil.InitialLikeIcon(getBaseContext(), (TextView) ViewHolder.get(mView, R.id.item_cangpin_cmmts), mItem, 1);
                ((TextView) ViewHolder.get(mView, R.id.item_cangpin_views)).setText(String.format("%d", mItem.getViews()));
                // Reset to GONE first, because a recycled header may still show the icon from an
                // earlier bind. It becomes visible only when getRankL() is 1.
                ImageView icon_jing = ViewHolder.get(mView, R.id.item_cangpin_jing);
                icon_jing.setVisibility(View.GONE);
                if (mItem.getRankL() == 1) {
                    icon_jing.setVisibility(View.VISIBLE);
                }

            }
        }

        /**
         * Every picture row starts GONE and becomes visible only when mPosition-1 is a valid index
         * into the picture array.
         */
        private void showPictureList(ViewGroup parent) {
            Log.v("-- show pic list", "---");
            // initial view
            if (mView == null) {
                mView = getLayoutInflater().inflate(R.layout.el_detail_picture_item, parent, false);
            }
            mView.setVisibility(View.GONE);

            // shrink the picture item if the only picture is an empty string
            if (mItem.getPictures().length != 0) {
                if (mItem.getPictures().length == 1 && StringUtil.isEmpty(mItem.getPictures()[0])) {
                    // A single empty picture entry is squeezed to a 1x1 row.
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(1, 1);
                    mView.setLayoutParams(params);
                }
                int index = mPosition - 1;
                if (index >= 0 && index <= mItem.getPictures().length - 1) {
                    mView.setVisibility(View.VISIBLE);
                    String url = mItem.getPictures()[index];
                    // Only URLs longer than 10 characters are displayed. The file name after the
                    // last slash is split on dots; with more than 3 parts, parts 1 and 2 are read
                    // as width and height, and the row height is scaled to the list width. For a
                    // name like a.800.600.jpg in a 1080-wide list, the height is 1080*600/800 =
                    // 810. A non-numeric part makes parseInt throw NumberFormatException.
                    if (url.length() > 10) {
                        int nwpsi = url.lastIndexOf('/');
                        String tmp = url.substring(nwpsi + 1, url.length());
                        String[] str = tmp.split("\\.");
                        int width = 0;
                        int height = 0;
                        if (str.length > 3) {
                            width = Integer.parseInt(str[1]);
                        }
                        if (width > 0) {
                            height = Integer.parseInt(str[2]);
                            int widthP = parent.getWidth();
                            mView.getLayoutParams().height = widthP * height / width;
                        }
                        fb.display(mView, StringUtil.ImageUrlL(url));
                        // The click handler reads this tag to know which picture was tapped.
                        mView.setTag(index);
                    }
                    mView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Copies the picture array so the gallery receives the full list, plus
                            // the tapped URL as current.
                            ArrayList<String> pictures = new ArrayList<>(Arrays.asList(mItem.getPictures()));
                            int currentItemIndex = (int) v.getTag();
                            Bundle bundle = new Bundle();
                            bundle.putString("current", pictures.get(currentItemIndex));
                            bundle.putStringArrayList("pictures", pictures);
                            ActivityUtil.start(GalleryActivity.class, bundle);
                        }
                    });
                }
            }
        }

        /**
         * Wraps the description in an HTML page with inline styles and loads it with a null base
         * URL, with JavaScript off. The view is also stored in the activity's webView field so
         * lifecycle calls reach it.
         */
        private void showDescription(ViewGroup parent) {
            if (mView == null) {
                mView = (WebView) getLayoutInflater().inflate(R.layout.el_detail_webview_item, parent, false);
            }
            webView = (WebView) mView;

            String html = "<html><body><style>*{color: #111111;margin:0; padding:0px;font-family: Helvetica neue;line-height: 1.3em;} img{width:100%;} iframe{width:100%} p{margin: 5px 0;} body{background-color: #fffcf4;}</style>" + mItem.getDescription() + "</body></html>";
            // Rewrites only the first margin:0, the one in the universal * rule, to margin:3. The
            // p rule's margin does not match and is left as is.
            html = html.replaceFirst("margin:0", "margin:3");
            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebViewClient());
            webView.getSettings().setJavaScriptEnabled(false);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);


        }

        /**
         * Listeners are attached only when a new buttons row is inflated, since a recycled row
         * already carries them. Each share sends mItem's title, url and the thumbnail bitmap from
         * fb's cache, then logs a StatService event.
         */
        private void showButtons(ViewGroup parent) {
            if (mView == null) {
                mView = getLayoutInflater().inflate(R.layout.el_detail_cangpin_buttons, parent, false);

                mView.findViewById(R.id.btn_sytj_con).setVisibility(View.GONE);

                TextView tv_share_to_weixin_pyq = (TextView) mView.findViewById(R.id.tv_share_to_weixin_pyq);
                TextView tv_share_to_weixin = (TextView) mView.findViewById(R.id.tv_share_to_weixin);
                TextView tv_share_to_weibo = (TextView) mView.findViewById(R.id.tv_share_to_weibo);

                tv_share_to_weixin_pyq.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        WeiXinShare.toCircle(mItem.getTitle(), url, fb.getBitmapFromCache(mItem.getThumbPicture()), " ", null);
                        StatService.onEvent(ApplicationContext.getActivity(), "分享朋友圈", "pass", 1);
                    }
                });

                tv_share_to_weixin.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        WeiXinShare.toFriend(mItem.getTitle(), url, fb.getBitmapFromCache(mItem.getThumbPicture()), " ", null);
                        StatService.onEvent(ApplicationContext.getActivity(), "分享好友", "pass", 1);
                    }
                });

                tv_share_to_weibo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The post text is the title and url separated by a space.
                        String send_msg = String.format(Locale.getDefault(), "%1$s %2$s", mItem.getTitle(), url);
                        new SinaWB(send_msg, fb.getBitmapFromCache(mItem.getThumbPicture())).Send();
                        StatService.onEvent(ApplicationContext.getActivity(), "分享微博", "pass", 1);
                    }
                });
            }

            // The comment count is rewritten on every bind, because it can change after each item
            // load.
            if (mItem != null) {
                ((Button) ViewHolder.get(mView, R.id.item_cangpin_comment_headline)).setText("评论观点 (" + mItem.getComments() + ")");
            }
        }

        /**
         * The comment index is mPosition - n - 3, so with 2 pictures, position 5 is comment 0.
         * Only indexes inside mComments are filled in.
         */
        private void showComments(ViewGroup parent) {
            if (mView == null) {
                mView = getLayoutInflater().inflate(R.layout.el_detail_comment_item, parent, false);
            }
            int index = mPosition - mItem.getPictures().length - 3;
            if (mItem != null && index >= 0 && index + 1 <= mComments.size()) {
                // The floor label set below is index+1, so the first comment is shown as floor 1.
                final CommentModel comment = mComments.get(index);
                // A comment with an AtUser gets an HTML-colored reply prefix naming that user,
                // followed by its content passed through stringToEmoji. Otherwise only the
                // converted content is shown.
                if (comment.AtUser != null) {
                    ((EmojiTextView) ViewHolder.get(mView, R.id.item_comment_body)).setText(Html.fromHtml(String.format("<font color='#ff9f35'>回复\"%s\"</font><font color='#101010'>: %s</font>", comment.AtUser.getNickName(), stringToEmoji(comment.Content))));
                } else {
                    ((EmojiTextView) ViewHolder.get(mView, R.id.item_comment_body)).setText(stringToEmoji(comment.Content));
                }
                ((TextView) ViewHolder.get(mView, R.id.item_comment_floor)).setText((index + 1) + "楼");
                ((TextView) ViewHolder.get(mView, R.id.item_comment_ts)).setText(TimeUtil.dateToStringMMDDHHMM(comment.CreatedDate));
                ((TextView) ViewHolder.get(mView, R.id.item_comment_username)).setText(comment.User.getNickName()); // username
                ((TextView) ViewHolder.get(mView, R.id.item_comment_userlevel_text)).setText(comment.User.nameWithLevel(-1));
                final UserButton avatar = (UserButton) ViewHolder.get(mView, R.id.item_comment_avatar);
                avatar.setUserp(comment.User);

                // The comment id and position are copied into final locals for the reply listener,
                // because mPosition changes on the next getView.
                final int commentid = comment.CommentID;
                TextView item_mrg = ViewHolder.get(mView, R.id.item_mrg);
                final TextIonIcon item_replycms = ViewHolder.get(mView, R.id.item_replycms);
                AUtil.InitialCommentMRGIcon(getBaseContext(), item_mrg, commentid, 1, DetailXueTangActivity.this);
                final int position = mPosition;
                item_replycms.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // On reply, this comment's id is stored in mCommentId for the message box.
                        // The input then takes focus, the soft keyboard opens, and the underlying
                        // ListView selects position+2.
                        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        mCommentId = commentid;
                        mChatbox.messageEditText.requestFocus();
                        imm.showSoftInput(mChatbox.messageEditText, InputMethodManager.SHOW_IMPLICIT);
                        mPullRefreshListView.getRefreshableView().setSelection(position + 2);

                    }
                });
            }
        }
    }

}
