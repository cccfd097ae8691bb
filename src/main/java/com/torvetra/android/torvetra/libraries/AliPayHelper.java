/*
 * Starts an Alipay payment for an order and routes the outcome to a screen. pay builds a quoted
 * key="value" order string and gets it signed by the server through SFAPIAliPay.rsasign. It then
 * runs the SDK's PayTask on a new thread. The raw result comes back as a message to mHandler,
 * which chooses between the success screen, a pending toast and the orders list. The helper must
 * be built on a thread with a Looper, because mHandler binds to the thread that constructs it.
 */
package com.torvetra.android.torvetra.libraries;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.PayResult;
import com.torvetra.android.torvetra.activity.cart.PaySuccessActivity;
import com.torvetra.android.torvetra.activity.usercenter.OrdersActivity;
import com.torvetra.android.torvetra.api.SFAPIAliPay;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.CyhConstants;
import com.torvetra.android.torvetra.model.OrderModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.pritavan.base.ApplicationContext;
import com.pritavan.util.ActivityUtil;
import com.pritavan.util.ToastUtil;

/**
 * 支付辅助类
 */
public class AliPayHelper
{
    /**
     * Marks a message as a payment result; handleMessage acts only on this what value and ignores
     * any other.
     */
    private static final int SDK_PAY_FLAG = 1;
    private Activity activity = null;
    /**
     * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
     * that builds the helper; the result screens and toasts are shown there after the worker
     * thread finishes.
     */
    private Handler mHandler = new Handler()
    {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case SDK_PAY_FLAG:
                {
                    // msg.obj is the raw string returned by PayTask.pay, and only the status
                    // parsed from it drives the branches below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000"))
                    {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        PaySuccessActivity.StartActivity(activity, "支付成功", "支付成功", "商家已收到你的货款，请耐心等待商家发货");
                    }
                    else if (TextUtils.equals(resultStatus, "8000"))
                    {
                        // 该笔订单的支付结果可能会延迟到账，最终支付成功请以服务端异步通知为准。
                        ToastUtil.show("正在处理中");
                    }
                    else
                    {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtil.show("订单支付失败");
                        // Any status other than the two above, including an empty or null one,
                        // lands here and opens the orders screen with order_type 0.
                        Bundle bundle = new Bundle();
                        bundle.putInt("order_type", 0);
                        ActivityUtil.start(OrdersActivity.class, bundle);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * The activity is used only to launch the success screen; PayTask gets its activity from
     * ApplicationContext instead.
     */
    public AliPayHelper(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * 此为支付宝sdk的简单用法，商户可以根据情况做重构 call alipay sdk pay. 调用支付宝sdk支付
     */
    public void pay(OrderModel order)
    {
        // The exact string sent for signing is the one reused in payInfo, since the returned
        // signature covers these characters.
        String orderInfo = getOrderInfo(order);

        // The payment starts only from onSuccess, so nothing is paid unless this call reports
        // success with a signature.
        SFAPIAliPay.rsasign(orderInfo, new SFCallBack<SRModel<String>>()
        {
            @Override
            public void onSuccess(SRModel<String> stringSRModel)
            {
                final String sign = stringSRModel.data;
                // Appends the signature and its type in the same quoted style as the other pairs,
                // e.g. ...&sign="abc"&sign_type="RSA".
                final String payInfo = orderInfo + "&sign=\"" + sign + "\"" + "&sign_type=\"RSA\"";
                Runnable payRunnable = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // PayTask.pay blocks until the user finishes or leaves the payment, which
                        // is why it runs on its own thread.
                        PayTask alipay = new PayTask((Activity) ApplicationContext.getActivity());
                        String result = alipay.pay(payInfo);

                        // The result goes back through mHandler instead of touching the UI from
                        // this worker thread.
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        });
    }

    /**
     * create the order info. 创建订单信息
     */
    private String getOrderInfo(OrderModel order)
    {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + "YOUR_ALIPAY_PARTNER_ID" + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + "YOUR_ALIPAY_PARTNER_ID" + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + order.getCode() + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + "APP订单支付" + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + "商品:" + bodyText(order.getItem().getTitle()) + "。用户:" + bodyText(order.getUser().getNickName()) + "\"";

        // 商品金额
        if (CyhConstants.IsDebug)
        {
            // With CyhConstants.IsDebug set, every order is charged 0.01 whatever order.getPrice()
            // returns.
            orderInfo += "&total_fee=\"0.01\"";
        }
        else
        {
            orderInfo += "&total_fee=\"" + order.getPrice() + "\"";
        }

        // 服务器异步通知页面路径
        String notify_url = "http://api.shop.example/api/pay/alipay/notifyurl";
        orderInfo += "&notify_url=\"" + notify_url + "\"";

        // 接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        // One string of key="value" pairs joined by &, starting
        // partner="..."&seller_id="..."&out_trade_no="<order code>" and ending with return_url.
        return orderInfo;
    }

    /**
     * Replaces the characters that delimit the key="value" pairs with their full-width forms.
     */
    private static String bodyText(String text)
    {
        // String.valueOf turns a null title or nickname into the text null instead of failing; a
        // title such as A&B "x" becomes A＆B ＂x＂, so it can neither close the body value early nor
        // start a new pair.
        return String.valueOf(text).replace("\"", "＂").replace("&", "＆");
    }
}
