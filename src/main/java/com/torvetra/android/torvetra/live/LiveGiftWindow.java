/*
 * A bottom popup that lets a live-stream viewer pick one of three gifts, pay for it in diamonds
 * and repeat it in a timed combo. The constructor fetches the balance, wires the selectors and the
 * two buttons, and hides the host activity's list until dismissal restores it. Pressing send
 * prices the chosen gift, checks the cached balance, charges the server and shows a counting combo
 * button whose 4 s timer restarts with each further tap. Each successful charge stores the
 * server's new balance and broadcasts the gift and its running count over the host's web socket.
 * isContinue, giftType, count and DiamondAmount are the state the handlers share.
 */
package com.torvetra.android.torvetra.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvetra.android.torvetra.CyhConstants;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.activity.WebActivity;
import com.torvetra.android.torvetra.data.api.CyhAPIProvider;
import com.torvetra.android.torvetra.data.api.SFCallBack;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.model.UserModel;
import com.google.gson.JsonObject;
import com.squareup.okhttp.FormEncodingBuilder;

public class LiveGiftWindow extends PopupWindow {
    public static final int OUTSIDE_TOUCHABLE_TRUE = 0x06e;
    public static final int OUTSIDE_TOUCHABLE_FALSE = 0x06f;

    private Context context;
    private View mMenuView;

    private LinearLayout ll_love;
    private LinearLayout ll_tea;
    private LinearLayout ll_burner;
    private LinearLayout ll_recharge;
    private ImageView iv_selected_love;
    private ImageView iv_selected_tea;
    private ImageView iv_selected_burner;
    private Button btn_send;

    public static final int SELECTED_LOVE = 1;
    public static final int SELECTED_TEA = 2;
    public static final int SELECTED_BURNER = 3;
    /**
     * Static, like DiamondAmount, tv_showDiamond and btn_sendCount, so a newly built window
     * overwrites the values and views that any earlier instance used.
     */
    public static int count = 1;//礼物数量
    public static int DiamondAmount;
    private long sec;
    public static TextView tv_showDiamond;//钻石数量
    public static Button btn_sendCount;
    private CountDownTimer timer;
    private int giftType = SELECTED_LOVE;
    private int DiamondPrice = 2;
    /**
     * True while a combo runs. The gift selectors ignore taps then, and the combo button acts only
     * when this flag is set.
     */
    private boolean isContinue = false;
    private ButtonChangeListener mListener;

