/*
 * Hands a payment charge to the Ping++ PaymentActivity and turns its result into app navigation.
 * onCreate reads the "payment" and "sign" extras that PayResultActivity sets and starts the
 * payment screen with the sign as the charge. onActivityResult then reads "pay_result". Success
 * opens PaySuccessActivity, failure or cancel opens the order list with order_type 0, and
 * "invalid" either installs the UnionPay plugin or, if the stored PingType is "weixin", reports
 * that WeChat is missing. Each of those four outcomes closes this activity.
 */
package com.torvetra.android.torvetra.activity.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.activity.usercenter.OrdersActivity;
import com.torvetra.android.torvetra.base.Singleton;
import com.pingplusplus.android.PaymentActivity;
import com.pritavan.util.ActivityUtil;
import com.pritavan.util.ToastUtil;
import com.unionpay.UPPayAssistEx;

public class PingActivity extends Activity {

    private String payment = "";
    private String sign = "";

    /**
     * Lets onActivityResult tell the Ping++ result apart from any other activity result.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ping);
        payment = this.getIntent().getStringExtra("payment");
        sign = this.getIntent().getStringExtra("sign");

        Intent intent = new Intent(this,PaymentActivity.class);
        // The extra name is the key PaymentActivity reads its charge from; the sign string fetched
        // by GetCharge is passed on unchanged.
        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", sign);
        startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PAYMENT) {
            // Only a RESULT_OK reply is examined; any other result code leaves this activity open.
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                /* 处理返回值
                 * "success" - 支付成功
                 * "fail"    - 支付失败
                 * "cancel"  - 用户取消
                 * "invalid" - 未安装相关app等
                 */
                switch (result) {
                    case "success":
                        PaySuccessActivity.StartActivity(PingActivity.this, "支付成功", "支付成功", "商家已收到你的货款，请耐心等待商家发货");
                        this.finish();
                        break;
                    case "fail":
                        ToastUtil.show("支付失败");
                        //order list
                        Bundle bundlef = new Bundle();
                        bundlef.putInt("order_type", 0);
                        ActivityUtil.start(OrdersActivity.class, bundlef);
                        this.finish();
                        break;
                    case "cancel":
                        ToastUtil.show("支付取消");
                        //order list
                        Bundle bundlec = new Bundle();
                        bundlec.putInt("order_type",0);
                        ActivityUtil.start(OrdersActivity.class, bundlec);
                        this.finish();
                        break;
                    case "invalid":
                        //只用于微信和银联
                        if(payment.equals("4")){
                            UPPayAssistEx.installUPPayPlugin(this);
                        }else {
                            if(Singleton.getInstance().getObj("PingType").equals("weixin")) {
                                ToastUtil.show("微信应用未安装");
                            }
                        }
                        this.finish();
                        break;
                    // An unlisted result string changes nothing and leaves this activity open.
                    default:
                        break;
                }
            }
        }
    }
}
