/*
 * Lets the user settle an order that already exists: it shows the amount due, lets them offset it
 * with wallet balance and with the order's cang money, and lets them pick Alipay, WeChat or
 * UnionPay for whatever is left. The order figures arrive in a PayModel extra and are copied into
 * fields once in onCreate. pay_num is the running amount due: init sets it and chose_qborcb
 * changes it, while goto_pay and change_payment read it. goto_pay sends the order id, paycode,
 * both offset flags and a channel code to order_pay. When nothing is left to pay it ends there;
 * otherwise it hands the server's charge to PingActivity. Leaving by the back arrow or the back
 * key goes through the same dialog, which opens the order list.
 */
package com.torvetra.android.torvetra.pay;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidex.activity.ExActivity;
import com.androidex.utils.ToastUtil;
import com.torvetra.android.torvetra.CyhConstants;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.activity.WebActivity;
import com.torvetra.android.torvetra.base.Singleton;
import com.torvetra.android.torvetra.data.api.CyhAPIProvider;
import com.torvetra.android.torvetra.model.PayModel;
import com.torvetra.android.torvetra.model.PingPayModel;

import java.text.DecimalFormat;

import rx.android.schedulers.AndroidSchedulers;

public class PayResultActivity extends ExActivity {

    /**
     * Always prints two decimals and at least one integer digit, so 5 becomes "5.00" and 0.5
     * becomes "0.50"; DecimalFormat rounds half-even by default.
     */
    private java.text.DecimalFormat df = new java.text.DecimalFormat("##########0.00");

    private View line4, line5;

    private TextView qiaobao_tip, qianbao_num, cangbi_num, use_qianbao_num, use_cangbi_num,tv_pend_pay;
    private RelativeLayout qianbao_rel, cangmoney_rel;

    /**
     * change_payment is the only writer. While this is 0 and something is still due, goto_pay
     * stops with a prompt to pick a method.
     */
    private int payment = 0; //0:未选择 1：支付宝 3：微信 4：银联
    /**
     * Starts at OrderPrice in init and is lowered or raised as the wallet and cang money rows are
     * toggled. An exact 0.00 means the offsets cover the order, which makes goto_pay skip the
     * payment-method step.
     */
    private Double pay_num = 0.00; //应付款

    private static final int REQUEST_CODE_PAYMENT = 1;
    private ImageView iv_back = null;
    private ImageView iv_rad_alipay = null;
    private ImageView iv_rad_wechat = null;
    private ImageView iv_rad_cc = null;
    private ImageView iv_rad_qianbao = null;
    private ImageView iv_rad_cangmoney = null;
    private TextView tv_goto_pay = null;
    /**
     * Unselected and selected radio images, loaded once in init and swapped onto the radio
     * ImageViews on each toggle.
     */
    Drawable d_check = null;
    Drawable d_checked = null;

    private PayModel mModel = null;

    /**
     * Toggled only by chose_qborcb and sent with every order_pay call, so the server applies the
     * same offsets that pay_num already reflects.
     */
    private boolean isUsecb = false;
    private boolean isUseqb = false;

