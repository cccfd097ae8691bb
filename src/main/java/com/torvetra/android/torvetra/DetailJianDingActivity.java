/*
 * Shows one appraisal item, chosen by the "itemId" intent extra, as a single pull-to-refresh list,
 * and lets users comment on it or give a verdict. Half a second after onCreate the list enters the
 * refreshing state; the pull event listener turns that into loadDataDelayed. That call fetches the
 * item, installs it through the adapter, fills in the author views and then fetches the comments.
 * The activity and its inner adapter share the inherited mItem and the mComments list, so any
 * setter call followed by notifyDataSetChanged redraws every row. Tapping a verdict button stores
 * a result on mChatbox, and reloadParent clears it again after reloading.
 */
package com.torvetra.android.torvetra;

import com.torvetra.android.torvetra.activity.GalleryActivity;
import com.torvetra.android.torvetra.activity.NewItemActivity;
import android.app.Instrumentation;
import android.content.Context;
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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvetra.android.torvetra.api.SFAPIComment;
import com.torvetra.android.torvetra.api.SFAPIItem;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseCommentActivity;
import com.torvetra.android.torvetra.libraries.UserButton;
import com.torvetra.android.torvetra.model.CommentModel;
import com.torvetra.android.torvetra.model.CyhModel;
import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.model.JianDingModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.model.UserModel;
import com.torvetra.android.torvetra.utils.AUtil;
import com.torvetra.android.torvetra.utils.AfterListOperation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradevik.chat.EmojiTextView;
import com.pritavan.base.ApplicationContext;
import com.pritavan.base.ViewHolder;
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

public class DetailJianDingActivity extends BaseCommentActivity implements AfterListOperation {
    /**
     * Row view types returned by getItemViewType; ListView only recycles a convertView into a row
     * of the same type, so each value must stay within 0 to LIST_TYPE_COUNT - 1.
     */
    private final static int LIST_ITEM_TYPE_HEADER  = 0;
    private final static int LIST_ITEM_TYPE_PICTURE_LIST = 1;
    private final static int LIST_ITEM_TYPE_DESC   = 2;
    private final static int LIST_ITEM_TYPE_BUTTONS = 3;
    private final static int LIST_ITEM_TYPE_COMMENTS  = 4;
    /**
     * Has to equal the number of distinct types above (five), since getViewTypeCount returns it
     * directly.
     */
    private final static int LIST_TYPE_COUNT        = 5;


    /**
     * Comments currently shown in the list. It starts empty so getCount works before any load, and
     * setComments replaces it as a whole rather than appending.
     */
    private List<CommentModel> mComments = new ArrayList<CommentModel>();