    public LiveGiftWindow(Activity context) {
        super(context);

        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mMenuView = inflater.inflate(R.layout.activity_live_gift, null);

        // The 4000 ms window ticks every 200 ms. The label shows the remaining ticks: 3800 ms left
        // gives 19, so the count runs from about 20 down toward 1.
        timer = new CountDownTimer(4000, 200) {
            @Override
            public void onTick(long millisUntilFinished) {
                sec = millisUntilFinished / 200;
                btn_sendCount.setText("发送\n\n" + sec);
            }
            @Override
            public void onFinish() {
                btn_sendCount.setVisibility(View.GONE);
                btn_send.setVisibility(View.VISIBLE);
                isContinue = false;
            }
        };

        // The host's list stays hidden while the popup is open, and the dismiss listener shows it
        // again.
        RTMPBaseActivity.mListView.setVisibility(View.GONE);

        ll_recharge = (LinearLayout) mMenuView.findViewById(R.id.ll_live_gift_recharge);
        ll_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = CyhConstants.HOST + "/diamond";
                WebActivity.startActivity(context, url);
            }
        });

        ll_love = (LinearLayout) mMenuView.findViewById(R.id.ll_live_sendlove);
        ll_tea = (LinearLayout) mMenuView.findViewById(R.id.ll_live_sendtea);
        ll_burner = (LinearLayout) mMenuView.findViewById(R.id.ll_live_burner);
        tv_showDiamond = (TextView) mMenuView.findViewById(R.id.tv_live_showDiamondCount);
        btn_send = (Button) mMenuView.findViewById(R.id.ib_live_sendgift);
        btn_sendCount = (Button) mMenuView.findViewById(R.id.ib_live_sendgiftcount);

        // Called after tv_showDiamond is found, because the reply callback writes the balance into
        // that view.
        getDiamond();

        btn_sendCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the cached balance against the current gift price before charging again.
                // hasDiamond already hides this button on failure, and the lines below also stop
                // the timer and bring back the send button.
                if( !hasDiamond(DiamondPrice)) {
                    jumpToRecharge();
                    if (timer != null) {
                        timer.cancel();
                    }
                    btn_sendCount.setVisibility(View.GONE);
                    btn_send.setVisibility(View.VISIBLE);
                    isContinue = false;
                    return;
                }
                // Only acts while a combo is running. Each tap raises count, restarts the 4 s
                // window, charges DiamondPrice again and broadcasts the running count once the
                // charge succeeds. The local balance changes only when the server replies.
                if (timer != null && isContinue == true) {
                    isContinue = true;
                    count++;
                    timer.start();
                    sendDiamond(DiamondPrice);
                }
            }
        });

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh send starts the combo count at 1. The price is set here from the
                // selected gift (2, 8 or 28) before switchButtonType checks the balance.
                count = 1;
                switch (giftType) {
                    case SELECTED_LOVE://真挚爱心
                        DiamondPrice = 2;
                        switchButtonType(context, R.drawable.live_gift_love, "送给主播真挚爱心");
                        break;
                    case SELECTED_TEA://悠然茗茶
                        DiamondPrice = 8;
                        switchButtonType(context, R.drawable.live_gift_tea, "送给主播悠然茗茶");
                        break;
                    case SELECTED_BURNER://闻香净心
                        DiamondPrice = 28;
                        switchButtonType(context, R.drawable.live_gift_burner, "送给主播闻香净心");
                        break;
                }
            }
        });

        iv_selected_burner = (ImageView) mMenuView.findViewById(R.id.iv_selected_burner);
        iv_selected_tea = (ImageView) mMenuView.findViewById(R.id.iv_selected_tea);
        iv_selected_love = (ImageView) mMenuView.findViewById(R.id.iv_selected_love);
        iv_selected_love.setVisibility(View.VISIBLE);

        ll_love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard keeps the gift, and so the price, fixed for the length of a combo.
                if( !isContinue ) {
                    giftType = SELECTED_LOVE;
                    iv_selected_love.setBackgroundResource(R.drawable.live_selected);
                    iv_selected_burner.setBackgroundResource(R.drawable.live_selected_default);
                    iv_selected_tea.setBackgroundResource(R.drawable.live_selected_default);
                }
            }
        });
        ll_tea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( !isContinue ) {
                    giftType = SELECTED_TEA;
                    iv_selected_love.setBackgroundResource(R.drawable.live_selected_default);
                    iv_selected_burner.setBackgroundResource(R.drawable.live_selected_default);
                    iv_selected_tea.setBackgroundResource(R.drawable.live_selected);
                }
            }
        });
        ll_burner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( !isContinue ) {
                    giftType = SELECTED_BURNER;
                    iv_selected_love.setBackgroundResource(R.drawable.live_selected_default);
                    iv_selected_burner.setBackgroundResource(R.drawable.live_selected);
                    iv_selected_tea.setBackgroundResource(R.drawable.live_selected_default);
                }
            }
        });

        this.setContentView(mMenuView);
        this.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable together let a tap outside the popup dismiss it unless
        // the touch interceptor below consumes that tap.
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);

        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                RTMPBaseActivity.rl_effective_price.setVisibility(View.VISIBLE);
                RTMPBaseActivity.mListView.setVisibility(View.VISIBLE);
                // The auction layout is shown again only when the watched item id is above 1, so
                // an id of 1 leaves it hidden.
                if (RTMPBaseActivity.mWatchObj != null) {
                    int currentItemId = RTMPBaseActivity.mWatchObj.get("onlineAuction").getAsJsonObject().get("CurrentItemId").getAsInt();
                    if (currentItemId > 1) RTMPBaseActivity.mOnShowLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Outside taps are consumed while the combo button is visible, so the popup cannot
                // be dismissed in the middle of a combo. Otherwise returning false lets the normal
                // outside dismissal proceed.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    Log.i("TAG", "on    touch");
                    if( btn_sendCount.isShown() ) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void setButtonChangeListener(ButtonChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * The type and count are copied into final locals at call time. The reply then broadcasts the
     * values of this tap even if later taps raise count before the server answers. The form field
     * "count" carries the diamond price, not the gift count.
     */
    private void sendDiamond(int diamond) {
        int zhuboid = RTMPBaseActivity.zhuBoId;
        int liveId = RTMPBaseActivity.liveId;
        final int sentType = giftType;
        final int sentCount = count;
        Log.i("TAG", "zhuboid="+zhuboid+"11==="+liveId);
        CyhAPIProvider.Instance().postJsonURL("/api/live/dashang",
                new FormEncodingBuilder()
                        .add("userId", "" + zhuboid)
                        .add("liveId", "" + liveId)
                        .add("count", "" + diamond)
                        .build(),
                new SFCallBack<SRModel<JsonObject>>() {
                    @Override
                    public void onSuccess(SRModel<JsonObject> model) {
                        // The server returns the new balance, which replaces the local cache.
                        // hasDiamond relies on this cached value, so later checks use the figure
                        // after this charge.
                        DiamondAmount = model.data.get("value").getAsInt();
                        tv_showDiamond.setText("" + DiamondAmount);
                        btn_sendCount.setBackgroundResource(R.drawable.live_continue_add);
                        // The broadcast is skipped when the host has no open socket. The charge
                        // has already gone through at that point.
                        if (RTMPBaseActivity.mWebSocket != null) {
                            sendDataToServer(sentType, sentCount);
                        }
                    }
                });
    }

    /**
     * Loads the current user's balance into DiamondAmount and the label. Until the reply arrives,
     * the cache keeps its earlier static value.
     */
    private void getDiamond() {
        String url = "/api/live/getdiamondcount?userId=" + UserModel.currentUser().getId();
        CyhAPIProvider.Instance().getJsonURL(url, new SFCallBack<SRModel<JsonObject>>() {
            @Override
            public void onSuccess(SRModel<JsonObject> model) {
                DiamondAmount = model.data.get("value").getAsInt();
                tv_showDiamond.setText("" + DiamondAmount);
                Log.i("TAG", "diamondAmount" + DiamondAmount);
            }
        });
    }

    /**
     * With enough diamonds it charges once, swaps the send button for the combo button and starts
     * the 4 s window. Otherwise it shows the top-up prompt and stops any running timer. The combo
     * state is entered only after a successful balance check.
     */
    private void switchButtonType(Context context, final int imgId, String message) {
        if( hasDiamond(DiamondPrice) ) {
            sendDiamond(DiamondPrice);
            btn_sendCount.setVisibility(View.VISIBLE);
            btn_send.setVisibility(View.INVISIBLE);
            timer.start();
            isContinue = true;
        }else{
            jumpToRecharge();
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    /**
     * Opens a confirm dialog. Choosing the positive button sets the host flag NeedToShowDiamond
     * and opens the diamond web page. Cancel only closes the dialog.
     */
    private void jumpToRecharge() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("钻石余额不足，请充值。");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RTMPBaseActivity.NeedToShowDiamond = true;
                String url = CyhConstants.HOST + "/diamond";
                WebActivity.startActivity(context, url);
            }
        });
        builder.create().show();
    }

    /**
     * Maps the gift type to its display label, where an unknown type gives an empty label. It then
     * serialises a LiveMessage for the current user and room and sends it on the host socket. The
     * caller checks that the socket is not null.
     */
    private void sendDataToServer(int giftType, int count) {
        String giftName = "";
        switch (giftType) {
            case SELECTED_LOVE:
                giftName = "送给主播真挚爱心";
                break;
            case SELECTED_TEA:
                giftName = "送给主播悠然茗茶";
                break;
            case SELECTED_BURNER:
                giftName = "送给主播闻香净心";
                break;
        }
        RTMPBaseActivity.mWebSocket
                .send(
                        new LiveMessage(UserModel.currentUser())
                                .setRoomId(RTMPBaseActivity.mRoomId)
                                .setGift(giftName, count, giftType)
                                .toJsonString()
                );
    }

    /**
     * Compares against the cached balance without asking the server. For example, 10 diamonds
     * against a price of 8 leaves 2 and passes. Against 28 it leaves -18, hides the combo button
     * and fails. An exact match, 8 against 8, passes.
     */
    private boolean hasDiamond(int price) {
        int remain = DiamondAmount - price;
        if (remain < 0) {
            btn_sendCount.setVisibility(View.GONE);
            return false;
        }
        return true;
    }

    public interface ButtonChangeListener {
        void onButtonChange(boolean show);
    }
}
