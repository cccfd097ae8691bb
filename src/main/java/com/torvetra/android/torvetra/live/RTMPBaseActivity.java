/*
 * Base screen for a live auction room that a publisher, a live viewer and other modes share, with
 * mActivityType choosing which controls and paths apply. The order of calls is setActivityType,
 * initView, then parseWatchResult. parseWatchResult reads the room JSON, loads the current item
 * and price, and calls beginCyhLive to open a WebSocket for the room. Each text frame from that
 * socket is run on the UI thread through handleMessageReceived, which switches items, refreshes
 * the price, starts the countdown, updates viewer counts and routes gifts into two banner slots
 * driven by mGiftList, mGiftHandler and two timers. A self-reposting mHeartChecker runnable sends
 * likes, retries the socket and, for the publisher, sends the next-item message a few seconds
 * after the countdown ends.
 */
package com.torvetra.android.torvetra.live;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidex.activity.ExActivity;
import com.androidex.utils.ToastUtil;
import com.torvetra.android.torvetra.CyhConstants;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.activity.WebActivity;
import com.torvetra.android.torvetra.data.api.CyhAPIProvider;
import com.torvetra.android.torvetra.data.api.SFCallBack;
import com.torvetra.android.torvetra.event.PopupDialogEvent;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.model.UserModel;
import com.pritavan.base.OnSwipeListener;
import com.pritavan.view.HorizontalListView;
import com.pritavan.ui.RoundedButton;
import com.pritavan.ui.RoundedImageView;
import com.pritavan.ui.RoundedLinearLayout;
import com.pritavan.ui.RoundedTextView;
import com.torvetra.android.torvetra.pritavan.ui.ShareDialog;
import com.pritavan.util.ImageUtil;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;
import com.koushikdutta.ion.Ion;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONException;

public class RTMPBaseActivity extends ExActivity implements CountDownAnimation.CountDownListener {

    private static final String TAG = RTMPBaseActivity.class.getSimpleName();
    /**
     * Values for mActivityType. PUBLISH hides the like and gift buttons and adds
     * confirm-before-close. Only LIVE_PLAY binds the bid, list and comment controls in initView.
     */
    static final int ACTIVITY_TYPE_PUBLISH = 1;
    static final int ACTIVITY_TYPE_LIVE_PLAY = 2;
    static final int ACTIVITY_TYPE_VOD_PLAY = 3;
    static final int ACTIVITY_TYPE_LINK_MIC = 4;

    /**
     * Room id used in the socket URL and stamped on every outgoing LiveMessage. The publisher path
     * sets it from the room's "Id" in parseWatchResult, before it connects.
     */
    public static int mRoomId;
    /**
     * Diamond balance, filled by getDiamond and by onResume when NeedToShowDiamond is set.
     */
    public static int mDiamondAmount;

    protected int mActivityType;
    protected String mRtmpUrl;

    protected RoundedTextView mBtnPlay;
    protected RoundedTextView mBtnClose;
    protected RoundedTextView mBtnCountdown;

    protected CountDownTimer cdt_down;
    protected CountDownTimer cdt_up;

    protected RelativeLayout rl_gift_down;
    protected RelativeLayout rl_gift_up;
    public static LinearLayout mOnShowLayout;
    protected ImageView mOnshowPic;
    protected RoundedImageView gift_avatar_down;
    protected RoundedImageView gift_avatar_up;
    protected ImageView mGiftType_down;
    protected ImageView mGiftType_up;
    protected TextView mGiftContent_down;
    protected TextView mGiftContent_up;
    protected TextView mGiftUserName_down;
    protected TextView mGiftUserName_up;
    protected TextView mOnShowName;
    protected FrameLayout publisherFooter;
    protected RelativeLayout playerFooter;
    protected FrameLayout fl_gift;
    public static LinearLayout mCommentLayout;
    protected EditText mMessageInput;
    protected RoundedTextView sendMessage;
    protected String mInputStr;
    /**
     * True when the room's IsJingPai field is 0. It picks comment theme 15 over 5, shows the
     * viewer bid container, and when false hides the price bar and the countdown button.
     */
    protected boolean mIsJingPai = true;
    protected String mCommentUserName;
    /**
     * Host id comes from CompereId. mItemId is the item on show, and the code treats 1 as "no item
     * in progress", for example when bidding.
     */
    protected int mHostId = 0;
    protected int mItemId = 0;
    protected String mOnshowNameStr;
    protected String mOnshowPicUrl;
    protected Byte mOnshowTheme;
    protected int mOnshowId;
    protected HeartLayout mHeartLayout;
    /**
     * Schedules mHeartChecker every mInterval ms. While it is null the runnable does not repost
     * itself.
     */
    protected Handler mHeartHandler;
    protected ArrayList<String> mAudienceList;
    protected LiveAudienceAdapter mAudienceAdapter;
    protected HorizontalListView mAudienceListView;
    protected LiveMessageAdapter mMessageAdapter;
    protected ArrayList<LiveMessage> mMessageList;
    public static ListView mListView;
    protected RelativeLayout mCyhLayout;
    /**
     * Messages shown in the lower (mGiftMsg) and upper (mGiftMsgNext) gift slots. They are null
     * when the slot is free and are compared by user id so one sender never fills both slots.
     */
    protected LiveMessage mGiftMsg;
    protected LiveMessage mGiftMsgNext;
    protected String mGiftContent_upStr;
    protected String mGiftContent_downStr;
    protected String mGiftUserName_upStr;
    protected String mGiftUserName_downStr;
    /**
     * Top bid from the server. The publisher's countdown message carries it.
     */
    protected int mCurrentPrice = 0;
    protected TextView mCurrentPriceView;
    protected TextView mCountdownView;
    protected TextView mBidPriceView;
    protected RoundedButton mBtnBid;
    protected RoundedButton mBtnMinus;
    protected RoundedButton mBtnPlus;
    /**
     * The offer is mBidUnit * mBidClicks, with clicks kept in 0..3. For example, a unit of 100 and
     * 2 clicks gives an offer of 200.
     */
    protected int mBidUnit = 0;
    protected int mBidClicks = 0;
    protected int mDianBoId = 0;
    protected String mShareUrl;
    private GoogleApiClient client;
    public static int zhuBoId;

    /**
     * Heart tick period in ms. It is also the step by which mEndAuctionDelay counts down.
     */
    protected int mInterval = 500;
    protected RoundedImageView btnGift;
    protected RoundedImageView btnLike;
    /**
     * Set by the like button and cleared on every viewer tick, so many taps between two ticks send
     * a single Like message.
     */
    protected boolean mShouldSendLike = false;
    /**
     * Last id in the room's comma-separated Itemids list. Comments fall back to it as their target
     * when no item is in progress.
     */
    protected int lastCurrItemId = 0;
    /**
     * Combo flags. isFirstComb refers to the lower slot and isSecComb to the upper one. Each stays
     * true until that slot's timer finishes, and isCombGift records the result for the last queued
     * gift.
     */
    protected boolean isCombGift = false;
    protected boolean isSecComb = false;
    protected boolean isFirstComb = false;
    protected boolean isShowGift = false;
    protected boolean isUpGiftShown = false;
    protected boolean isDownGiftShown = false;

    RelativeLayout mButtonsLayout;
    public static LinearLayout mHidableLayout;
    protected LinearLayout mFaceBeautyLayout;

    /**
     * Static gift queue and handler. Entries are LiveMessage JSON strings. The head is popped each
     * time a slot's banner ends (codes 6 and 7).
     */
    public static Handler mGiftHandler;
    public static LinkedList mGiftList;
    protected StrokeTextView gift_count_down;
    protected StrokeTextView gift_count_up;
    protected boolean isUpGiftFinished = false;
    protected boolean isDownGiftFinished = false;
    public static long mLastTime;
    public static RelativeLayout rl_effective_price;
    public static JsonObject mWatchObj;
    LiveGiftWindow liveGiftWindow;
    private CountDownAnimation mCountDownAnimation;
    /**
     * Number the countdown animation starts from.
     */
    private int mStartCount = 10;
    /**
     * Publisher-only delay before sending NextItem; -1 means idle. onCountDownEnd arms it with
     * 4000, and each 500 ms tick subtracts 500 while it is above 500 (4000→3500…→500). The next
     * tick finds 500 not above 500 and sends, about 4 s later.
     */
    private int mEndAuctionDelay = -1;
    public static int liveId;

    protected int mGiftResource = 0;  //礼物的资源图片Id
    /**
     * When true, onResume reloads the diamond balance and pushes it into LiveGiftWindow's static
     * fields.
     */
    public static boolean NeedToShowDiamond = false;