    private FinalBitmapButton fb;
    private ItemDetailJianDingAdapter mAdapter;
    /**
     * Stays 0 when the "itemId" extra is absent, and loadDataDelayed does nothing while it is
     * below 1.
     */
    private int mItemId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_cangpin);
        findViewById(R.id.category_kefu).setVisibility(View.GONE);
        // set page title
        setPageTitle("鉴定详情");
        setmDetailTheme(1);

        ImageButton bt_back = (ImageButton)findViewById(R.id.nav_left);
        // The left nav button just finishes the activity.
        bt_back.setVisibility(View.VISIBLE);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // share button
        TextIonIcon btRight = (TextIonIcon) this.findViewById(R.id.nav_icon_right);
        btRight.setVisibility(View.VISIBLE);
        // Builds the share link from the current item id. Locale.US keeps the digits ASCII
        // whatever the device locale, so id 42 formats as "42". Title, link and cached thumbnail
        // bitmap all go to the dialog.
        btRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tmp = "http://www.appraisal-site.example/authenticatecontent/%1$d";
                String url = String.format(Locale.US, tmp, mItem.getId());
                ShareDialog dialog = new ShareDialog(DetailJianDingActivity.this);
                dialog.setMsg(mItem.getTitle());
                dialog.setUrl(url);
                dialog.setImg(fb.getBitmapFromCache(mItem.getThumbPicture()));
                dialog.show();
            }
        });


        Intent intent = getIntent();
        // 0 is the fallback when the extra is missing; it stops any item request in
        // loadDataDelayed.
        mItemId = intent.getIntExtra("itemId", 0);

        // When ApplicationContext.get() returns null, fb is left null.
        if (ApplicationContext.get() != null) {
            fb = FinalBitmapButton.create(ApplicationContext.get());
        }

        initPullToRefresh();

        initMessageInputToolBox();
    }

    protected PullToRefreshListView mPullRefreshListView;
    protected ListView mListView;

    public void initPullToRefresh() {

        // The adapter gets a placeholder item parsed from JSON with an empty title and thumbnail.
        // Row counting and header drawing then have an item to read before the network result
        // arrives.
        mAdapter = new ItemDetailJianDingAdapter();

        ItemModel itm = new ItemModel("{\"Title\": \"\", \"ThumbPicture\": \"\"}");
        mAdapter.setItem(itm);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);

        mListView = mPullRefreshListView.getRefreshableView();

        // BOTH enables both gestures. Pulling down reloads the item, which also reloads comments
        // when it has any. Pulling up only reloads comments.
        mPullRefreshListView.setMode(Mode.BOTH);

        mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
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
        // Zero divider height makes header, pictures, description, appraisal block and comments
        // run together as one page.
        mListView.setAdapter(mAdapter);
        mListView.setDividerHeight(0);

        // Starts the refresh state programmatically after 500 ms; the pull event listener then
        // loads the item.
        mPullRefreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullRefreshListView.setRefreshing();
            }
        }, 500);
    }

    /**
     * Requests the item by mItemId. On code 0 it makes the result the adapter's item, then fills
     * the author views and ends the spinner. It reloads comments from a reset pager only when the
     * item reports more than zero comments.
     */
    public void loadDataDelayed() {
        if (mItemId < 1)
            return;
        SFAPIItem.getitembyid(mItemId, new SFCallBack<SRModel<ItemModel>>() {
            @Override
            public void onSuccess(SRModel<ItemModel> itemModelSRModel) {
                // A non-zero code ends the spinner and keeps whatever item is already shown.
                if (itemModelSRModel.code != 0) {
                    mPullRefreshListView.onRefreshComplete();
                    return;
                }
                ItemModel item = itemModelSRModel.data;
                mAdapter.setItem(item);
                // Must run after setItem, because updateUserInfo reads the new mItem through its
                // user.
                updateUserInfo();
                mPullRefreshListView.onRefreshComplete();
                if (item.getComments() > 0) {
                    // The pager is reset first because loadComments returns early when
                    // SFAPIComment.getmLastCount() is below 1.
                    SFAPIComment.resetPager();
                    loadComments();
                }
                sendBaiduEvent();
            }
        });
    }

    @Override
    public void reloadCommentList() {
        SFAPIComment.resetPager();
        loadComments();
    }

    /**
     * Fills the author avatar, nickname and level label from mItem.getUser() into views looked up
     * by id in the activity's view tree.
     */
    public void updateUserInfo() {
        UserButton avatar = (UserButton) findViewById(R.id.item_cangpin_avatar);
        avatar.setUserp(mItem.getUser());
        TextView username = (TextView) findViewById(R.id.item_cangpin_username);
        username.setText(mItem.getUser().getNickName());

        TextView userLevelText = (TextView) findViewById(R.id.item_cangpin_userlevel_text);
        userLevelText.setText(mItem.getUser().nameWithLevel(-1));


        // A user type below 15 hides the admin icon with INVISIBLE, which keeps its space. Nothing
        // here makes it visible again.
        if(mItem.getUser().getType() < 15) {
            ImageView icon_admin = (ImageView) findViewById(R.id.item_cangpin_icon_admin);
            icon_admin.setVisibility(View.INVISIBLE);
        }

        updateSettingsButton();
    }

    public void updateSettingsButton() {
        final TextIonIcon settings = (TextIonIcon) findViewById(R.id.detail_cp_settings);
        // Only the item's author sees the settings icon. The visibility check means the listener
        // is attached once, however often the item reloads.
        if ((UserModel.currentUser().getId() == mItem.getUser().getId()) && (settings.getVisibility() != View.VISIBLE)) {
            settings.setVisibility(View.VISIBLE);
            settings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends a menu key press, which opens the options menu built in
                    // onCreateOptionsMenu for the author.
                    simulateKey(KeyEvent.KEYCODE_MENU);
                }
            });
        }
    }

    //模拟某一按键
    public static void simulateKey(final int KeyCode) {
        // Instrumentation.sendKeyDownUpSync cannot be called from the main thread, so the key is
        // sent from a new thread. Any exception is printed and swallowed.
        new Thread() {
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
     * Fetches the comment list for mItemId. When the pager's last count is below 1, it stops the
     * spinner and shows the no-more-comments toast without making a request.
     */
    public void loadComments() {
        if (SFAPIComment.getmLastCount() < 1) {
            mPullRefreshListView.onRefreshComplete();
            ToastUtil.show("没有更多评论了");
            return;
        }

        // The returned list replaces mComments through setComments instead of being appended. An
        // empty result keeps the old comments and only shows the toast.
        SFAPIComment.getlist(1, mItemId, 10000, 0, new SFCallBack<SRModel<List<CommentModel>>>() {
            @Override
            public void onSuccess(SRModel<List<CommentModel>> itemModelSRModel) {
                if (itemModelSRModel.code != 0) {
                    return;
                }
                List<CommentModel> commentList = itemModelSRModel.data;
                Log.v("-- comments count", "--" + commentList.size());
                if (commentList.size() > 0) {
                    mAdapter.setComments(commentList);
                } else {
                    ToastUtil.show("没有更多评论了");
                }

                mPullRefreshListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void reloadParent() {
        loadDataDelayed();
        mChatbox.JDResult = -1;
        mChatbox.isAddJD = false;
    }

    public void setItem(ItemModel itemModel) {
        // Assigns the shared item without calling notifyDataSetChanged; the adapter's setItem is
        // the one that redraws.
        mItem = itemModel;
    }

    @Override
    public void RefreshList() {
        // Only sets the refreshing state; the pull event listener registered in initPullToRefresh
        // then calls loadDataDelayed.
        mPullRefreshListView.setRefreshing();
    }

    /**
     * Lays out rows in a fixed order from the shared mItem and mComments: position 0 is the
     * header, then one row per picture, then the description, the appraisal block, and finally the
     * comments. With 2 pictures and 3 comments there are 8 rows: 0 header, 1–2 pictures, 3
     * description, 4 appraisal block, 5–7 comments.
     */
    public class ItemDetailJianDingAdapter extends BaseAdapter {

        /**
         * Scratch state that getView sets before calling a show helper, which reads and replaces
         * it. onDPClick reads mPosition when clicked, so it gets whatever position getView handled
         * most recently.
         */
        private View mView;
        private int mPosition;
        /**
         * The three verdict buttons, cached by showButtons so onDPClick can clear their selection.
         */
        TextView item_detail_jianding_dpzhen;
        TextView item_detail_jianding_dpjia;
        TextView item_detail_jianding_dpbqd;
        public void setItem(ItemModel item) {
            // mItem here is the activity's inherited field, since the adapter declares none.
            // Setting it therefore changes the item that the activity's menu, share and author
            // code also use.
            mItem = item;
            notifyDataSetChanged();
        }

        public void setComments(List<CommentModel> comments) {
            mComments = comments;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // With 3 pictures: position 0 is the header, 1–3 are pictures (below 4), 4 is the
            // description (below 5), 5 is the buttons row (below 6), and 6 and up are comments.
            if (position < 1) {
                return LIST_ITEM_TYPE_HEADER;
            } else if (position < mItem.getPictures().length + 1) {
                return LIST_ITEM_TYPE_PICTURE_LIST;
            } else if (position < mItem.getPictures().length + 2) {
                return LIST_ITEM_TYPE_DESC;
            } else if (position < mItem.getPictures().length + 3) {
                return LIST_ITEM_TYPE_BUTTONS;
            }
            return LIST_ITEM_TYPE_COMMENTS;
        }

        @Override
        public int getViewTypeCount() {
            return LIST_TYPE_COUNT;
        }

        @Override
        public int getCount() {
            // The 3 covers the header, description and buttons rows, which are always counted,
            // even with no pictures and no comments.
            return mItem.getPictures().length + mComments.size() + 3;

        }

        @Override
        public Object getItem(int position) {
            if (position < mItem.getPictures().length + 4) {
                return mItem;
            }
            return mComments;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            mPosition = position;
            mView = convertView;
            switch (getItemViewType(position)) {
                case LIST_ITEM_TYPE_HEADER:
                    showDetailHeader(parent);
                    break;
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
                    break;
            }

            return mView;
        }

        private void showDetailHeader(ViewGroup parent) {
            // The layout is inflated only when no recycled header view is passed in.
            if (mView == null) {
                mView = getLayoutInflater().inflate(R.layout.el_detail_jianding_header, parent, false);
            }
            ImageView imageView = ViewHolder.get(mView, R.id.item_cangpin_picture);
            fb.display(imageView, mItem.getThumbPicture());

            TextView titleView = ViewHolder.get(mView, R.id.item_cangpin_ti);
            titleView.setText(mItem.getTitle());
            TextView tsView = ViewHolder.get(mView, R.id.item_cangpin_ts);
            // A null creation date shows an empty string instead of a formatted date.
            tsView.setText(mItem.getCreatedDate() != null ? TimeUtil.DATE_FORMAT_DATE.format(mItem.getCreatedDate()) : "");

            TextView cmmsView = ViewHolder.get(mView, R.id.item_cangpin_cmmts);
            AUtil.InitialLikeIcon(getBaseContext(), cmmsView, mItem, 1);//赞赏图标

            TextView viewsView = ViewHolder.get(mView, R.id.item_cangpin_views);
            viewsView.setText(String.format("%d", mItem.getViews()));
            ImageView icon_real = ViewHolder.get(mView, R.id.item_jianding_real);
            ImageView icon_faked = ViewHolder.get(mView, R.id.item_jianding_faked);
            // Both icons are hidden before one is shown, so a recycled header keeps no earlier
            // verdict. IsReal 1 shows the real icon, 2 shows the faked icon, and any other value
            // shows neither.
            icon_real.setVisibility(View.GONE);
            icon_faked.setVisibility(View.GONE);
            if(mItem.getIsReal() == 1){
                icon_real.setVisibility(View.VISIBLE);
            }else if(mItem.getIsReal() == 2){
                icon_faked.setVisibility(View.VISIBLE);
            }
        }

        private void showPictureList(ViewGroup parent) {
            Log.v("-- show pic list", "---");
            if (mView == null) {
                mView = getLayoutInflater().inflate(R.layout.el_detail_picture_item, parent, false);
            }
            // The row starts hidden and becomes visible only once a valid picture index is
            // confirmed.
            mView.setVisibility(View.GONE);
            if (mItem.getPictures().length == 0) {
                return;
            } else if ((mItem.getPictures().length == 1) && (StringUtil.isEmpty(mItem.getPictures()[0]))) {
                // A single empty picture string also shrinks the row to 1×1 pixels, so the empty
                // slot takes no space.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(1, 1);
                mView.setLayoutParams(params);
            }
            // Picture rows start at position 1, so position 3 maps to picture index 2. The range
            // check rejects positions outside the picture array.
            final int index = mPosition - 1;
            if (index < 0 || index > mItem.getPictures().length - 1)
                return;
            mView.setVisibility(View.VISIBLE);

            if (mItem != null) {
                String url = mItem.getPictures()[index];
                // URLs of 10 characters or fewer are not loaded, but the row is still tagged and
                // clickable.
                if (url.length() > 10) {
                    fb.display(mView, StringUtil.ImageUrlL(url));
                }
                mView.setTag(index);
            }
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList pictures = new ArrayList(Arrays.asList(mItem.getPictures()));
                    // The tag set above holds the picture index. The gallery opens at that picture
                    // and receives the full list for paging.
                    final int currentItemIndex = (int)view.getTag();
                    Bundle bundle = new Bundle();
                    bundle.putString("current", (String)pictures.get(currentItemIndex));
                    bundle.putStringArrayList("pictures", pictures);
                    ActivityUtil.start(GalleryActivity.class, bundle);
                }
            });
        }

        private void showDescription(ViewGroup parent) {
            if (mView == null) {
                mView = (TextView) getLayoutInflater().inflate(R.layout.el_detail_item_description, parent, false);
            }
            // An empty description leaves the view's text as it was.
            if (mItem.getDescription().length() > 0) {
                ((TextView)mView).setText(mItem.getDescription());
            }
        }

        private void showButtons(ViewGroup parent) {
            // Always inflates a new view and ignores convertView, so the lists of appraisers,
            // records and buttons are built from an empty layout each time.
            mView   = getLayoutInflater().inflate(R.layout.el_detail_jianding_result, parent, false);
            if (mItem == null)
                return;

            List<JianDingModel> jds = mItem.getJianDingList();
            if (jds == null || jds.size() < 1) {//在没有鉴定记录的情况下，看用户是否有鉴定权限
                // The block is removed only when there are no appraisal records and the current
                // user lacks permission. A permitted user with no records gets an empty list, so
                // the verdict buttons below can still appear.
                if (!UserModel.isAllowJD(UserModel.currentUser())) {
                    mView.setVisibility(View.GONE);
                    ((LinearLayout) mView).removeAllViews();
                    return;
                }
                if (jds == null) {
                    jds = new ArrayList<JianDingModel>();
                }
            }
            //有鉴定权限
            mView.setVisibility(View.VISIBLE);
            ImageView item_detail_jianding_resultpic = ((ImageView) mView.findViewById(R.id.item_detail_jianding_resultpic));
            item_detail_jianding_resultpic.setVisibility(View.VISIBLE);
            // Uses the same IsReal codes as the header: 1 real, 2 fake, anything else hides the
            // result picture.
            if(mItem.getIsReal() == 1) {
                item_detail_jianding_resultpic.setImageResource(R.drawable.icon_jianding_real);
            }else if(mItem.getIsReal() == 2) {
                item_detail_jianding_resultpic.setImageResource(R.drawable.icon_jianding_fake);
            }else{
                item_detail_jianding_resultpic.setVisibility(View.GONE);
            }

            LinearLayout item_detail_jianding_piccon1 = ((LinearLayout) mView.findViewById(R.id.item_detail_jianding_piccon1));
            LinearLayout item_detail_jianding_piccon2 = ((LinearLayout) mView.findViewById(R.id.item_detail_jianding_piccon2));
            
            //专家头像
            item_detail_jianding_piccon1.removeAllViews();
            item_detail_jianding_piccon2.removeAllViews();

            // The first two appraisers (i = 0 and 1) go into the first avatar row and the rest
            // into the second. With 3 records, row one holds 2 avatars and row two holds 1.
            for (int i = 0; i < jds.size(); i++) {
                JianDingModel jd = jds.get(i);
                View view;
                if (i > 1)
                    view = getLayoutInflater().inflate(R.layout.el_detail_jianding_result_pic, item_detail_jianding_piccon2, false);
                else
                    view = getLayoutInflater().inflate(R.layout.el_detail_jianding_result_pic, item_detail_jianding_piccon1, false);

                UserButton item_avatar = (UserButton) view.findViewById(R.id.item_avatar);
                item_avatar.setUserp(jd.User);//头像

                TextView item_username = (TextView) view.findViewById(R.id.item_username);
                item_username.setText(jd.User.getNickName());//用户名

                TextView item_userlevel_text = (TextView) view.findViewById(R.id.item_userlevel_text);
                item_userlevel_text.setText(jd.User.nameWithLevel(-1));//用户信息

                if (i > 1)
                    item_detail_jianding_piccon2.addView(view);
                else
                    item_detail_jianding_piccon1.addView(view);
            }
            //专家头像结束了

            //鉴定详情开始
            LinearLayout item_detail_jianding_tctcon = ((LinearLayout) mView.findViewById(R.id.item_detail_jianding_tctcon));
            item_detail_jianding_tctcon.removeAllViews();
            // One detail entry per record, numbered as floor i + 1. Result 1 reads as real, 2 as
            // fake, and any other value as uncertain.
            for (int i = 0; i < jds.size(); i++) {
                JianDingModel jd = jds.get(i);
                View view;
                view = getLayoutInflater().inflate(R.layout.el_detail_jianding_result_tct, item_detail_jianding_tctcon, false);

                UserButton item_comment_avatar = (UserButton) view.findViewById(R.id.item_comment_avatar);
                item_comment_avatar.setUserp(jd.User);//头像

                TextView item_comment_floor = (TextView) view.findViewById(R.id.item_comment_floor);
                item_comment_floor.setText((i + 1) + "楼");//楼层

                TextView item_comment_username = (TextView) view.findViewById(R.id.item_comment_username);
                item_comment_username.setText(jd.User.getNickName());//用户名

                TextView item_comment_userlevel_text = (TextView) view.findViewById(R.id.item_comment_userlevel_text);
                item_comment_userlevel_text.setText(jd.User.nameWithLevel(-1));//用户信息

                TextView item_comment_ts = (TextView) view.findViewById(R.id.item_comment_ts);
                item_comment_ts.setText(TimeUtil.dateToStringMMDDHHMM(jd.CreatedDate));//鉴定时间

                TextView item_comment_resulttxt = (TextView) view.findViewById(R.id.item_comment_resulttxt);
                item_comment_resulttxt.setText(String.format("鉴定结果:%s",jd.Result == 1 ? "真" : jd.Result == 2 ? "假" : "不确定"));//鉴定结果
                TextView item_comment_py = (TextView) view.findViewById(R.id.item_comment_py);
                item_comment_py.setText(String.format("专家评语:%s",jd.Description));//评语

                item_detail_jianding_tctcon.addView(view);
            }
            //鉴定详情结束
            //点评开始
            LinearLayout item_detail_jianding_dpcon = ((LinearLayout) mView.findViewById(R.id.item_detail_jianding_dpcon));
            item_detail_jianding_dpcon.setVisibility(View.GONE);
            // Verdict buttons are offered only while there are fewer than 4 records and the
            // current user is allowed to appraise. With 3 records they show; with 4 they stay
            // hidden.
            if(jds.size() < 4 && UserModel.isAllowJD(UserModel.currentUser())) {
                item_detail_jianding_dpcon.setVisibility(View.VISIBLE);
                item_detail_jianding_dpzhen = (TextView) mView.findViewById(R.id.item_detail_jianding_dpzhen);
                item_detail_jianding_dpjia = (TextView) mView.findViewById(R.id.item_detail_jianding_dpjia);
                item_detail_jianding_dpbqd = (TextView) mView.findViewById(R.id.item_detail_jianding_dpbqd);
                item_detail_jianding_dpzhen.setOnClickListener(onDPClick);
                item_detail_jianding_dpjia.setOnClickListener(onDPClick);
                item_detail_jianding_dpbqd.setOnClickListener(onDPClick);
            }
            //点评结束
            //标题
            TextView titleView = ViewHolder.get(mView, R.id.item_detail_jianding_title);
            titleView.setText(mItem.getTitle());
            //评论观点
            TextView item_detail_jianding_zpinglun = ViewHolder.get(mView, R.id.item_detail_jianding_zpinglun);
            // The count comes from the item's reported comment total, not from the size of
            // mComments.
            item_detail_jianding_zpinglun.setText(String.format("评论观点(%d)", mItem.getComments()));
        }

        private void showComments(ViewGroup parent) {
            if (mView == null) {
                mView = getLayoutInflater().inflate(R.layout.el_detail_comment_item, parent, false);
            }
            // Comment rows start after the header, the pictures, the description and the buttons
            // row. With 2 pictures, position 5 gives index 0, which is shown as floor "1楼". An
            // out-of-range index returns and leaves the view untouched.
            int index = mPosition - mItem.getPictures().length - 3;
            if (mItem == null || index < 0 || index + 1 > mComments.size())
                return;
            CommentModel comment = mComments.get(index);
            // A reply gets an orange "reply to nickname" prefix joined with its content through
            // Html.fromHtml. Plain comments show only the emoji-converted content.
            if(comment.AtUser != null) {
                ((EmojiTextView) ViewHolder.get(mView, R.id.item_comment_body)).setText(Html.fromHtml(String.format("<font color='#ff9f35'>回复\"%s\"</font><font color='#101010'>: %s</font>", comment.AtUser.getNickName(), stringToEmoji(comment.Content))));
            }else {
                ((EmojiTextView) ViewHolder.get(mView, R.id.item_comment_body)).setText(stringToEmoji(comment.Content));
            }

            ((TextView) ViewHolder.get(mView, R.id.item_comment_floor)).setText(index + 1 + "楼");
            ((TextView) ViewHolder.get(mView, R.id.item_comment_username)).setText(comment.User.getNickName());
            ((TextView) ViewHolder.get(mView, R.id.item_comment_userlevel_text)).setText(comment.User.nameWithLevel(-1));

            UserButton avatar = ViewHolder.get(mView, R.id.item_comment_avatar);
            avatar.setUserp(comment.User);

            // Both values are copied into finals for the click listener, because mPosition changes
            // with each later getView call.
            final int commentid = comment.CommentID;
            final int rowPosition = mPosition;
            TextView item_mrg = ViewHolder.get(mView, R.id.item_mrg);
            TextIonIcon item_replycms = ViewHolder.get(mView, R.id.item_replycms);

            AUtil.InitialCommentMRGIcon(getBaseContext(), item_mrg, commentid, 1, DetailJianDingActivity.this);
            item_replycms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InputMethodManager imm = (InputMethodManager) getApplicationContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Records which comment the reply targets in mCommentId, focuses the chat box
                    // input, shows the keyboard and scrolls to two rows past this comment's
                    // position.
                    mCommentId = commentid;
                    mChatbox.messageEditText.requestFocus();
                    imm.showSoftInput(mChatbox.messageEditText,InputMethodManager.SHOW_IMPLICIT);
                    mPullRefreshListView.getRefreshableView().setSelection(rowPosition+2);
                }
            });
        }

        /**
         * Behaves like a radio group: all three buttons are cleared and only the clicked one is
         * selected. It then stores the matching result on the chat box: 1 for the real button, 2
         * for the fake one, 0 for uncertain. Each also sets isAddJD, and 1 and 2 match the Result
         * values used in the record display.
         */
        private View.OnClickListener onDPClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item_detail_jianding_dpzhen.setSelected(false);
                item_detail_jianding_dpjia.setSelected(false);
                item_detail_jianding_dpbqd.setSelected(false);
                v.setSelected(true);

                InputMethodManager imm = (InputMethodManager) getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                mChatbox.messageEditText.requestFocus();
                
                switch (v.getId()){
                    case R.id.item_detail_jianding_dpzhen:
                        mChatbox.JDResult = 1;
                        mChatbox.isAddJD = true;
                        break;
                    case R.id.item_detail_jianding_dpjia:
                        mChatbox.JDResult = 2;
                        mChatbox.isAddJD = true;
                        break;
                    case R.id.item_detail_jianding_dpbqd:
                        mChatbox.JDResult = 0;
                        mChatbox.isAddJD = true;
                        break;
                    default:
                        break;
                }
                
                imm.showSoftInput(mChatbox.messageEditText,InputMethodManager.SHOW_IMPLICIT);
                // Scrolls to mPosition + 2, where mPosition comes from the most recent getView
                // call.
                mPullRefreshListView.getRefreshableView().setSelection(mPosition + 2);
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false shows no menu to anyone but the item's author. The author gets
        // edit_menu.
        if (UserModel.currentUser().getId() != mItem.getUser().getId()) {
            return false;
        }
        getMenuInflater().inflate(R.menu.edit_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean ret = false;
        int id = item.getItemId();
        // Edit passes the item on through CyhModel.setItem before starting NewItemActivity.
        if (id == R.id.edit_action_edit) {
            CyhModel.setItem(mItem);
            ActivityUtil.start(NewItemActivity.class);
            ret = true;
        } else if (id == R.id.edit_action_delete) {
            // Items with theme 3, 4 or 5 show a dialog saying they cannot be deleted and return
            // false. Other themes return true, and unknown menu ids go to the superclass.
            if(mItem.getTheme() == 4 || mItem.getTheme() == 5 || mItem.getTheme() == 3) {
                DialogUtil.show("此主题内容不可删除");
            }else {
                ret = true;
            }
        }else{
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }
}
