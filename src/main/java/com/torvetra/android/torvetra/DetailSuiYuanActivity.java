/*
 * Shows one fixed-price item's detail page as a single pull-to-refresh list, and wires the bottom
 * bar to the cart, chat and share actions. loadDataDelayed fetches the item by the id passed in
 * the intent and stores it in mItem. It then builds or refreshes the adapter, fills the seller
 * panel and, when the item has comments, fetches them into mComments. The inner adapter reads
 * mItem and mComments directly, so both must be set before the list draws. Rows are derived from
 * position: one header, one row per picture, a description row, a button row, then one row per
 * comment.
 */
package com.torvetra.android.torvetra;

import com.torvetra.android.torvetra.activity.GalleryActivity;
import com.torvetra.android.torvetra.activity.NewItemActivity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.torvetra.android.torvetra.activity.cart.CartActivity;
import com.torvetra.android.torvetra.activity.cart.PayActivity;
import com.torvetra.android.torvetra.activity.suiyuan.SuiYuanTuiJianActivity;
import com.torvetra.android.torvetra.api.SFAPIComment;
import com.torvetra.android.torvetra.api.SFAPIItem;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseCommentActivity;
import com.torvetra.android.torvetra.base.Singleton;
import com.torvetra.android.torvetra.libraries.UserButton;
import com.torvetra.android.torvetra.model.CommentModel;
import com.torvetra.android.torvetra.model.CyhModel;
import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.model.UserModel;
import com.torvetra.android.torvetra.utils.AUtil;
import com.torvetra.android.torvetra.util.ChatHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pritavan.base.ApplicationContext;
import com.pritavan.base.ViewHolder;
import com.pritavan.ui.FinalBitmapButton;
import com.torvetra.android.torvetra.pritavan.ui.ShareDialog;
import com.pritavan.ui.TextIonIcon;
import com.pritavan.util.ActivityUtil;
import com.pritavan.util.DialogUtil;
import com.pritavan.util.StringUtil;
import com.pritavan.util.ToastUtil;
import com.pritavan.view.StarListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class DetailSuiYuanActivity extends BaseCommentActivity {

  /**
   * Row types returned by getItemViewType, numbered in the order the rows appear in the list, so a
   * position maps to a type by comparing it with offsets built from the picture count.
   */
  private static final int LIST_ITEM_TYPE_HEADER = 0;
  private static final int LIST_ITEM_TYPE_PICTURE_LIST = 1;
  private static final int LIST_ITEM_TYPE_DESC = 2;
  private static final int LIST_ITEM_TYPE_BUTTONS = 3;
  private static final int LIST_ITEM_TYPE_COMMENTS = 4;

  /**
   * Must equal the number of row types above, because ListView sizes its recycle bins from
   * getViewTypeCount and passes back as convertView only a view of the same type.
   */
  private static final int LIST_TYPE_COUNT = 5;
  private ItemDetailSuiYuanAdapter mAdapter;
  protected ListView mListView;
  protected PullToRefreshListView mPullRefreshListView;

  private static View pictureItemView;

  /**
   * Bitmap loader used for the share image, the header thumbnail and the picture rows; it is
   * created in onCreate only when ApplicationContext.get() returns non-null.
   */
  private FinalBitmapButton fb;
  /**
   * Comments shown after the button row; it starts empty so getCount works before any comment
   * load, and setComments replaces the reference rather than appending to it.
   */
  private List<CommentModel> mComments = new ArrayList<>();


  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_detail_suiyuan);
    setPageTitle("随缘详情");

    final ImageButton leftBtn = (ImageButton) findViewById(R.id.nav_left);
    leftBtn.setVisibility(View.VISIBLE);
    leftBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });

    final TextIonIcon rightIcon = (TextIonIcon) findViewById(R.id.nav_icon_right);
    rightIcon.setVisibility(View.VISIBLE);
    // The share dialog takes the title, a link built from the item id and the thumbnail as already
    // held in fb's cache, so the image depends on the header having loaded it.
    rightIcon.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        String tmp = "http://www.collectors.example/storecontent/%1$d";
        // The share link is built from the item id with Latin digits.
        String url = String.format(Locale.US, tmp, mItem.getId());
        ShareDialog dialog = new ShareDialog(DetailSuiYuanActivity.this);
        dialog.setMsg(mItem.getTitle());
        dialog.setUrl(url);
        dialog.setImg(fb.getBitmapFromCache(mItem.getThumbPicture()));
        dialog.show();
      }
    });

    // An absent extra yields 0, which loadDataDelayed treats as no item and does nothing.
    mItemId = getIntent().getIntExtra("itemId", 0);
    if (ApplicationContext.get() != null) {
      fb = FinalBitmapButton.create(ApplicationContext.get());
    }

    initPullToRefresh();

    TextView tv_cart = (TextView) findViewById(R.id.tv_cart);
    tv_cart.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Zero available units shows a notice only; otherwise the item is added to the cart and
        // the cart opened only when the dialog's button is clicked.
        if (mItem.getAvailableCount() == 0) {
          DialogUtil.show("该商品已结缘");
        } else {
          DialogUtil.show("您的商品已经成功添加到购物车. 前去购物车结算",
              new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                  Singleton.addItemToCart(mItem);
                  ActivityUtil.start(CartActivity.class);
                }
              });

          // The statistics event is logged as soon as the dialog opens, before the user confirms
          // anything.
          StatService.onEvent(ApplicationContext.getActivity(),"加入购物车","添加到购物车");
        }

      }
    });

    // Starts the first fetch; the list has no adapter until a fetch succeeds.
    loadDataDelayed();


    TextView lxjr = (TextView) findViewById(R.id.lianXiJiaRen);
    // Opens chat with a card describing this item: the same link as the share button, the member
    // price, the title and the thumbnail, tagged with fixed type and fromType values.
    lxjr.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Bundle bundle = new Bundle();
        String tmp = "http://www.collectors.example/storecontent/%1$d";
        String url = String.format(Locale.US, tmp, mItem.getId());
        bundle.putString("title","我正在看:");
        bundle.putString("price","￥：" + mItem.getMemberPrice());
        bundle.putString("desc","随缘商品-" + mItem.getTitle());
        bundle.putString("img_url",mItem.getThumbPicture());
        bundle.putString("item_url",url);
        bundle.putString("type", "suiyuan");
        bundle.putString("fromType", "0");
        ChatHelper.JumpToChat(DetailSuiYuanActivity.this, bundle);
      }
    });
  }

  @Override protected void onResume() {
    super.onResume();
    // The statistics service gets a matching onResume and onPause for each period the page is
    // visible.
    StatService.onResume(this);
  }

  @Override protected void onPause() {
    super.onPause();
    StatService.onPause(this);
  }

  public void initPullToRefresh() {
    mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
    mListView = mPullRefreshListView.getRefreshableView();
    mListView.setDividerHeight(0);
    // Only pulling from the start is enabled, so onPullDownToRefresh is the callback that fires
    // here; both callbacks reload the whole item anyway.
    mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

      @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadDataDelayed();
      }

      @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadDataDelayed();
      }
    });
  }

  /**
   * The first successful load creates the adapter and attaches it; later loads reuse it, and its
   * setItem calls notifyDataSetChanged so the rows redraw with the new data.
   */
  private void reloadView() {
    if (mAdapter == null) {
      mAdapter = new ItemDetailSuiYuanAdapter();
      mAdapter.setItem(mItem);
      mListView.setAdapter(mAdapter);
    } else {
      mAdapter.setItem(mItem);
    }
  }

  /**
   * Left empty; in this screen comments are refreshed through loadComments instead.
   */
  @Override public void reloadCommentList() {
  }

  public void loadDataDelayed() {
    // Only ids of 1 or more are fetched.
    if (mItemId >= 1) {
      SFAPIItem.getitembyid(mItemId, new SFCallBack<SRModel<ItemModel>>() {
        @Override public void onSuccess(SRModel<ItemModel> itemModelSRModel) {
          // A nonzero code leaves the previous item on screen; only the refresh spinner is
          // stopped.
          if (itemModelSRModel.code == 0) {
            mItem = itemModelSRModel.data;

            if (mPullRefreshListView != null && mPullRefreshListView.isRefreshing()) {
              mPullRefreshListView.onRefreshComplete();
            }

            // These calls read mItem, so it has to be assigned before them.
            reloadView();
            updateUserInfo();
            // Comments are fetched only when the item reports some; the comment pager is reset
            // before loadComments checks SFAPIComment.getmLastCount().
            if (mItem.getComments() > 0) {
              SFAPIComment.resetPager();
              loadComments();
            }

            sendBaiduEvent();
          } else if (mPullRefreshListView != null && mPullRefreshListView.isRefreshing()) {
            mPullRefreshListView.onRefreshComplete();
          }
        }
      });
    }
  }

  /**
   * Fills the seller panel outside the list from mItem's user, so it may run only after mItem is
   * set.
   */
  public void updateUserInfo() {

    UserButton avatar = (UserButton) findViewById(R.id.item_cangpin_avatar);
    avatar.setUserp(mItem.getUser());

    TextView username = (TextView) findViewById(R.id.item_cangpin_username);
    username.setText(mItem.getUser().getNickName());

    TextView userlevel = (TextView) findViewById(R.id.item_cangpin_userlevel_text);
    userlevel.setText(mItem.getUser().nameWithLevel(-1));

    // Users with type below 15 get the admin badge hidden; nothing here makes it visible again, so
    // a later reload with a higher type keeps it hidden.
    if (mItem.getUser().getType() < 15) {
      ImageView icon_admin = (ImageView) findViewById(R.id.item_cangpin_icon_admin);
      icon_admin.setVisibility(View.INVISIBLE);
    }
  }

  public void loadComments() {
    // A last count below 1 sends no request: the spinner stops and a no-more-comments toast is
    // shown.
    if (SFAPIComment.getmLastCount() < 1) {
      mPullRefreshListView.onRefreshComplete();
      ToastUtil.show("没有更多评论了");
    } else {

      // One request with the fixed arguments shown; a nonempty result replaces the adapter's
      // comment list, an empty one only shows the toast, and the spinner stops whatever the
      // response code.
      SFAPIComment.getlist(1, mItemId, 10000, 0,
          new SFCallBack<SRModel<List<CommentModel>>>() {
            @Override public void onSuccess(SRModel<List<CommentModel>> itemModelSRModel) {
              if (itemModelSRModel.code == 0) {
                List<CommentModel> commentList = itemModelSRModel.data;
                Log.v("-- comments count", "--" + commentList.size());

                if (commentList.size() > 0) {
                  // mAdapter is set by this point, because loadComments is called from
                  // loadDataDelayed only after reloadView.
                  mAdapter.setComments(commentList);
                } else {
                  ToastUtil.show("没有更多评论了");
                }
              }
              mPullRefreshListView.onRefreshComplete();
            }
          });
    }
  }

  /**
   * Sends one key press and release through Instrumentation on a new thread, because the
   * synchronous instrumentation call cannot run on the main thread; any failure is printed and
   * swallowed.
   */
  public static void simulateKey(final int KeyCode) {
    new Thread() {
      @Override public void run() {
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
   * Only assigns the field; nothing redraws until reloadView or the adapter's setItem runs.
   */
  public void setItem(final ItemModel itemModel) {
    this.mItem = itemModel;
  }

  public void toPayNow(View v) {

    // Passes the whole item to the payment screen as a Serializable extra.
    Bundle bundle = new Bundle();
    bundle.putSerializable("item_model", mItem);
    ActivityUtil.start(PayActivity.class, bundle);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    boolean res = false;
    // The edit menu is inflated only for the logged-in owner of the item; returning false means no
    // menu is shown.
    if (UserModel.isLogIn() && UserModel.currentUser().getId() == mItem.getUser().getId()) {
      getMenuInflater().inflate(R.menu.edit_menu, menu);
      res = true;
    }
    return res;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    boolean res = true;
    int id = item.getItemId();

    if (id == R.id.edit_action_edit) {
      // The item is handed to the editor through CyhModel's static setter before the editor
      // starts.
      CyhModel.setItem(mItem);
      ActivityUtil.start(NewItemActivity.class);
    } else if (id == R.id.edit_action_delete) {
      // Items with theme 3, 4 or 5 cannot be deleted: a dialog says so and false is returned.
      if (mItem.getTheme() == 4 || mItem.getTheme() == 5 || mItem.getTheme() == 3) {
        DialogUtil.show("此主题内容不可删除");
        res = false;
      }
    } else {
      res = super.onOptionsItemSelected(item);
    }
    return res;
  }


  /**
   * Adapter for the detail list; it holds no data of its own but reads the activity's mItem and
   * mComments, and getView passes the position and convertView to the show helpers through
   * mPosition and mView.
   */
  public class ItemDetailSuiYuanAdapter extends BaseAdapter {

    private int mPosition;
    private View mView;

    public void setItem(ItemModel item) {
      mItem = item;
      notifyDataSetChanged();
    }

    public void setComments(List<CommentModel> comments) {
      mComments = comments;
      notifyDataSetChanged();
    }

    @Override public int getItemViewType(int position) {
      int type;
      // With 3 pictures: position 0 is the header, 1 to 3 are pictures, 4 is the description, 5
      // the buttons, and 6 onward are comments.
      if (position < 1) {
        type = LIST_ITEM_TYPE_HEADER;
      } else if (position < mItem.getPictures().length + 1) {
        type = LIST_ITEM_TYPE_PICTURE_LIST;
      } else if (position < mItem.getPictures().length + 2) {
        type = LIST_ITEM_TYPE_DESC;
      } else if (position < mItem.getPictures().length + 3) {
        type = LIST_ITEM_TYPE_BUTTONS;
      } else {
        type = LIST_ITEM_TYPE_COMMENTS;
      }
      return type;
    }

    @Override public int getViewTypeCount() {
      return LIST_TYPE_COUNT;
    }

    /**
     * With 3 pictures and 2 comments the count is 1 + 3 + 1 + 1 + 2 = 8, and the last two rows are
     * comments.
     */
    @Override public int getCount() {
      // 标题 + 图片个数 + 描述 + 底部按钮 + 评论个数
      return 1 + mItem.getPictures().length + 1 + 1 + mComments.size();
    }

    @Override public Object getItem(int position) {
      // Returns the item for positions below the picture count plus 4 and the whole comment list
      // beyond that, not a single comment.
      return position < mItem.getPictures().length + 4 ? mItem : mComments;
    }

    @Override public long getItemId(int position) {
      return position;
    }

    /**
     * Each helper either reuses convertView or inflates a new row into mView and fills it; getView
     * returns whatever mView holds afterwards.
     */
    @Override public View getView(int position, View convertView, ViewGroup parent) {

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
          // Position 0 falls through to the header.
          showDetailHeader(parent);
      }
      return mView;
    }

    private void showDetailHeader(ViewGroup parent) {

      if (mView == null) {
        mView = getLayoutInflater().inflate(R.layout.el_detail_suiyuan_header, parent, false);
      }

      if (mItem != null) {

        ImageView imageView = (ImageView) ViewHolder.get(mView, R.id.item_cangpin_picture);
        // The header thumbnail is loaded through fb, whose cache the share dialog later reads.
        fb.display(imageView, mItem.getThumbPicture());

        ((TextView) ViewHolder.get(mView, R.id.item_suiyuan_detail_title)).setText(
            mItem.getTitle());

        ((TextView) ViewHolder.get(mView, R.id.item_suiyuan_detail_views1)).setText(
            String.format("%d", mItem.getViews()));

        TextView tv = (TextView) ViewHolder.get(mView, R.id.item_suiyuan_detail_xihuan2);
        AUtil.InitialLikeIcon(getBaseContext(), tv, mItem, 1);

        ((TextView) ViewHolder.get(mView, R.id.item_suiyuan_detail_price)).setText(
            String.format("¥%d", mItem.getMemberPrice()));

        TextView tvMarketPrice =
            (TextView) ViewHolder.get(mView, R.id.item_suiyuan_detail_marketprice);
        tvMarketPrice.setText(String.format("¥%d", mItem.getMarketPrice()));
        // setPaintFlags replaces every paint flag with strike-through alone, drawing the market
        // price crossed out.
        tvMarketPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        ((StarListView) ViewHolder.get(mView, R.id.item_suiyuan_detail_levelstars)).setStars(
            "个人诚信: ", 5);

        ((TextView) ViewHolder.get(mView, R.id.item_suiyuan_detail_pingjia)).setText(
            String.format("评价(%d)", mItem.getComments()));

        ((TextView) ViewHolder.get(mView, R.id.item_suiyuan_detail_xihuan)).setText(
            String.format("喜欢(%d)", mItem.getHearts()));

        ((TextView) ViewHolder.get(mView, R.id.item_suiyuan_detail_code)).setText(
            String.format("编号: JP%d", mItem.getId()));

        ((TextView) ViewHolder.get(mView, R.id.item_suiyuan_detail_danbao)).setText(
            Html.fromHtml("交易方式: 由<font color='#ff9f35'>珍品阁平台</font>担保交易"));

        Button suiyuanPostFree = (Button) ViewHolder.get(mView, R.id.suiyuanPostFree);
        // A postFree value of 1 shows the free-shipping label in green; any other value shows the
        // other label.
        if (mItem.getPostFree() == 1) {
          suiyuanPostFree.setText("包邮");
          suiyuanPostFree.setBackgroundResource(R.drawable.round_button_green);
        } else {
          suiyuanPostFree.setText("不包邮");
          suiyuanPostFree.setBackgroundResource(R.drawable.round_button_golden_tran);
        }

        // A positive rank hides the first badge and shows the second; a rank of 0 leaves both
        // badges as the layout or a reused row left them.
        if(mItem.getRank() > 0){
          ImageView icon_real = (ImageView) ViewHolder.get(mView,R.id.item_suiyuan_real);
          ImageView icon_jing = (ImageView) ViewHolder.get(mView,R.id.item_suiyuan_jing);
          icon_real.setVisibility(View.GONE);
          icon_jing.setVisibility(View.VISIBLE);
        }
      }
    }

    private void showPictureList(ViewGroup parent) {

      Log.v("-- show pic list", "---");

      if (mView == null) {
        mView = getLayoutInflater().inflate(R.layout.el_detail_picture_item, parent, false);
      }

      // The row is hidden first, so a position outside the picture array, or an item with no
      // pictures, stays invisible.
      mView.setVisibility(View.GONE);

      if (mItem.getPictures().length != 0) {

        // A single empty picture entry shrinks the row to 1 by 1 pixel, so it takes no visible
        // space.
        if (mItem.getPictures().length == 1 && StringUtil.isEmpty(mItem.getPictures()[0])) {
          AbsListView.LayoutParams params = new AbsListView.LayoutParams(1, 1);
          mView.setLayoutParams(params);
        }

        // Row 1 shows picture 0, so the index is the position minus the header row.
        final int index = mPosition - 1;
        if (index >= 0 && index <= mItem.getPictures().length - 1) {
          mView.setVisibility(View.VISIBLE);
          if (mItem != null) {
            String url = mItem.getPictures()[index];
            // URLs of 10 characters or fewer are not loaded; the row becomes visible without an
            // image.
            if (url.length() > 10) {
              fb.display(mView, StringUtil.ImageUrlL(url));
            }
            // The index is stored as the view's tag so the click handler can find which picture
            // was tapped.
            mView.setTag(index);
          }
          mView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              // Opens the gallery with all pictures plus the tapped one as "current"; the second
              // put of "current" overwrites the first with the same entry.
              final ArrayList<String> pictures =
                  new ArrayList<>(Arrays.asList(mItem.getPictures()));
              final int currentItemIndex = (Integer) v.getTag();

              Bundle bundle = new Bundle();
              bundle.putString("current", pictures.get(currentItemIndex));
              bundle.putStringArrayList("pictures", pictures);
              bundle.putString("current", mItem.getPictures()[index]);
              ActivityUtil.start(GalleryActivity.class, bundle);
            }
          });
        }
      }
    }

    /**
     * Fills the texture, standard and description text from mItem into the description layout.
     */
    private void showDescription(ViewGroup parent) {

      if (mView == null) {
        mView = getLayoutInflater().inflate(R.layout.el_detail_jingpai_description, parent, false);
      }

      if (mItem != null) {
        ((TextView) ViewHolder.get(mView, R.id.item_jingpai_detail_caizhi)).setText(
            mItem.getTexture());
        ((TextView) ViewHolder.get(mView, R.id.item_jingpai_detail_guige)).setText(
            mItem.getStandard());
        ((TextView) ViewHolder.get(mView, R.id.item_jingpai_detail_miaoshu)).setText(
            mItem.getDescription());
      }
    }

    private void showButtons(ViewGroup parent) {
      if (mView == null) {
        mView =
            getLayoutInflater().inflate(R.layout.el_detail_suiyuan_buttons, parent, false);
      }

      if (mItem != null) {
        // The comment button shows the item's comment count and opens the full comment list for
        // this item id, with itemType 1.
        TextView tv_pinglun_showed =
            (TextView) ViewHolder.get(mView, R.id.item_detail_suiyuan_buttons_pinglun);
        tv_pinglun_showed.setText(
            String.format("评论观点(%d)", mItem.getComments()));
        tv_pinglun_showed.setOnClickListener(new View.OnClickListener() {

          @Override public void onClick(View v) {
            Intent intent = new Intent(getApplicationContext(), ListCommentActivity.class);
            intent.putExtra("itemId", mItem.getId());
            intent.putExtra("itemType", 1);
            startActivity(intent);
          }
        });
        final TextView tv_tuijian =
            (TextView) ViewHolder.get(mView, R.id.item_detail_suiyuan_buttons_tuijian);

        // Opens recommendations filtered by the item's theme and category id, started with
        // FLAG_ACTIVITY_NEW_TASK.
        tv_tuijian.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            Intent suiYuanTuiJianIntent =
                new Intent(getApplicationContext(), SuiYuanTuiJianActivity.class);
            suiYuanTuiJianIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            suiYuanTuiJianIntent.putExtra("theme", mItem.getTheme());
            suiYuanTuiJianIntent.putExtra("categoryid", mItem.getCategoryID());
            startActivity(suiYuanTuiJianIntent);
          }
        });
      }
    }

    private void showComments(ViewGroup parent) {

      if (mView == null) {
        mView = getLayoutInflater().inflate(R.layout.el_detail_comment_item, parent, false);
      }

      // Comments come after the header, the pictures, the description and the buttons, hence the
      // minus 3; with 3 pictures, position 6 is comment 0, labelled floor 1.
      final int index = mPosition - mItem.getPictures().length - 3;
      // An index out of range leaves a reused row showing its old content, because nothing is
      // cleared.
      if (mItem != null && index >= 0 && index + 1 <= mComments.size()) {
        CommentModel comment = mComments.get(index);

        ((TextView) ViewHolder.get(mView, R.id.item_comment_floor)).setText((index + 1) + "楼");
        ((TextView) ViewHolder.get(mView, R.id.item_comment_username)).setText(
            comment.User.getNickName());
        ((TextView) ViewHolder.get(mView, R.id.item_comment_userlevel_text)).setText(
            comment.User.nameWithLevel(-1));

        UserButton avatar = (UserButton) ViewHolder.get(mView, R.id.item_comment_avatar);
        avatar.setUserp(comment.User);
      }
    }
  }
}
