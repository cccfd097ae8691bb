/*
 * Lets the user pick how to pay for an order that already exists, and optionally use coins to
 * reduce the amount. change_payment and use_cb update the shared fields payment, usecoin, pay_txt,
 * pay_num and btn_txt, then call show_pay to redraw. goto_pay first sends the chosen method to the
 * server through updatepaymethod. Only on a non-negative reply does it go on: Alipay runs through
 * AliPayHelper, WeChat and UnionPay fetch a charge and open PingActivity, and offline transfer
 * shows a dialog and then PaySuccessActivity. Both back and the nav button go through
 * mWhenUserExit, which sends the user to the order list.
 */
package com.torvetra.android.torvetra.activity.cart;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.activity.usercenter.OrdersActivity;
import com.torvetra.android.torvetra.api.SFAPIOrder;
import com.torvetra.android.torvetra.api.SFAPIUser;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseActivity;
import com.torvetra.android.torvetra.base.Singleton;
import com.torvetra.android.torvetra.libraries.AliPayHelper;
import com.torvetra.android.torvetra.model.OrderModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.pritavan.util.ActivityUtil;
import com.pritavan.util.DialogUtil;
import com.pritavan.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResultActivity extends BaseActivity {

    /**
     * Comes from the "order" extra and is needed by init, change_payment, use_cb and goto_pay;
     * none of them checks for null.
     */
    private OrderModel order = null;

    /**
     * Read from the "fromorderlist" extra; only the value 1 changes anything, namely the button
     * text in change_payment.
     */
    private int from = 0;
    private int payment = 0;//1：在线支付，2：线下支付, 3: wx, 4: upacp

    private String pay_txt = "应付金额：";
    /**
     * The amount shown as due. It starts at the order price and is reduced only by use_cb.
     */
    private Integer pay_num = 0;//需要支付的金额
    private String btn_txt = "继续支付";

    private static final int REQUEST_CODE_PAYMENT = 1;

    private ImageView
            iv_rad_alipay = null;
    private ImageView iv_rad_unionpay = null;
    private ImageView iv_rad_cb = null;
    private ImageView iv_rad_wechat = null;
    private ImageView iv_rad_cc  =null;

    private TextView tv_view_order = null;
    private TextView tv_goto_pay = null;
    private TextView tv_remain_coins = null;
    private TextView tv_pend_txt = null;
    private TextView tv_pend_pay = null;

    /**
     * Unchecked and checked radio images, loaded once in init and swapped across the four payment
     * rows and the coin box.
     */
    Drawable d_check = null;
    Drawable d_checked = null;

    /**
     * Filled in asynchronously by availablecangmoney in init. It stays 0 until that reply arrives,
     * so checks made earlier see no coins.
     */
    int coinNum = 0;
    /**
     * Sent to updatepaymethod as 1 or 0 in every payment branch.
     */
    private boolean usecoin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_pay_result);
        setPageTitle("付款方式");

        order = (OrderModel)getIntent().getSerializableExtra("order");
        from = getIntent().getIntExtra("fromorderlist", 0);

        ImageButton leftBtn = (ImageButton) findViewById(R.id.nav_left);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(mWhenUserExit);

        init();
    }

    public void view_order(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("order_type", 0);

        ActivityUtil.start(OrdersActivity.class, bundle);
        finish();
    }

    /**
     * Every branch first calls updatepaymethod with the order id, a method code and the coin flag.
     * Code 30 goes with WeChat (payment 3), 40 with UnionPay (4), 20 with Alipay (1) and 10 with
     * offline transfer (2). The actual payment step runs only when the reply code is not negative;
     * otherwise the server message appears in a dialog.
     */
    public void goto_pay(View view) {

        if (payment == 0) {
            ToastUtil.show("请选择一种支付方式");
        } else {
            int order_id = order.getId();
            //微信或银联
            if(payment == 3){
                // The WeChat branch. After the method update succeeds, it asks for a "wx" charge
                // and passes it on to PingActivity.
                SFAPIOrder.updatepaymethod(order_id, 30, usecoin == true ? 1 : 0, new SFCallBack<SRModel<Integer>>() {
                    @Override
                    public void onSuccess(SRModel<Integer> integerSRModel) {
                        if (integerSRModel.code < 0) {
                            DialogUtil.show(integerSRModel.message);
                        } else {
                            // The charge is requested by order code, not id. A missing "data"
                            // field shows a toast. An empty one starts nothing.
                            SFAPIOrder.GetCharge(1, "" + order.getCode(), "wx", new SFCallBack<String>() {
                                @Override
                                public void onSuccess(String s) {
                                    try {
                                        JSONObject jObj = new JSONObject(s);
                                        String sign = jObj.getString("data");
                                        if(!"".equals(sign) && sign != null){
                                            Intent intent = new Intent(PayResultActivity.this, PingActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("payment","3");
                                            bundle.putString("sign",sign);
                                            intent.putExtras(bundle);
                                            PayResultActivity.this.startActivity(intent);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        ToastUtil.show("支付请求失败，请重试");
                                    }

                                }
                            });
                        }
                    }
                });
            }else if(payment == 4){
                // Same flow as the WeChat branch, but with code 40, channel "upacp" and payment
                // "4" passed to PingActivity. PingActivity checks that value when the UnionPay
                // plugin is missing.
                SFAPIOrder.updatepaymethod(order_id, 40, usecoin == true ? 1 : 0, new SFCallBack<SRModel<Integer>>() {
                    @Override
                    public void onSuccess(SRModel<Integer> integerSRModel) {
                        if (integerSRModel.code < 0) {
                            DialogUtil.show(integerSRModel.message);
                        } else {
                            SFAPIOrder.GetCharge(1, "" + order.getCode(), "upacp", new SFCallBack<String>() {
                                @Override
                                public void onSuccess(String s) {
                                    try {
                                        JSONObject jObj = new JSONObject(s);
                                        String sign = jObj.getString("data");
                                        if(!"".equals(sign) && sign != null){
                                            Intent intent = new Intent(PayResultActivity.this, PingActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("payment","4");
                                            bundle.putString("sign",sign);
                                            intent.putExtras(bundle);
                                            PayResultActivity.this.startActivity(intent);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        ToastUtil.show("支付请求失败，请重试");
                                    }

                                }
                            });
                        }
                    }
                });
            }else {
                // Covers payment 1 and 2, since 3 and 4 are handled above and 0 is rejected
                // earlier, so any value other than 1 sends code 10.
                SFAPIOrder.updatepaymethod(order_id, payment == 1 ? 20 : 10, usecoin == true ? 1 : 0, new SFCallBack<SRModel<Integer>>() {
                    @Override
                    public void onSuccess(SRModel<Integer> integerSRModel) {
                        if (integerSRModel.code < 0) {
                            DialogUtil.show(integerSRModel.message);
                        } else {
                            // The reply data is stored as the order price before either path below
                            // uses the order, so AliPayHelper.pay gets the amount the server
                            // returned.
                            order.setPrice(integerSRModel.data);

                            if (payment == 2) {
                                String title = "您已选择线下银行转账支付";
                                String msg = "";

                                DialogUtil.show(PayResultActivity.this, title, msg, "确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Offline transfer ends here: the pending-payment screen
                                        // opens and this activity closes, so back does not return
                                        // to method selection.
                                        PaySuccessActivity.StartActivity(PayResultActivity.this, "线下支付", "支付待付款", "请及时线下转账付款,转账成功后通知人工客服审核付款");
                                        PayResultActivity.this.finish();
                                    }
                                }, "", null);
                            } else {
                                ToastUtil.show("启动支付宝......");

                                AliPayHelper helper = new AliPayHelper(PayResultActivity.this);

                                helper.pay(order);
                            }
                        }

                    }
                });
            }
        }
    }

    /**
     * payment is reset to 0 first, so a view id that matches no case leaves nothing selected and
     * goto_pay will refuse. Each case checks exactly one of the four radio images.
     */
    public void change_payment(View view) {
        payment = 0;
        switch (view.getId()) {
            case R.id.ll_ali:
                payment = 1;
                iv_rad_alipay.setImageDrawable(d_checked);
                iv_rad_wechat.setImageDrawable(d_check);
                iv_rad_cc.setImageDrawable(d_check);
                iv_rad_unionpay.setImageDrawable(d_check);
                // The label is replaced only when the known coin balance is below the order price.
                // Otherwise the previous label stays, which at first is the default from the field
                // initializer.
                if (coinNum < order.getPrice()) {
                    pay_txt = "在线支付应付金额：";
                }

                break;
            case R.id.ll_wechat:
                payment = 3;
                iv_rad_alipay.setImageDrawable(d_check);
                iv_rad_wechat.setImageDrawable(d_checked);
                iv_rad_cc.setImageDrawable(d_check);
                iv_rad_unionpay.setImageDrawable(d_check);
                // PingActivity reads "PingType" when it gets an "invalid" result, to decide
                // whether to show the WeChat-not-installed toast.
                Singleton.getInstance().setObj("PingType","weixin");
                if (coinNum < order.getPrice()) {
                    pay_txt = "在线支付应付金额：";
                }
                break;
            case R.id.ll_cc:
                payment = 4;
                iv_rad_alipay.setImageDrawable(d_check);
                iv_rad_wechat.setImageDrawable(d_check);
                iv_rad_cc.setImageDrawable(d_checked);
                iv_rad_unionpay.setImageDrawable(d_check);
                Singleton.getInstance().setObj("PingType","yinlian");
                if (coinNum < order.getPrice()) {
                    pay_txt = "在线支付应付金额：";
                }
                break;
            case R.id.ll_union:
                payment = 2;
                iv_rad_alipay.setImageDrawable(d_check);
                iv_rad_wechat.setImageDrawable(d_check);
                iv_rad_cc.setImageDrawable(d_check);
                iv_rad_unionpay.setImageDrawable(d_checked);
                if (coinNum < order.getPrice()) {
                    pay_txt = "线下转账应付金额：";
                }
                break;
        }

        // Only when the screen was opened from the order list does the button text depend on the
        // method: online methods 1, 3 and 4 get one label and offline transfer gets the other.
        if (from == 1) {
            if (payment == 1 || payment == 3 || payment == 4) {
                btn_txt = "继续支付";
            } else {
                btn_txt = "确认付款";
            }
        }

        show_pay();
    }

    /**
     * The ImageView tag holds the checkbox state as a drawable resource id. init must set it
     * before this runs, or getTag returns null and the comparison throws.
     */
    public void use_cb(View view) {
        if (iv_rad_cb.getTag().equals(R.drawable.icon_check)) {
            iv_rad_cb.setTag(R.drawable.icon_checked);
            iv_rad_cb.setImageDrawable(d_checked);

            usecoin = true;

            // The deduction is capped at 1% of the price, truncated to an int, and then at the
            // coin balance. With a price of 5000, the cap is 50. If coinNum is 30, pay_num becomes
            // 4970; if coinNum is 100, pay_num becomes 4950. A price of 150 gives a cap of 1.
            int maxcanusecm = (int) (order.getPrice() * 0.01);
            int usercm = coinNum;
            if (usercm < maxcanusecm) {
                maxcanusecm = usercm;
            }

            pay_num = order.getPrice() - maxcanusecm;
            // Checking the box forces this button text. Unchecking does not change it back.
            btn_txt = "继续支付";
        } else {
            iv_rad_cb.setTag(R.drawable.icon_check);
            iv_rad_cb.setImageDrawable(d_check);
            usecoin = false;

            pay_num = order.getPrice();
        }

        show_pay();
    }

    /**
     * Pushes the current pay_txt, pay_num and btn_txt to the screen. Every change to those fields
     * must be followed by a call here to show up.
     */
    private void show_pay() {
        tv_pend_txt.setText(pay_txt);
        tv_pend_pay.setText(pay_num + "");
        tv_goto_pay.setText(btn_txt);
    }

    /**
     * Called once from onCreate after order is set. The coin balance request is fired here but
     * answers later, so the screen first draws with coinNum still 0.
     */
    private void init() {
        d_check = getResources().getDrawable(R.drawable.icon_check);
        d_checked = getResources().getDrawable(R.drawable.icon_checked);

        iv_rad_alipay = (ImageView) findViewById(R.id.iv_rad_alipay);
        iv_rad_unionpay = (ImageView) findViewById(R.id.iv_rad_unionpay);
        iv_rad_wechat = (ImageView) findViewById(R.id.iv_rad_wechat);
        iv_rad_cc = (ImageView) findViewById(R.id.iv_rad_cc);

        tv_goto_pay = (TextView) findViewById(R.id.tv_goto_pay);

        tv_remain_coins = (TextView) findViewById(R.id.tv_remain_coins);
        SFAPIUser.availablecangmoney(new SFCallBack<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                coinNum = integer;
                tv_remain_coins.setText(integer + "币");
            }
        });

        // Sets the initial amount due before show_pay runs at the end of this method.
        pay_num = order.getPrice();

        tv_pend_txt = (TextView) findViewById(R.id.tv_pend_txt);
        tv_pend_pay = (TextView) findViewById(R.id.tv_pend_pay);

        iv_rad_cb = (ImageView) findViewById(R.id.iv_rad_cb);
        // Sets the starting tag that use_cb compares against.
        iv_rad_cb.setTag(R.drawable.icon_check);
        iv_rad_cb.setImageDrawable(d_check);

        // If the order already carries coins, the coin checkbox row is hidden and a note with the
        // amount used is shown instead. Otherwise the note is hidden.
        if (order.getCangMoney() > 0) {
            findViewById(R.id.ll_cb).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.tv_tipw_cangMoney)).setText("该订单已使用" + order.getCangMoney() + "个藏币。");
        } else {
            findViewById(R.id.tv_tipw_cangMoney).setVisibility(View.GONE);
        }

        show_pay();
    }

    /**
     * Shared by the nav button and onBackPressed. After confirming, it opens the order list with
     * order_type 0 and closes this screen.
     */
    private View.OnClickListener mWhenUserExit = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DialogUtil.show("", "订单已生成，前往订单列表查看", "确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("order_type",0);
                    ActivityUtil.start(OrdersActivity.class, bundle);
                    finish();
                }
            }, "", null);
        }
    };

    @Override
    public void onBackPressed() {
        // The listener ignores its View argument, so passing null is enough to reuse it here.
        mWhenUserExit.onClick(null);
    }
}