    /**
     * One socket per process, shared through this static. onDestroy sends a leave message, closes
     * it and sets it to null.
     */
    public static WebSocket mWebSocket;
    /** True while the socket is being made, so a heart tick does not make a second one. */
    private volatile boolean mConnecting;
    /**
     * Sender of every outgoing LiveMessage. It is set in beginCyhLive before the socket is opened.
     */
    protected UserModel mUser;
    /**
     * Created lazily in acquireWakeLock and released in onDestroy.
     */
    PowerManager.WakeLock mWakeLock;

    /**
     * Reads the balance from the response's data "value" into the static mDiamondAmount. It uses
     * mUser, so it needs beginCyhLive to have run first.
     */
    protected void getDiamond() {
        String url = "/api/live/getdiamondcount?userId=" + mUser.getId();
        CyhAPIProvider.Instance().getJsonURL(url, new SFCallBack<SRModel<JsonObject>>() {
            public void onSuccess(SRModel<JsonObject> result) {
                JsonObject data = result.data;
                mDiamondAmount = data.get("value").getAsInt();
            }
        });
    }

    /**
     * Binds overlay views and wires their listeners. It must run after setActivityType and before
     * parseWatchResult, which writes into views bound here such as mCurrentPriceView and
     * mOnShowLayout. The early return further down leaves the bid, list and comment buttons bound
     * only for live viewers.
     */
    protected void initView() {
        // Icon font applied to the send, share, close, plus and minus buttons, whose labels are
        // glyphs.
        Typeface font = Typeface.createFromAsset(getAssets(), "font/ionicons.ttf");

        mCyhLayout = (RelativeLayout) findViewById(R.id.cyh_live_view);
        mCommentLayout = (LinearLayout) findViewById(R.id.live_comment_view);
        mMessageInput = (EditText) findViewById(R.id.live_msg_input);
        sendMessage = (RoundedTextView) findViewById(R.id.send_live_msg);
        mButtonsLayout = (RelativeLayout) findViewById(R.id.live_buttons);
        mHidableLayout = (LinearLayout) findViewById(R.id.live_pub_hidable);
        mOnShowName = (TextView) findViewById(R.id.live_onshow_name);
        mOnshowPic = (ImageView) findViewById(R.id.live_onshow_pic);
        mOnShowLayout = (LinearLayout) findViewById(R.id.live_ll_onshow_goods);
        mOnShowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item page URL is built from the theme and id that updateItemInfo stored for
                // the item on show.
                String dstUrl = CyhConstants.HOST + "/item?tid=" + mOnshowTheme + "&id="
                        + mItemId + "&title=详情&fromlive=0";

                WebActivity.startActivity(RTMPBaseActivity.this, dstUrl);
            }
        });

        mHeartHandler = new Handler();
        mHeartLayout = (HeartLayout) findViewById(R.id.heart_layout);
        // The queue and handler are created before initCountDownTimer, because the timers'
        // onFinish posts to mGiftHandler.
        mGiftList = new LinkedList();
        initGiftHandler();
        gift_count_down = (StrokeTextView) this.findViewById(R.id.live_gift_count);
        gift_count_up = (StrokeTextView) this.findViewById(R.id.live_gift_count_up);
        btnLike = (RoundedImageView) findViewById(R.id.live_btn_like);
        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The heart shows locally at once, but the network Like is left for the next heart
                // tick.
                if (mHeartLayout != null)  mHeartLayout.addFavor();
                mShouldSendLike = true;
            }
        });
        if (mActivityType == ACTIVITY_TYPE_PUBLISH) {
            btnLike.setVisibility(View.GONE);
        }

        // Both gift slots start hidden. showGiftBelow and showGiftAbove reveal them.
        rl_gift_down = (RelativeLayout) this.findViewById(R.id.live_giftpusher);
        rl_gift_down.setVisibility(View.INVISIBLE);
        rl_gift_up = (RelativeLayout) this.findViewById(R.id.live_giftpusher_up);
        rl_gift_up.setVisibility(View.INVISIBLE);
        gift_avatar_down = (RoundedImageView) this.findViewById(R.id.live_gift_avatar);
        gift_avatar_up = (RoundedImageView) this.findViewById(R.id.live_gift_avatar_up);
        mGiftUserName_down = (TextView) this.findViewById(R.id.live_gift_uname);
        mGiftUserName_up = (TextView) this.findViewById(R.id.live_gift_uname_up);
        mGiftContent_down = (TextView) this.findViewById(R.id.live_gift_content);
        mGiftContent_up = (TextView) this.findViewById(R.id.live_gift_content_up);
        mGiftType_down = (ImageView) this.findViewById(R.id.live_gift_type);
        mGiftType_up = (ImageView) this.findViewById(R.id.live_gift_type_up);
        // Called after the gift views are bound, since the timers' onFinish animates and hides
        // them.
        initCountDownTimer();

        btnGift = (RoundedImageView) findViewById(R.id.live_btn_gift);
        btnGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the gift window hides the message list, the price bar and the on-show
                // goods strip so the window is not covered.
                isShowGift = true;
                mListView.setVisibility(View.INVISIBLE);
                rl_effective_price.setVisibility(View.INVISIBLE);
                liveGiftWindow = new LiveGiftWindow(RTMPBaseActivity.this);
                liveGiftWindow.showAtLocation((View) findViewById(R.id.ll_live_gift), Gravity.BOTTOM, 0, 0);
                fl_gift = (FrameLayout) RTMPBaseActivity.this.findViewById(R.id.ll_live_gift);
                fl_gift.setVisibility(View.VISIBLE);
                mOnShowLayout.setVisibility(View.INVISIBLE);
            }
        });

        mMessageInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard follows focus: it is forced open on focus and hidden from this
                // view's window when focus leaves.
                if (hasFocus) {
                    // Open SoftKeyboard
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                } else {
                    // Close SoftKeyboard

                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });

        mMessageList = new ArrayList<LiveMessage>();
        mMessageAdapter = new LiveMessageAdapter(this, mMessageList);
        mListView = (ListView) findViewById(R.id.live_messages);
        mListView.setVisibility(View.VISIBLE);
        mListView.setAdapter(mMessageAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reply-by-tap is publisher-only. It prefills "@name  " and swaps the footers to
                // show the comment bar.
                if (mActivityType != ACTIVITY_TYPE_PUBLISH) return;

                mCommentUserName = mMessageList.get(position).getUsername();

                //如果点击的是自己的名字,就不设置
                String currentUserName = UserModel.currentUser().getNickName();
                // Tapping one's own message does nothing, so the publisher never addresses
                // themself.
                if (mCommentUserName.equals(currentUserName)) return;

                mCommentLayout.setVisibility(View.VISIBLE);
                if (playerFooter != null) playerFooter.setVisibility(View.VISIBLE);
                mButtonsLayout.setVisibility(View.GONE);
                if (publisherFooter != null) publisherFooter.setVisibility(View.GONE);

                if (mCommentUserName != null) mMessageInput.setText("@" + mCommentUserName + "  ");
                mMessageInput.requestFocus();
            }
        });

        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendLiveMessage();
            }
        });
        sendMessage.setTypeface(font);

        new SoftKeyboardStateHelper(findViewById(R.id.live_msg_input)).addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            }

            @Override
            public void onSoftKeyboardClosed() {
                // When the keyboard closes, the footers go back to their default layout for the
                // mode.
                if (mActivityType == ACTIVITY_TYPE_PUBLISH) {
                    publisherFooter.setVisibility(View.VISIBLE);
                    playerFooter.setVisibility(View.GONE);
                } else {
                    mButtonsLayout.setVisibility(View.VISIBLE);
                    mCommentLayout.setVisibility(View.GONE);
                }
            }
        });

        mAudienceList = new ArrayList<String>();
        mAudienceAdapter = new LiveAudienceAdapter(this, mAudienceList);
        mAudienceListView = (HorizontalListView) findViewById(R.id.live_pub_viewer_list);
        mAudienceListView.setAdapter(mAudienceAdapter);

        mCyhLayout.setOnTouchListener(new OnSwipeListener(this) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch anywhere on the overlay while the comment bar is open discards the
                // draft, hides the keyboard and restores the footers.
                if (mCommentLayout.getVisibility() == View.VISIBLE) {
                    mMessageInput.setText("");
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mMessageInput.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (mActivityType == ACTIVITY_TYPE_PUBLISH) {
                        playerFooter.setVisibility(View.GONE);
                        publisherFooter.setVisibility(View.VISIBLE);
                    } else {
                        mCommentLayout.setVisibility(View.GONE);
                        mButtonsLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Passing the event to super keeps swipe detection working, so the left and right
                // handlers below still fire.
                return super.onTouch(v, event);
            }

            @Override
            public void onSwipeLeft() {
                mHidableLayout.setVisibility(View.INVISIBLE);
                if (mFaceBeautyLayout != null)
                    mFaceBeautyLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSwipeRight() {
                mHidableLayout.setVisibility(View.VISIBLE);
            }
        });

        mBtnClose = (RoundedTextView) findViewById(R.id.live_btn_close);
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The publisher must confirm. On confirm an end message goes to the room, if a
                // socket exists, before the activity finishes; viewers just finish.
                if (mActivityType == ACTIVITY_TYPE_PUBLISH) {


                    AlertDialog.Builder builder = new AlertDialog.Builder(RTMPBaseActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("确定要关闭本次直播吗？");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LiveMessage liveMsg = new LiveMessage(mUser).setRoomId(mRoomId)
                                    .setEnd();
                            if (mWebSocket != null) mWebSocket.send(liveMsg.toJsonString());
                            RTMPBaseActivity.this.finish();
                        }
                    });
                    builder.create().show();
                } else {
                    RTMPBaseActivity.this.finish();
                }
            }
        });

        RoundedTextView btnShare = (RoundedTextView) findViewById(R.id.live_btn_share);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sharing needs the room JSON with onlineAuction and a non-empty share URL;
                // otherwise a toast is shown.
                if (mWatchObj != null && mWatchObj.get("onlineAuction") != null
                        && mShareUrl != null && mShareUrl.length() >= 1) {


                    JsonObject data = mWatchObj.get("onlineAuction").getAsJsonObject();
                    String url = mShareUrl;

                    String imgurl = data.get("Thumb").getAsString();
                    JsonObject anchor = data.get("Anchor").getAsJsonObject();
                    if (anchor != null) {
                        JsonElement nickName = anchor.get("NickName");
                    }
                    String desc = anchor.get("NickName").getAsString() + " 正在珍宝坊直播文玩收藏，火速围观TA的直播间！";

                    // The bitmap is fetched on a worker thread so the UI thread does not wait for
                    // it. The dialog is then shown on the UI thread.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                // Download of the thumbnail with a 5000 timeout argument. Any
                                // exception is printed and no dialog appears.
                                final Bitmap img = ImageUtil.getBitmapFromUrl(imgurl, 5000);
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        ShareDialog shareDialog = new ShareDialog(RTMPBaseActivity.this);
                                        shareDialog.setMsg("高端文玩直播中，快来珍宝坊开眼界！");
                                        shareDialog.setUrl(url);
                                        shareDialog.setImg(img);
                                        shareDialog.setDesc(desc);
                                        shareDialog.show();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                } else {
                    ToastUtil.showShort("无分享信息");
                }
            }
        });

        btnShare.setTypeface(font);
        mBtnClose.setTypeface(font);

        mCurrentPriceView = (TextView) findViewById(R.id.live_current_price);
        mCountdownView = (TextView) findViewById(R.id.live_countdown_tv);
        mCountDownAnimation = new CountDownAnimation(mCountdownView, mStartCount);
        mCountDownAnimation.setCountDownListener(this);

        // Everything below applies only to ACTIVITY_TYPE_LIVE_PLAY.
        if (mActivityType != ACTIVITY_TYPE_LIVE_PLAY) return;

        mBtnMinus = (RoundedButton) findViewById(R.id.live_btn_minus);
        mBtnPlus = (RoundedButton) findViewById(R.id.live_btn_plus);
        mBtnBid = (RoundedButton) findViewById(R.id.live_btn_bid);
        mBtnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fourth click raises the count to 4, then it is clamped back to 3 without
                // redrawing the label, so the offer stops at 3 units.
                mBidClicks++;
                if (mBidClicks <= 3) updateBidOffer();
                else mBidClicks = 3;
            }
        });

        mBtnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is floored at 0, and updateBidOffer shows the prompt label at 0.
                if (mBidClicks > 0) mBidClicks--;
                updateBidOffer();
            }
        });

        mBtnBid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An item id of 1 means no item is on auction, so the bid is ignored.
                if (mItemId == 1) return;
                // For example, a unit of 50 and 3 clicks posts an offer of 150. A zero offer
                // builds a prompt event instead of posting.
                final int price = mBidUnit * mBidClicks;
                if (price == 0) {
                    String content = "请出价";
                    new PopupDialogEvent(3, content, "提示");
                } else {

                    String url = "/api/order/addauction";
                    RequestBody body = new FormEncodingBuilder()
                            .add("itemid", "" + mItemId)
                            .add("offerprice", "" + price)
                            .build();
                    CyhAPIProvider.Instance().postJsonURL(url, body, new SFCallBack<SRModel<JsonObject>>() {
                        public void onSuccess(SRModel<JsonObject> result) {
                            // Only after the server accepts the order is the bid relayed to the
                            // room. The counter is then reset for the next bid.
                            if (mWebSocket != null) {
                                mWebSocket.send(new LiveMessage(mUser)
                                        .setRoomId(mRoomId)
                                        .bidWithPrice(price)
                                        .toJsonString());
                            }
                            mBidClicks = 0;
                            updateBidOffer();
                        }
                    });
                }
            }
        });

        ImageButton btnList = (ImageButton) findViewById(R.id.live_btn_list);
        btnList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the room's item list page, keyed by mRoomId.
                String url = CyhConstants.HOST + "/zhibo/livebottom?onlineauctionid=" + mRoomId;
                WebActivity.startActivity(RTMPBaseActivity.this, url);
            }
        });

        RoundedImageView btnCmnt = (RoundedImageView) findViewById(R.id.live_btn_cmnt);
        btnCmnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCommentLayout.setVisibility(View.VISIBLE);
                mButtonsLayout.setVisibility(View.GONE);
                mMessageInput.requestFocus();
            }
        });

        mBtnMinus.setTypeface(font);
        mBtnPlus.setTypeface(font);
    }

    /**
     * Each slot's banner lives 4500 ms, with ticks every 2000 ms. The first tick marks the slot
     * shown. onFinish slides the banner out, clears its text and combo flag, and posts 7 (lower)
     * or 6 (upper) so the handler advances the queue.
     */
    private void initCountDownTimer() {
        cdt_down = new CountDownTimer(4500, 2000) { //礼物掉落动画时间
            @Override
            public void onTick(long l) {
                isDownGiftShown = true;
                isDownGiftFinished = false;
            }

            @Override
            public void onFinish() {
                rl_gift_down.setAnimation(AnimationUtils.loadAnimation(RTMPBaseActivity.this, R.anim.hx_slide_out_to_left));
                gift_count_down.setAnimation(AnimationUtils.loadAnimation(RTMPBaseActivity.this, R.anim.hx_slide_out_to_left));
                rl_gift_down.setVisibility(View.INVISIBLE);
                gift_count_down.setVisibility(View.INVISIBLE);



                // These clears must come before posting 7, because handleGiftMessage() reads
                // isDownGiftShown and isFirstComb to decide whether the lower slot is free.
                isDownGiftFinished = true;
                mGiftContent_downStr = null;
                mGiftUserName_downStr = null;
                isDownGiftShown = false;
                isFirstComb = false;
                mGiftHandler.sendEmptyMessage(7);
            }
        };
        cdt_up = new CountDownTimer(4500, 2000) { //礼物掉落动画时间
            @Override
            public void onTick(long l) {
                isUpGiftShown = true;
                isUpGiftFinished = false;
            }

            @Override
            public void onFinish() {
                rl_gift_up.setAnimation(AnimationUtils.loadAnimation(RTMPBaseActivity.this, R.anim.hx_slide_out_to_left));
                gift_count_up.setAnimation(AnimationUtils.loadAnimation(RTMPBaseActivity.this, R.anim.hx_slide_out_to_left));
                rl_gift_up.setVisibility(View.INVISIBLE);
                gift_count_up.setVisibility(View.INVISIBLE);
                isUpGiftShown = false;
                isUpGiftFinished = true;
                mGiftContent_upStr = null;
                mGiftUserName_upStr = null;
                isSecComb = false;
                mGiftHandler.sendEmptyMessage(6);
            }
        };
    }

    private void initGiftHandler() {
        // Every gift display step runs through this handler. 1 and 2 show in the lower slot,
        // normal or as a combo refresh; 3 and 4 do the same in the upper slot; 6 and 7 mean a slot
        // ended; 8 and 9 show the queue head below. new Handler() binds to the creating thread's
        // looper.
        mGiftHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        showGiftBelow(mGiftMsg, mGiftResource, false);
                        break;
                    case 2:
                        showGiftBelow(mGiftMsg, mGiftResource, true);
                        break;
                    case 3:
                        showGiftAbove(mGiftMsgNext, mGiftResource, false);
                        break;
                    case 4:
                        showGiftAbove(mGiftMsgNext, mGiftResource, true);
                        break;
                    case 6: //上部礼物显示结束
                        mGiftMsgNext = null;
                        // When a slot ends, the queue head is popped. If entries remain, the new
                        // head is offered to the free slot.
                        if (mGiftList.size() > 0) mGiftList.removeFirst();
                        if (mGiftList.size() > 0)
                            handleGiftMessage();
                        break;
                    case 7: //下部礼物显示结束
                        mGiftMsg = null;
                        if (mGiftList.size() > 0) mGiftList.removeFirst();
                        if (mGiftList.size() > 0)
                            handleGiftMessage();
                        break;
                    case 8:
                        LiveMessage lm = new LiveMessage(mGiftList.getFirst().toString());
                        showGiftBelow(lm, mGiftResource, false);
                        break;
                    case 9:
                        LiveMessage lmnext = new LiveMessage(mGiftList.getFirst().toString());
                        showGiftBelow(lmnext, mGiftResource, false);
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    public void parseWatchResult(JsonObject obj, String title) {
        Log.d(TAG, "parseWatchResult: here1111");
        // State 1 shows a warning with the given title. Both confirm and dismiss finish the
        // activity.
        if (obj.get("state").getAsInt() == 1) {
            final SweetAlertDialog dialog = new SweetAlertDialog(RTMPBaseActivity.this, SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText("提示");
            dialog.setContentText(title);
            dialog.setConfirmText("确定");
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dialog.dismiss();
                    RTMPBaseActivity.this.finish();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    RTMPBaseActivity.this.finish();
                }
            });
            dialog.show();
            return;
        }

        JsonElement onlineObj = obj.get("onlineAuction");
        // Without an onlineAuction object there is nothing to show, so the screen closes.
        if (onlineObj == null || !onlineObj.isJsonObject()) {
            ToastUtil.showShort("未取到直播信息");
            this.finish();
            return;
        }
        mWatchObj = obj;

        JsonObject onlineAuction = mWatchObj.get("onlineAuction").getAsJsonObject();
        mIsJingPai = onlineAuction.get("IsJingPai").getAsInt() == 0;
        String[] itemids = onlineAuction.get("Itemids").getAsString().split(",");
        // For example, "12,15,20" gives 20, which is used as the comment target when no item is in
        // progress.
        lastCurrItemId = Integer.parseInt(itemids[itemids.length - 1]);


        mHostId = onlineAuction.get("CompereId").getAsInt();
        zhuBoId = onlineAuction.get("AnchorID").getAsInt();
        liveId = onlineAuction.get("Id").getAsInt();
        if (mMessageAdapter != null) {
            // The adapter receives the host and anchor ids.
            mMessageAdapter.setmZhuchirenId(mHostId);
            mMessageAdapter.setZhuboId(zhuBoId);
        }
        int currItemId = onlineAuction.get("CurrentItemId").getAsInt();

        // An id above 1 means an item is in progress, so its details and top bid are loaded.
        // Otherwise the "no item" state is shown, and the publisher cannot start a countdown.
        if (currItemId > 1) {
            updateItemInfo(onlineAuction.get("CurrentItemId").getAsInt());
            updateCurrentPrice();
        } else {
            mOnShowLayout.setVisibility(View.INVISIBLE);
            mCurrentPriceView.setText("当前无进行中拍品");
            if (mActivityType == ACTIVITY_TYPE_PUBLISH && mBtnCountdown != null) {
                mBtnCountdown.setEnabled(false);
            }
        }

        playerFooter = (RelativeLayout) findViewById(R.id.live_player_footer);
        publisherFooter = (FrameLayout) findViewById(R.id.live_publisher_footer);
        rl_effective_price = (RelativeLayout) findViewById(R.id.live_valid_pricebar);
        rl_effective_price.setVisibility(View.VISIBLE);

        // Viewer path: playback uses VideoUrl, the socket is opened, the anchor is shown, and the
        // follow button is visible only if isGuanZhu is false. It ends by clicking mBtnPlay to
        // start playback.
        if (mActivityType == ACTIVITY_TYPE_LIVE_PLAY) {
            mShareUrl = onlineAuction.get("shareUrl").getAsString();

            mRtmpUrl = onlineAuction.get("VideoUrl").getAsString();
            if (mIsJingPai) {
                RoundedLinearLayout bidContainer = (RoundedLinearLayout) findViewById(R.id.live_bid_container);
                bidContainer.setVisibility(View.VISIBLE);
            }
            beginCyhLive();
            showPublisher();
            playerFooter.setVisibility(View.VISIBLE);
            publisherFooter.setVisibility(View.GONE);

            final RoundedButton btnFollow = (RoundedButton) findViewById(R.id.live_btn_follow);
            btnFollow.setVisibility(onlineAuction.get("isGuanZhu").getAsBoolean() ? View.GONE : View.VISIBLE);
            btnFollow.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {
                    // Follows the anchor (type 4, linkid = anchor id). The button hides only when
                    // the server succeeds.
                    String url = "/api/common/like/addlike";
                    RequestBody body = new FormEncodingBuilder()
                            .add("type", "4")
                            .add("linkid", "" + zhuBoId)
                            .build();
                    CyhAPIProvider.Instance().postJsonURL(url, body, new SFCallBack<SRModel<JsonObject>>() {
                        public void onSuccess(SRModel<JsonObject> result) {
                            btnFollow.setVisibility(View.GONE);
                        }
                    });
                }
            });

            mBtnPlay.callOnClick();
        } else if (mActivityType == ACTIVITY_TYPE_PUBLISH) {
            //生成直播通道ID
            mRoomId = onlineAuction.get("Id").getAsInt();
            // The publisher streams to RtmpUrl. The share prompt below is delayed by a 3000 ms
            // timer whose ticks do nothing.
            mShareUrl = onlineAuction.get("shareUrl").getAsString();
            mRtmpUrl = onlineAuction.get("RtmpUrl").getAsString();

            btnGift.setVisibility(View.GONE);
            new CountDownTimer(3000, 1500) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RTMPBaseActivity.this);
                    builder.setTitle("开启直播啦");
                    builder.setMessage("分享朋友圈让大家来互动参与吧！");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            showShareDialog();
                        }
                    });
                    builder.create().show();
                }
            }.start();
            // A URL shorter than 10 characters is taken as "no schedule": a toast is shown and the
            // activity finishes before any socket is opened.
            if (mRtmpUrl.length() < 10) {
                ToastUtil.showShort("未取到直播排期");
                RTMPBaseActivity.this.finish();
                return;
            }
            beginCyhLive();
            showPublisher();
            playerFooter.setVisibility(View.GONE);
            publisherFooter.setVisibility(View.VISIBLE);

            mBtnCountdown = (RoundedTextView) findViewById(R.id.btnStartCountdown);
            // After confirmation, the publisher's countdown button broadcasts the countdown and
            // disables itself until the next item or a price update.
            mBtnCountdown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RTMPBaseActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("确定要结束正在进行的拍品?");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendCountdownMessage();
                        }
                    });
                    builder.create().show();
                }
            });

            // 开始直播
            startPublishRtmp();
        }

        // In this mode there is no price to show, so the price text, its icon and the countdown
        // button are hidden.
        if (!mIsJingPai) {
            mCurrentPriceView.setVisibility(View.GONE);
            ImageView youxiaoPrice = (ImageView) findViewById(R.id.live_youxiao_icon);
            youxiaoPrice.setVisibility(View.GONE);
            RoundedTextView strartCountDown = (RoundedTextView) findViewById(R.id.btnStartCountdown);
            strartCountDown.setVisibility(View.GONE);

        }
    }

    /**
     * Empty input, after trimming, only closes the comment bar. Otherwise the input is cleared,
     * the keyboard is hidden, the footers are restored, and the text goes to checkBanned.
     */
    public void sendLiveMessage() {
        mInputStr = mMessageInput.getText().toString().trim();
        if (mInputStr.equals("") || mInputStr == null) {
            if (mActivityType == ACTIVITY_TYPE_PUBLISH) {
                publisherFooter.setVisibility(View.VISIBLE);
                playerFooter.setVisibility(View.GONE);
            } else {
                mCommentLayout.setVisibility(View.GONE);
                mButtonsLayout.setVisibility(View.VISIBLE);

            }
            return;
        }
        mMessageInput.setText("");
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mMessageInput.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        mCommentLayout.setVisibility(View.GONE);
        if (mActivityType == ACTIVITY_TYPE_PUBLISH) {
            publisherFooter.setVisibility(View.VISIBLE);
            playerFooter.setVisibility(View.GONE);
        } else {
            mButtonsLayout.setVisibility(View.VISIBLE);

        }

        checkBanned(mInputStr);
    }

    /**
     * Posts the comment to the server and relays it to the room only when the server succeeds, so
     * a rejected comment is never broadcast. The theme is 15 when mIsJingPai is set and 5
     * otherwise. The target is the item on show unless mItemId is 1 or the stored room JSON's
     * CurrentItemId is 1 or less. For example, mItemId 1 with lastCurrItemId 20 sends targetid 20.
     */
    private void checkBanned(final String message) {
        int theme = 5;
        if (mIsJingPai) theme = 15;

        int targetId = mItemId;
        if (mItemId == 1
                || mWatchObj.get("onlineAuction").getAsJsonObject().get("CurrentItemId").getAsInt() <= 1) {
            targetId = lastCurrItemId;
        }

        String url = "/api/comment/add";
        RequestBody body = new FormEncodingBuilder()
                .add("theme", "" + theme)
                .add("targetid", "" + targetId)
                .add("content", message)
                .build();
        CyhAPIProvider.Instance().postJsonURL(url, body, new SFCallBack<SRModel<JsonObject>>() {
            public void onSuccess(SRModel<JsonObject> result) {

                // A missing socket skips only the broadcast, since the comment is already saved on
                // the server by then.
                if (message.length() > 0 && mWebSocket != null) {
                    mWebSocket.send(new LiveMessage(mUser)
                            .setRoomId(mRoomId)
                            .setMessage(message)
                            .toJsonString());
                }
            }
        });

    }

    /**
     * Publisher share flow: the message is the room Name, and the description is the anchor
     * nickname plus text, or empty when the anchor or nickname is missing.
     */
    private void showShareDialog() {
        JsonObject data = mWatchObj.get("onlineAuction").getAsJsonObject();
        String url = mShareUrl;
        String imgurl = data.get("Thumb").getAsString();
        String title = data.get("Name").getAsString();
        JsonObject anchor = data.get("Anchor").getAsJsonObject();
        String desc = anchor != null && anchor.get("NickName") != null
                ? anchor.get("NickName").getAsString() + " 正在直播。赶快来围观吧!" : "";
        // Same pattern as the share button: the bitmap is fetched off the UI thread and the dialog
        // is shown on it.
        new Thread(new Runnable() {
            public void run() {
                try {
                    final Bitmap img = ImageUtil.getBitmapFromUrl(imgurl, 5000);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ShareDialog shareDialog = new ShareDialog(RTMPBaseActivity.this);
                            shareDialog.setMsg(title);
                            shareDialog.setUrl(url);
                            shareDialog.setImg(img);
                            shareDialog.setDesc(desc);
                            shareDialog.show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * mUser must be set before connecting, because afterWebSocketConnected and every outgoing
     * message use it. Bringing the overlay to front keeps it above the video view.
     */
    public void beginCyhLive() {
        mUser = UserModel.currentUser();

        mCyhLayout.setVisibility(View.VISIBLE);
        mCyhLayout.bringToFront();

        connectWebSocket();
    }

    /**
     * One socket per room, stored in the static mWebSocket. A failure is only logged and
     * mWebSocket stays null. Viewers retry on each heart tick while it is null and no socket is
     * being made.
     */
    public void connectWebSocket() {
        // Without this guard each 500 ms tick while the connect is pending would start another
        // socket.
        if (mConnecting) return;
        mConnecting = true;
        // The room id must already be set here, because it is part of the URL.
        String webSocketUrl = CyhConstants.HOST_WS + "/live/" + mRoomId;

        AsyncHttpClient.getDefaultInstance().websocket(webSocketUrl, null, new AsyncHttpClient.WebSocketConnectCallback() {
            @Override
            public void onCompleted(
                    final Exception ex,
                    final WebSocket webSocket) {

                if (ex != null) {
                    mConnecting = false;
                    ex.printStackTrace();
                    return;
                }

                // The socket is stored before the flag is cleared, so a tick in between sees
                // either the pending flag or the socket and never starts a second connect.
                RTMPBaseActivity.mWebSocket = webSocket;
                mConnecting = false;

                afterWebSocketConnected();
            }
        });
    }

    /**
     * Announces entry, then installs the text callback. That callback runs on the socket's thread,
     * so each frame is posted to the UI thread, because handleMessageReceived changes views.
     */
    public void afterWebSocketConnected() {
        LiveMessage liveMsg = new LiveMessage(mUser)
                .setRoomId(mRoomId)
                .setEntered();
        mWebSocket.send(liveMsg.toJsonString());
        mWebSocket.setStringCallback(new WebSocket.StringCallback() {
            @Override
            public void onStringAvailable(final String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleMessageReceived(s);
                    }
                });
            }


        });
    }

    /**
     * Fills the header with the anchor's photo, nickname and level text. setBackgroundResource(0)
     * removes the background so only the loaded photo and its placeholder show.
     */
    public void showPublisher() {
        if (mWatchObj.get("onlineAuction") == null) {
            return;
        }
        JsonObject anchor = mWatchObj.get("onlineAuction").getAsJsonObject().get("Anchor").getAsJsonObject();
        if (anchor == null) return;
        RoundedImageView avatar = (RoundedImageView) findViewById(R.id.live_pub_avatar);
        avatar.setBackgroundResource(0);
        Ion.with(avatar)
                .placeholder(R.mipmap.bg_placeholder)
                .load(anchor.get("Photo").getAsString());
        TextView mUserName = (TextView) findViewById(R.id.live_pub_uname);
        mUserName.setText(anchor.get("NickName").getAsString());
        TextView rank = (TextView) findViewById(R.id.live_pub_rank);
        rank.setText(anchor.get("LevelTxt").getAsString());
    }

    protected void handleMessageReceived(String msg) {
        // Dispatches on message type. Like messages and NextItem messages with an id other than 1
        // return early and never enter the chat list. A NextItem with id 1 falls through to the
        // list.
        LiveMessage liveMsg = new LiveMessage(msg);

        //收到点赞消息
        if (liveMsg.getMsgType() == LiveMessage.MsgType.Like) {
            if (mHeartLayout != null) mHeartLayout.addFavor();

            return;  //点赞不计入消息列表
        }

        if (liveMsg.getMsgType() == LiveMessage.MsgType.NextItem) {
            int nextItemId = liveMsg.getNextItemId();
            if (nextItemId != 1) {
                // The dialog is built before updateItemInfo replaces the item fields, which load
                // asynchronously, so it shows the picture and title of the item that was on show
                // until now.
                showNextDialog(liveMsg);

                updateItemInfo(nextItemId);
                return;
            }
        } else if (liveMsg.getMsgType() == LiveMessage.MsgType.EnterRoom
                || liveMsg.getMsgType() == LiveMessage.MsgType.ExitRoom) {
            RoundedTextView textView = (RoundedTextView) findViewById(R.id.live_pub_user_count);
            textView.setText("当前 " + liveMsg.getUserCount() + " 人");
        } else if (liveMsg.getMsgType() == LiveMessage.MsgType.Auction) {
            updateCurrentPrice();
        } else if (liveMsg.getMsgType() == LiveMessage.MsgType.LiveEnd) {
            endThisLive();
        } else if (liveMsg.getMsgType() == LiveMessage.MsgType.Countdown) {
            // A Countdown message starts the local animation. When it ends, onCountDownEnd arms
            // the publisher's next-item delay.
            startCountDownAnimation();
        } else if (liveMsg.getMsgType() == LiveMessage.MsgType.Gift) {
            // The gift type maps to a banner icon. The gift then enters slot and queue routing.
            mGiftResource = getResourceFromType(liveMsg.getGiftType());
            handleGiftMessage(liveMsg);
        }
        // Combo repeats (count above 1) and exit notices are never listed. At the limit the oldest
        // entry is dropped before adding, so for a limit N the list stays at N.
        if (mMessageList.size() < CyhConstants.LIVE_MSG_SIZE_LIMIT) {
            //过滤带礼物的消息
            if (liveMsg.getGiftCount() > 1) return;
            if (liveMsg.getMsgType() != LiveMessage.MsgType.ExitRoom)
                mMessageList.add(liveMsg);
        } else {
            if (liveMsg.getGiftCount() > 1) return;
            if (liveMsg.getMsgType() != LiveMessage.MsgType.ExitRoom) {
                mMessageList.remove(0);
                mMessageList.add(liveMsg);
            }
        }

        mMessageAdapter.notifyDataSetChanged();

        // The audience strip is replaced, not merged, whenever a message carries new users. A
        // JSONException mid-loop leaves only the entries read so far.
        if (liveMsg.getNewUsers().length() > 0) {
            try {
                mAudienceList.clear();
                for (int i = 0; i < liveMsg.getNewUsers().length(); i++) {
                    mAudienceList.add(liveMsg.getNewUsers().get(i).toString());
                }
                mAudienceAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                // ignore json error
            }
        }
    }

    //收到直播条件切换到下一个出拍品的页面
    private void showNextDialog(LiveMessage liveMsg) {
        ShowNextDialog.Builder builder = new ShowNextDialog.Builder(this);
        builder.setAvatarUrl(liveMsg.getUserUrl());

        builder.setGoodsUrl(mOnshowPicUrl);

        builder.setName(liveMsg.getUsername());
        builder.setMessage(mOnshowNameStr);

        builder.setPositiveButton("进入下一个拍品", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    //收到直播间结束消息
    private void endThisLive() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("提示")
                .setContentText("本场直播已结束")
                .setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        RTMPBaseActivity.this.finish();
                    }
                })
                .show();
    }

    /**
     * Routes one incoming gift. If the queue is non-empty it is appended, then dropped again if it
     * continues a shown combo, which checkCombing has already refreshed. With one slot busy it
     * goes to the free slot unless the busy slot has the same sender. An empty queue shows it
     * below. With both busy it joins the queue. For example, if the tail is user 7 "X" ×3 and user
     * 7 "X" ×5 arrives, the tail is replaced so a streak holds one queue entry.
     */
    private void handleGiftMessage(LiveMessage liveMsg) {
        boolean queued = false;
        if (mGiftList.size() > 0) {
            mGiftList.addLast(liveMsg.toJsonString());
            isCombGift = checkCombing(liveMsg);
            if (isCombGift) {
                mGiftList.removeLast();
            }
            queued = !isCombGift;
        }

        if (mGiftList.size() > 0 && isDownGiftShown && !isUpGiftShown && !isCombGift) {

            //两个礼物不能在同一个位置显示
            if (mGiftMsg != null && mGiftMsg.getUserId() == liveMsg.getUserId()) return;

            mGiftMsgNext = liveMsg;
            mGiftHandler.sendEmptyMessage(3);
        }
        if (mGiftList.size() > 0 && isUpGiftShown && !isDownGiftShown && !isCombGift) {
            //两个礼物不能在同一个位置显示
            if (mGiftMsgNext != null && mGiftMsgNext.getUserId() == liveMsg.getUserId()) return;

            mGiftMsg = liveMsg;
            mGiftHandler.sendEmptyMessage(1);
        }
        // The first gift in an empty queue becomes the head and goes to the lower slot. It stays
        // in the queue until that slot's timer posts 7.
        if (mGiftList.size() == 0) {
            mGiftList.addLast(liveMsg.toJsonString());

            mGiftMsg = liveMsg;
            //下部未显示时，若与上部礼物为同一用户则不显示
            if (!isDownGiftShown) {
                if (mGiftMsgNext != null && mGiftMsgNext.getUserId() == liveMsg.getUserId()) return;
            }
            mGiftHandler.sendEmptyMessage(1);
        }

        //两个位置都在显示时，消息进入队列；同一用户的连击替换队尾消息
        if (isUpGiftShown && isDownGiftShown) {
            // The earlier append is undone here so the combo comparison below runs against the
            // entry that was already at the tail.
            if (queued) mGiftList.removeLast();
            LiveMessage oldMsg = new LiveMessage(mGiftList.getLast().toString());
            //判断正在显示的是否具有相同id,是就更新
            String oldContent = oldMsg.getMessage();
            int id = oldMsg.getGiftCount();
            if (oldMsg.getUserId() == liveMsg.getUserId() &&
                    id < liveMsg.getGiftCount() && oldContent.equals(liveMsg.getMessage())) {
                mGiftList.removeLast();
                mGiftList.addLast(liveMsg.toJsonString());
            } else
                mGiftList.addLast(liveMsg.toJsonString());
        }
    }

    /**
     * Offers the queue head to a free slot after a banner ended. It does nothing while both slots
     * are busy, or when the head continues a combo in a shown slot. With one slot busy the head is
     * shown only if its sender differs from that slot's sender, or waits otherwise; with both free
     * it goes below. The head is not removed here but when its banner ends.
     */
    private void handleGiftMessage() {
        if (isDownGiftShown && isUpGiftShown) return;

        LiveMessage liveMsg = new LiveMessage(mGiftList.getFirst().toString());

        if (checkCombing(liveMsg)) {
            return;
        }

        if (isDownGiftShown && !isUpGiftShown) {
            isFirstComb = checkCombDown(liveMsg);
            if (!isFirstComb) {
                //两个礼物不能在同一个位置显示
                if (mGiftMsg != null && mGiftMsg.getUserId() != liveMsg.getUserId()) {
                    mGiftMsgNext = liveMsg;
                    mGiftHandler.sendEmptyMessage(3);
                }
            } else {
                if (mGiftMsgNext != null && mGiftMsgNext.getUserId() != liveMsg.getUserId()) {
                    mGiftMsg = liveMsg;
                    mGiftHandler.sendEmptyMessage(2);
                }
            }
        }

        if (!isDownGiftShown && isUpGiftShown) {
            isSecComb = checkCombUp(liveMsg);
            if (!isSecComb) {
                //两个礼物不能在同一个位置显示
                if (mGiftMsgNext != null && mGiftMsgNext.getUserId() != liveMsg.getUserId()) {
                    mGiftMsg = liveMsg;
                    mGiftHandler.sendEmptyMessage(1);
                }
            } else {
                if (mGiftMsg != null && mGiftMsg.getUserId() != liveMsg.getUserId()) {
                    mGiftMsgNext = liveMsg;
                    mGiftHandler.sendEmptyMessage(4);
                }
            }
        }

        if (!isDownGiftShown && !isUpGiftShown) {
            mGiftMsg = liveMsg;
            mGiftHandler.sendEmptyMessage(1);
        }
    }

    /**
     * A combo for the upper slot is the same user and message text with a higher count. For
     * example, if the slot shows ×2 and ×4 arrives, the slot takes the new message and code 4
     * redraws only the count. It also sets isSecComb as a side effect.
     */
    private boolean checkCombUp(LiveMessage liveMsg) {
        if (mGiftMsgNext == null) return false;
        int userId1 = mGiftMsgNext.getUserId();
        int count1 = mGiftMsgNext.getGiftCount();
        String content = mGiftMsgNext.getMessage();
        isSecComb = userId1 == liveMsg.getUserId() &&
                count1 < liveMsg.getGiftCount() && content.equals(liveMsg.getMessage());
        if (isSecComb) {
            mGiftMsgNext = liveMsg;
            mGiftHandler.sendEmptyMessage(4);
        }
        return isSecComb;
    }

    /**
     * Lower-slot version of checkCombUp. It sets isFirstComb and posts code 2 on a match.
     */
    private boolean checkCombDown(LiveMessage liveMsg) {
        if (mGiftMsg == null) return false;
        int userId = mGiftMsg.getUserId();
        int count = mGiftMsg.getGiftCount();
        String content = mGiftMsg.getMessage();
        isFirstComb = userId == liveMsg.getUserId() &&
                count < liveMsg.getGiftCount() && content.equals(liveMsg.getMessage());
        if (isFirstComb) {
            mGiftMsg = liveMsg;
            mGiftHandler.sendEmptyMessage(2);
        }
        return isFirstComb;
    }

    /**
     * Checks only the slots that are showing. It returns the stored flags, so a combo found
     * earlier still counts until that slot's timer clears it.
     */
    private Boolean checkCombing(LiveMessage liveMsg) {
        if (isDownGiftShown) checkCombDown(liveMsg);
        if (isUpGiftShown) checkCombUp(liveMsg);

        return isFirstComb || isSecComb;
    }


    /**
     * A null message is ignored. A new banner fills avatar, name, text and icon, slides in and
     * shows "X" plus the count. A combo only rewrites the count and replays its pulse. Both call
     * cdt_down.start(), which sets a fresh 4500 ms deadline so the banner stays up after each
     * combo step.
     */
    private void showGiftBelow(LiveMessage liveMsg, int res, boolean isComb) {
        if (liveMsg == null) return;
        mGiftContent_downStr = liveMsg.getMessage();
        mGiftUserName_downStr = liveMsg.getUsername();
        int combCount = liveMsg.getGiftCount();

        if (!isComb) {
            mGiftContent_down.setText(mGiftContent_downStr);
            mGiftType_down.setBackgroundResource(res);
            rl_gift_down.setVisibility(View.VISIBLE);
            Ion.with(gift_avatar_down)
                    .placeholder(R.mipmap.bg_placeholder)
                    .load(liveMsg.getUserUrl());
            mGiftUserName_down.setText(mGiftUserName_downStr);
            rl_gift_down.setAnimation(AnimationUtils.loadAnimation(RTMPBaseActivity.this, R.anim.hx_slide_in_from_left));

            gift_count_down.setText("X" + combCount);
            gift_count_down.setVisibility(View.VISIBLE);
            gift_count_down.setAnimation(AnimationUtils.loadAnimation(RTMPBaseActivity.this, R.anim.live_countadd));
        } else {
            if (gift_count_down.getText().toString() != null) {
                gift_count_down.setVisibility(View.GONE);
            }
            gift_count_down.setText("X" + combCount);
            gift_count_down.setVisibility(View.VISIBLE);
            gift_count_down.startAnimation(AnimationUtils.loadAnimation(RTMPBaseActivity.this, R.anim.live_countadd));
        }
        cdt_down.start();
    }

    /**
     * Upper-slot twin of showGiftBelow, using the up views and cdt_up.
     */
    private void showGiftAbove(LiveMessage liveMsg, int res, boolean isComb) {
        if (liveMsg == null) return;
        mGiftContent_upStr = liveMsg.getMessage();
        mGiftUserName_upStr = liveMsg.getUsername();
        int combCount_up = liveMsg.getGiftCount();

        if (!isComb) {
            mGiftContent_up.setText(mGiftContent_upStr);
            mGiftType_up.setBackgroundResource(res);
            rl_gift_up.setVisibility(View.VISIBLE);
            Ion.with(gift_avatar_up)
                    .placeholder(R.mipmap.bg_placeholder)
                    .load(liveMsg.getUserUrl());
            mGiftUserName_up.setText(mGiftUserName_upStr);
            rl_gift_up.setAnimation(AnimationUtils.loadAnimation(RTMPBaseActivity.this, R.anim.hx_slide_in_from_left));

            gift_count_up.setText("X" + combCount_up);
            gift_count_up.setVisibility(View.VISIBLE);
            gift_count_up.setAnimation(AnimationUtils.loadAnimation(RTMPBaseActivity.this, R.anim.live_countadd));
        } else {
            if (gift_count_up.getText().toString() != null) {
                gift_count_up.setVisibility(View.GONE);
            }
            gift_count_up.setText("X" + combCount_up);
            gift_count_up.setVisibility(View.VISIBLE);
            gift_count_up.startAnimation(AnimationUtils.loadAnimation(RTMPBaseActivity.this, R.anim.live_countadd));
        }
        cdt_up.start();
    }

    /**
     * A price update cancels any running countdown and pending next-item delay and re-enables the
     * publisher's countdown button, so a bid during the countdown stops it. It then fetches the
     * top bidder and shows name and price, for example a Price of 300 sets mCurrentPrice to 300.
     */
    public void updateCurrentPrice() {
        cancelCountDownAnimation();
        if (mActivityType == ACTIVITY_TYPE_PUBLISH && mBtnCountdown != null) {
            mBtnCountdown.setEnabled(true);
        }
        String url = "/api/order/getauctioncurrentuser?itemid=" + mItemId;
        CyhAPIProvider.Instance().getJsonURL(url, new SFCallBack<SRModel<JsonObject>>() {
            public void onSuccess(SRModel<JsonObject> result) {
                JsonObject data = result.data;
                mCurrentPrice = data.get("Price").getAsInt();
                String priceText = data.get("UserName").getAsString() + " 出价: " + mCurrentPrice;
                mCurrentPriceView.setText(priceText);
            }
        });
    }

    public void updateItemInfo(int nextItemId) {
        // Id 1 means every item is sold: a notice event is built, the goods strip hides, the price
        // bar shows the "no item" text, and the publisher's countdown button is disabled.
        if (nextItemId == 1) {
            String errMsg = "该拍品已结缘,所有拍品已售完。";
            String title = "提示";
            new PopupDialogEvent(3, title, errMsg);
            if (mOnShowLayout != null) {
                mOnShowLayout.setVisibility(View.INVISIBLE);
            }

            if (mCurrentPriceView != null) {
                mCurrentPriceView.setText("当前无进行中拍品");
            }
            if (mActivityType == ACTIVITY_TYPE_PUBLISH) {
                mBtnCountdown.setEnabled(false);
            }
            return;
        }
        // mItemId changes before the fetch completes, so bids and comments target the new item at
        // once. The reply then sets the bid unit, resets clicks, fills the goods strip, and
        // refreshes the label and top price.
        mItemId = nextItemId;
        String url = "/api/item/getitembyid?id=" + mItemId;
        CyhAPIProvider.Instance().getJsonURL(url, new SFCallBack<SRModel<JsonObject>>() {
            public void onSuccess(SRModel<JsonObject> result) {
                JsonObject data = result.data;
                mBidUnit = data.get("AuctionChuJia").getAsInt();
                mBidClicks = 0;
                //显示商品信息
                mOnshowNameStr = data.get("Title").getAsString();
                mOnshowTheme = data.get("Theme").getAsByte();
                mOnshowId = data.get("Id").getAsInt();
                if (mOnShowName != null) {
                    mOnShowName.setText(mOnshowNameStr);
                }

                mOnshowPicUrl = data.get("ThumbPicture").getAsString();
                if (mOnshowPic != null) {
                    Ion.with(mOnshowPic)
                            .placeholder(R.mipmap.bg_placeholder)
                            .load(mOnshowPicUrl);
                }

                updateBidOffer();
                updateCurrentPrice();
            }
        });
    }

    /**
     * Back works like the close button: the publisher confirms and sends an end message, while
     * other modes leave normally.
     */
    public void onBackPressed() {
        if (mActivityType == ACTIVITY_TYPE_PUBLISH) {
            AlertDialog.Builder builder = new AlertDialog.Builder(RTMPBaseActivity.this);
            builder.setTitle("提示");
            builder.setMessage("确定要关闭本次直播吗？");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LiveMessage liveMsg = new LiveMessage(mUser).setRoomId(mRoomId)
                            .setEnd();
                    if (mWebSocket != null) mWebSocket.send(liveMsg.toJsonString());
                    RTMPBaseActivity.this.finish();
                }
            });
            builder.create().show();
        } else super.onBackPressed();
    }

    /**
     * For example, 2 clicks at a unit of 100 gives "加 200". Any count below 1 shows the prompt
     * instead and is clamped to 0.
     */
    public void updateBidOffer() {
        String btnLabel = "加 " + (mBidClicks * mBidUnit);
        if (mBidClicks < 1) {
            btnLabel = "请出价";
            mBidClicks = 0;
        }
        ((TextView) findViewById(R.id.live_bid_price)).setText(btnLabel);
    }

    /**
     * Rolling text log kept to about mLogMsgLenLimit characters.
     */
    StringBuffer mLogMsg = new StringBuffer("");

    private final int mLogMsgLenLimit = 3000;

    /**
     * Logcat gets the event code and message, but the buffer keeps only a timestamp and the
     * message. Every entry starts with "\n", so trimming first drops that leading newline (pos 0
     * is raised to 1) and then the next whole entry. Trimming runs before appending, so the buffer
     * can exceed 3000 by one entry.
     */
    protected void appendEventLog(int event, String message) {
        String str = "receive event: " + event + ", " + message;
        Log.d(TAG, str);

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
        str = "[" + sdf.format(new Date(System.currentTimeMillis())) + "]" + message;
        while (mLogMsg.length() > mLogMsgLenLimit) {
            int pos = mLogMsg.indexOf("\n");
            if (pos == 0) pos = 1;
            mLogMsg = mLogMsg.delete(0, pos);
        }
        mLogMsg = mLogMsg.append("\n" + str);
    }


    protected
    @SuppressLint("DefaultLocale")
    String getNetStatusString(Bundle status) {
        // Lays the eleven status values out as four rows of left-padded columns: three, three,
        // three, then two.
        String str = String.format("%-14s %-14s %-12s\n%-14s %-14s %-12s\n%-14s %-14s %-12s\n%-14s %-12s",
                "CPU:" + status.getString("CPU_USAGE"),
                "RES:" + status.getInt("VIDEO_WIDTH") + "*" + status.getInt("VIDEO_HEIGHT"),
                "SPD:" + status.getInt("NET_SPEED") + "Kbps",
                "JIT:" + status.getInt("NET_JITTER"),
                "FPS:" + status.getInt("VIDEO_FPS"),
                "ARA:" + status.getInt("AUDIO_BITRATE") + "Kbps",
                "QUE:" + status.getInt("CODEC_CACHE") + "|" + status.getInt("CACHE_SIZE"),
                "DRP:" + status.getInt("CODEC_DROP_CNT") + "|" + status.getInt("DROP_SIZE"),
                "VRA:" + status.getInt("VIDEO_BITRATE") + "Kbps",
                "SVR:" + status.getString("SERVER_IP"),
                "AVRA:" + status.getInt("SET_VIDEO_BITRATE"));
        return str;
    }

    protected void clearLog() {
        // Empties the log buffer in place.
        mLogMsg.setLength(0);
    }

    protected void startHeartAnimation() {
        // Runs one tick now, and the runnable then reposts itself every mInterval ms. onPause's
        // removeCallbacks drops every pending post, and onResume does not restart the ticks.
        mHeartChecker.run();
    }

    Runnable mHeartChecker = new Runnable() {
        @Override
        public void run() {
            try {
                if (mActivityType == ACTIVITY_TYPE_PUBLISH) {
                    // The publisher waits on the armed delay. Once it runs out, NextItem is sent
                    // to the room, the countdown button is re-enabled and the delay is disarmed.
                    if (mEndAuctionDelay >= 0) {
                        if (mEndAuctionDelay > mInterval)
                            mEndAuctionDelay -= mInterval;
                        else {
                            // connectWebSocket completes asynchronously, so mWebSocket is usually
                            // still null on this same tick.
                            if (mWebSocket == null) connectWebSocket();
                            if (mWebSocket != null) mWebSocket.send(new LiveMessage(mUser).setRoomId(mRoomId)
                                    .setMsgType(LiveMessage.MsgType.NextItem)
                                    .setMessage("").toJsonString());

                            mBtnCountdown.setEnabled(true);
                            resetCountdownDelay();
                        }
                    }
                } else {
                    // For viewers, each tick adds a heart and retries the socket while it is
                    // missing; otherwise it sends one Like if any were tapped since the last tick.
                    if (mHeartLayout != null) mHeartLayout.addFavor();
                    if (mWebSocket == null) connectWebSocket();
                    else if (mShouldSendLike) {
                        mWebSocket.send(new LiveMessage(mUser).setRoomId(mRoomId)
                                .setMsgType(LiveMessage.MsgType.Like)
                                .setLike()
                                .toJsonString());
                    }
                    mShouldSendLike = false;
                }
            } finally {
                // Reposting in finally keeps the loop alive even if a tick throws.
                if (mHeartHandler != null)
                    mHeartHandler.postDelayed(mHeartChecker, mInterval);
            }
        }
    };

    /**
     * Only the publisher acts when the countdown ends: it arms the 4000 ms delay that
     * mHeartChecker counts down.
     */
    public void onCountDownEnd(CountDownAnimation animation) {
        if (mActivityType == ACTIVITY_TYPE_PUBLISH) {
            mEndAuctionDelay = 4000;
        }
    }

    /**
     * Without a socket nothing is sent, and the button stays enabled. The countdown message
     * carries the current top price.
     */
    private void sendCountdownMessage() {
        if (mWebSocket == null) return;
        mWebSocket.send(new LiveMessage(mUser).setRoomId(mRoomId)
                .setMsgType(LiveMessage.MsgType.Countdown)
                .setCountdownWithPrice(mCurrentPrice)
                .toJsonString());
        mBtnCountdown.setEnabled(false);
    }

    /**
     * Any running countdown is cancelled first. Each number then shrinks to its centre while
     * fading out, and the count restarts from mStartCount.
     */
    private void startCountDownAnimation() {
        mCountDownAnimation.cancel();
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(scaleAnimation);
        set.addAnimation(alphaAnimation);
        mCountDownAnimation.setAnimation(set);

        mCountDownAnimation.setStartCount(mStartCount);
        mCountDownAnimation.start();
    }

    private void resetCountdownDelay() {
        mEndAuctionDelay = -1;
    }

    /**
     * Stops the animation and disarms the next-item delay, so a bid during the countdown prevents
     * the NextItem send.
     */
    private void cancelCountDownAnimation() {
        if (mCountDownAnimation != null) mCountDownAnimation.cancel();
        resetCountdownDelay();
    }


    /**
     * On return, for example from topping up, the balance is reloaded and written into
     * LiveGiftWindow's static fields. The wake lock is re-acquired on every resume.
     */
    public void onResume() {
        super.onResume();
        if (NeedToShowDiamond == true) {
            String url = "/api/live/getdiamondcount?userId=" + UserModel.currentUser().getId();
            CyhAPIProvider.Instance().getJsonURL(url, new SFCallBack<SRModel<JsonObject>>() {
                public void onSuccess(SRModel<JsonObject> result) {
                    JsonObject data = result.data;
                    mDiamondAmount = data.get("value").getAsInt();
                    LiveGiftWindow.DiamondAmount = mDiamondAmount;
                    LiveGiftWindow.tv_showDiamond.setText(mDiamondAmount + "");
                }
            });

        }
        acquireWakeLock();
    }

    public void onPause() {
        super.onPause();
        // Stops the heart loop, so no likes or reconnects are sent while paused.
        if (mHeartHandler != null)
            mHeartHandler.removeCallbacks(mHeartChecker);
    }

    public void onDestroy() {
        super.onDestroy();
        // The gift queue is static, so it is cleared to avoid carrying gifts into the next room.
        mGiftList.clear();

        // The room is told the user left, then the shared socket is closed and set to null so the
        // next room opens a new one.
        if (mWebSocket != null) {
            mWebSocket.send(new LiveMessage(mUser).setRoomId(mRoomId)
                    .setLeft()
                    .toJsonString());

            mWebSocket.close();
            mWebSocket = null;
        }
        LivePlayerActivity.isBanedPost = false;
        mWakeLock.release();
    }

    /**
     * Scrolls inner's bottom into view. For example, 1200 - 800 gives 400, while a shorter inner
     * of 500 - 800 is floored to 0.
     */
    public static void scroll2Bottom(final ScrollView scroll, final View inner) {
        if (scroll == null || inner == null) return;

        int offset = inner.getMeasuredHeight() - scroll.getMeasuredHeight();
        if (offset < 0) {
            offset = 0;
        }

        scroll.scrollTo(0, offset);
    }

    /**
     * Must be called before initView, which branches on the type.
     */
    public void setActivityType(int activityType) {
        mActivityType = activityType;
    }

    /**
     * Called at the end of the publisher branch. In this class it does nothing and returns false.
     */
    public boolean startPublishRtmp() {
        return false;
    }

    /**
     * The dim-screen lock keeps the display on while held. The isHeld check stops repeated resumes
     * from stacking acquisitions on the reference-counted lock, which would each need their own
     * release.
     */
    public void acquireWakeLock() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (mWakeLock == null)
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My wakelook");
        if (!mWakeLock.isHeld()) mWakeLock.acquire();
    }

    /**
     * Builds the App Indexing client here so onStart can connect it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Builds the App Indexing action that represents the current page.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("RTMPBase Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    /**
     * Connects before starting the indexing action, and onStop ends it before disconnecting.
     */
    public void onStart() {
        super.onStart();
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    public void onStop() {
        super.onStop();
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    /**
     * Gift types 1, 2 and 3 map to banner icons. Any other type returns 0, and
     * setBackgroundResource(0) leaves the icon view without a background.
     */
    private int getResourceFromType(int giftType) {
        int res = 0;
        switch (giftType) {
            case 1:
                res = R.drawable.live_gift_love;
                break;
            case 2:
                res = R.drawable.live_gift_tea;
                break;
            case 3:
                res = R.drawable.live_gift_burner;
                break;
            default:
                break;
        }
        return res;
    }
}