    /**
     * Both come from intent extras and are passed unchanged to order_pay.
     */
    private int mId;
    private String paycode;
    private String OrderCode;
    private double OrderPrice;
    private int OrderMaxCangMoney;
    private boolean AllowedCangMoney;
    private int UserCangMoney;
    private boolean AllowedVMoney;
    private double UserVMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);

        mId = getIntent().getIntExtra("id",0);
        paycode = getIntent().getStringExtra("paycode");
        // The caller must supply this extra, because its fields are read on the next lines with no
        // null check.
        mModel = (PayModel) getIntent().getSerializableExtra("paymodel");

        OrderCode = mModel.OrderCode;
        OrderPrice = mModel.OrderPrice;
        OrderMaxCangMoney = mModel.OrderMaxCangMoney;
        AllowedCangMoney = mModel.AllowedCangMoney;
        UserCangMoney = mModel.UserCangMoney;
        AllowedVMoney = mModel.AllowedVMoney;
        UserVMoney = mModel.UserVMoney;

        iv_back = (ImageView) findViewById(R.id.iv_back);
        // The back key routes through this same listener in onBackPressed.
        iv_back.setOnClickListener(mWhenUserExit);

        // Must run after the PayModel fields are copied, since it reads OrderPrice, the allowances
        // and the balances.
        init();
    }

    private void init() {
        d_check = getResources().getDrawable(R.mipmap.icon_check);
        d_checked = getResources().getDrawable(R.mipmap.icon_checked);

        line4 = findViewById(R.id.line4);
        line5 = findViewById(R.id.line5);
        iv_rad_alipay = (ImageView) findViewById(R.id.iv_rad_alipay);
        iv_rad_wechat = (ImageView) findViewById(R.id.iv_rad_wechat);
        iv_rad_cc = (ImageView) findViewById(R.id.iv_rad_cc);
        iv_rad_qianbao = (ImageView) findViewById(R.id.iv_rad_qianbao);
        iv_rad_cangmoney = (ImageView) findViewById(R.id.iv_rad_cangmoney);
        use_qianbao_num = (TextView) findViewById(R.id.use_qianbao_num);

        qianbao_num = (TextView) findViewById(R.id.qianbao_num);
        cangbi_num = (TextView) findViewById(R.id.cangbi_num);
        use_cangbi_num = (TextView) findViewById(R.id.use_cangbi_num);
        tv_pend_pay = (TextView) findViewById(R.id.tv_pend_pay);
        qianbao_rel = (RelativeLayout) findViewById(R.id.qianbao_rel);
        cangmoney_rel = (RelativeLayout) findViewById(R.id.cangmoney_rel);
        tv_goto_pay = (TextView) findViewById(R.id.tv_goto_pay);

        qiaobao_tip = (TextView) findViewById(R.id.qiaobao_tip);

        // Nothing is preselected at start, so the full price is due.
        pay_num = OrderPrice;
        tv_pend_pay.setText("" + df.format(pay_num));

        // Shows the user's cang money balance beside the amount this order can take.
        if (AllowedCangMoney == true) {
            cangmoney_rel.setVisibility(View.VISIBLE);
            cangbi_num.setText("" + UserCangMoney);
            use_cangbi_num.setText("" + OrderMaxCangMoney);
        } else {
            cangmoney_rel.setVisibility(View.GONE);
        }

        if (AllowedVMoney == true) {
            qianbao_rel.setVisibility(View.VISIBLE);
            line4.setVisibility(View.VISIBLE);
            line5.setVisibility(View.VISIBLE);
            qiaobao_tip.setVisibility(View.VISIBLE);
            qianbao_num.setText("" + df.format(UserVMoney));

            // The wallet amount shown is the smaller of balance and price: a balance of 30 on an
            // order of 100 shows 30.00, and a balance of 150 shows 100.00.
            if (UserVMoney < OrderPrice) {
                use_qianbao_num.setText("" + df.format(UserVMoney));
            } else {
                use_qianbao_num.setText("" + df.format(OrderPrice));
            }
        } else {
            // The divider lines are set INVISIBLE so they keep their space, while the wallet row
            // and its tip are GONE and take no space.
            line4.setVisibility(View.INVISIBLE);
            line5.setVisibility(View.INVISIBLE);
            qianbao_rel.setVisibility(View.GONE);
            qiaobao_tip.setVisibility(View.GONE);
        }
    }

    /**
     * Only the confirm action is wired up: it opens the order list page and closes this screen.
     */
    private View.OnClickListener mWhenUserExit = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            new SweetAlertDialog(PayResultActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText("提示")
                    .setContentText("订单已生成，前往订单列表查看")
                    .setConfirmText("确认")
                    .setConfirmClickListener((dialog) -> {
                        WebActivity.startActivity(PayResultActivity.this, CyhConstants.HOST_Web + "/Order/MyDeal");
                        finish();
                    })
                    .show();
        }
    };


    /**
     * The view argument is not read. With pay_num at zero the order is settled server-side through
     * channel 20; otherwise the chosen method decides the channel and the extras passed on.
     */
    public void goto_pay(View view) {
        // Zero is reached only when chose_qborcb assigns 0.00 because an offset covers the rest,
        // so this exact comparison matches that case.
        if (pay_num == 0.00) {
            //全部使用余额或仓币，直接调用确认接口
            addSubscription(CyhAPIProvider.Instance().order_pay(mId, paycode, isUsecb, isUseqb, 20)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(model -> {
                        if (model.isOk()) {
                            // The cast truncates toward zero, so any PayPrice below 0.01 gives p =
                            // 0 and is treated as paid.
                            int p = (int) (model.data.PayPrice * 100);
                            if (p == 0) { //支付成功
                                ToastUtil.showShort("支付成功");
                                PaySuccessActivity.StartActivity(PayResultActivity.this,"支付成功","支付成功","商家已收到你的货款，请耐心等待商家发货");
                            } else {
                                ToastUtil.showShort("支付失败");
                            }
                        }
                    }, throwable -> ToastUtil.showShort("支付失败")));
        } else {
            // Nothing is sent to the server until a method is picked.
            if (payment == 0) {
                ToastUtil.showShort("请选择一种支付方式");
                return;
            } else if (payment == 3) { //微信
                // The last argument is the channel code the server receives: 30 here, 40 for
                // UnionPay, 20 for Alipay.
                addSubscription(CyhAPIProvider.Instance().order_pay(mId, paycode, isUsecb, isUseqb, 30)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(model -> {
                            if (model.isOk()) {
                                // Both sides are rounded to whole cents before comparing. The
                                // charge is used only when the server's amount matches the one
                                // shown.
                                int p1 = (int) Math.round(model.data.PayPrice * 100);
                                // Example: a pay_num of 19.99 times 100 is 1998.9999999999998,
                                // which rounds to 1999, so it matches a server PayPrice of 19.99.
                                int p2 = (int) Math.round(pay_num * 100);
                                if (p1 == p2) {
                                    // "zf" selects the order-payment branch in PingActivity and
                                    // sign carries the server's Charge. finish() removes this
                                    // screen, so back from the result does not return here.
                                    Intent intent = new Intent(PayResultActivity.this, PingActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("theme", "zf");
                                    bundle.putString("payment", "3");
                                    bundle.putString("sign", model.data.Charge);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    ToastUtil.showShort("支付失败");
                                }
                            }
                        }, throwable -> ToastUtil.showShort("支付失败")));
            } else if (payment == 4) { //银联
                addSubscription(CyhAPIProvider.Instance().order_pay(mId, paycode, isUsecb, isUseqb, 40)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(model -> {
                            if (model.isOk()) {
                                int p1 = (int) Math.round(model.data.PayPrice * 100);
                                int p2 = (int) Math.round(pay_num * 100);
                                if (p1 == p2) {
                                    Intent intent = new Intent(PayResultActivity.this, PingActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("theme", "zf");
                                    // A payment value of "4" makes PingActivity offer the UnionPay
                                    // plugin install when the result is "invalid".
                                    bundle.putString("payment", "4");
                                    bundle.putString("sign", model.data.Charge);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    ToastUtil.showShort("支付失败");
                                }
                            }
                        }, throwable -> ToastUtil.showShort("支付失败")));
            } else if (payment == 1) { //支付宝
                addSubscription(CyhAPIProvider.Instance().order_pay(mId, paycode, isUsecb, isUseqb,20)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(model -> {
                            if (model.isOk()) {
                                int p1 = (int) Math.round(model.data.PayPrice * 100);
                                int p2 = (int) Math.round(pay_num * 100);
                                if (p1 == p2) {
                                    Intent intent = new Intent(PayResultActivity.this, PingActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("theme", "zf");
                                    // Same hand-off as the WeChat branch, tagged "1".
                                    bundle.putString("payment", "1");
                                    bundle.putString("sign", model.data.Charge);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    ToastUtil.showShort("支付失败");
                                }
                            }
                        }, throwable -> ToastUtil.showShort("支付失败")));
            }
        }
    }

    /**
     * Toggles the wallet or cang money offset, picked by the clicked row's id, then redraws the
     * amount due. Example with price 100, wallet 30 and cang max 50: checking the wallet gives 70,
     * and checking cang money then gives 20.
     */
    public void chose_qborcb(View view) {
        switch (view.getId()) {
            case R.id.qianbao_rel:
                if (!isUseqb) {
                    iv_rad_qianbao.setImageDrawable(d_checked);
                    isUseqb = true;
                    // The whole balance is applied when it is smaller than what is due; otherwise
                    // pay_num is clamped to exactly 0.00, which goto_pay tests for.
                    if (pay_num > UserVMoney) {
                        pay_num -= UserVMoney;
                    } else {
                        pay_num = 0.00;
                    }
                } else {
                    iv_rad_qianbao.setImageDrawable(d_check);
                    isUseqb = false;
                    // If something is still due, the whole balance is added back. If it was zero,
                    // the amount is rebuilt from the price: with price 60, cang max 50 and cang
                    // money on, that gives 10.
                    if (pay_num > 0) {
                        pay_num += UserVMoney;
                    } else {
                        if (isUsecb) {
                            pay_num = OrderPrice - OrderMaxCangMoney;
                        } else {
                            pay_num = OrderPrice;
                        }
                    }
                }
                break;
            case R.id.cangmoney_rel:
                if (!isUsecb) {
                    iv_rad_cangmoney.setImageDrawable(d_checked);
                    isUsecb = true;
                    // The whole OrderMaxCangMoney is applied, clamped at 0.00 like the wallet
                    // branch.
                    if (pay_num > OrderMaxCangMoney) {
                        pay_num -= OrderMaxCangMoney;
                    } else {
                        pay_num = 0.00;
                    }

                    // Updates how much wallet balance would be used after the cang money. Example
                    // with price 60, wallet 30 and cang max 50: 60-30-50 is not positive but 60-30
                    // is, so it shows 30-(50+30-60) = 10.00.
                    if ((OrderPrice - UserVMoney - OrderMaxCangMoney) > 0) {
                        use_qianbao_num.setText("" + df.format(UserVMoney));
                    } else {
                        if ((OrderPrice - UserVMoney) > 0) {
                            use_qianbao_num.setText("" + df.format(UserVMoney - (OrderMaxCangMoney + UserVMoney - OrderPrice)));
                        } else {
                            use_qianbao_num.setText("" + df.format(OrderPrice));
                        }
                    }
                } else {
                    iv_rad_cangmoney.setImageDrawable(d_check);
                    isUsecb = false;
                    // With the wallet still on, the amount due is recomputed from the price. For
                    // price 60, wallet 30 and cang max 50 it becomes 60-30 = 30; when the wallet
                    // covers the whole price it becomes 0.00.
                    if (isUseqb) {
                        if ((OrderPrice - UserVMoney - OrderMaxCangMoney) > 0) {
                            pay_num += OrderMaxCangMoney;
                        } else {
                            if ((OrderPrice - UserVMoney) > 0) {
                                pay_num = OrderPrice - UserVMoney;
                            } else {
                                pay_num = 0.00;
                            }
                        }
                    } else {
                        pay_num += OrderMaxCangMoney;
                    }

                    // Once cang money is off, the wallet label returns to the smaller of balance
                    // and price, as in init.
                    if ((OrderPrice - UserVMoney - OrderMaxCangMoney) > 0) {
                        use_qianbao_num.setText("" + df.format(UserVMoney));
                    } else {
                        if ((OrderPrice - UserVMoney) > 0) {
                            use_qianbao_num.setText("" + df.format(UserVMoney));
                        } else {
                            use_qianbao_num.setText("" + df.format(OrderPrice));
                        }
                    }
                }
                break;
        }

        // Runs after either branch, so the shown amount always follows pay_num.
        tv_pend_pay.setText("" + df.format(pay_num));
    }

    public void change_payment(View view) {
        // 无需再付款时，点击只清除已选的支付方式
        if (pay_num == 0.00 && payment != 0) {
            iv_rad_alipay.setImageDrawable(d_check);
            iv_rad_wechat.setImageDrawable(d_check);
            iv_rad_cc.setImageDrawable(d_check);
            payment = 0;
            return;
        }
        // A click on an unrecognised id leaves payment at 0 without touching the radio images.
        payment = 0;
        switch (view.getId()) {
            case R.id.ll_ali:
                payment = 1;
                iv_rad_alipay.setImageDrawable(d_checked);
                iv_rad_wechat.setImageDrawable(d_check);
                iv_rad_cc.setImageDrawable(d_check);
                // PingActivity reads this "PingType" value when the payment plugin reports
                // "invalid".
                Singleton.getInstance().setObj("PingType", "ali");

                break;
            case R.id.ll_wechat:
                payment = 3;
                iv_rad_alipay.setImageDrawable(d_check);
                iv_rad_wechat.setImageDrawable(d_checked);
                iv_rad_cc.setImageDrawable(d_check);
                Singleton.getInstance().setObj("PingType", "weixin");

                break;
            case R.id.ll_cc:
                payment = 4;
                iv_rad_alipay.setImageDrawable(d_check);
                iv_rad_wechat.setImageDrawable(d_check);
                iv_rad_cc.setImageDrawable(d_checked);
                Singleton.getInstance().setObj("PingType", "yinlian");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The view passed is null, which is harmless because the listener's onClick never reads
        // it.
        mWhenUserExit.onClick(null);
    }
}
