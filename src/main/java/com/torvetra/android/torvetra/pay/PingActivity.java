/*
 * Passes a charge string to Ping++ PaymentActivity and turns the result it returns into the next
 * screen. onCreate reads the theme, payment and sign extras and starts the payment screen.
 * onActivityResult reads pay_result. For theme "zf" it opens PaySuccessActivity with a success,
 * failure or cancel message; for any other theme it returns to MainActivity. Each of the four
 * known results finishes this activity.
 */
package com.torvetra.android.torvetra.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.androidex.activity.ExActivity;
import com.androidex.utils.ToastUtil;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.activity.MainActivity;
import com.torvetra.android.torvetra.base.Singleton;
import com.pingplusplus.android.PaymentActivity;
import com.unionpay.UPPayAssistEx;

public class PingActivity extends ExActivity
{
		private static final int REQUEST_CODE_PAYMENT = 1;

		private String payment = "";
		private String sign = "";
		private String theme = "";

		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
				super.onCreate(savedInstanceState);
				setContentView(R.layout.activity_ping);

				theme = getIntent().getStringExtra("theme");
				payment = getIntent().getStringExtra("payment");
				sign = getIntent().getStringExtra("sign");

				// Starts the payment screen only on first creation. If the activity is recreated
				// with saved state, a second payment screen is not launched.
				if (savedInstanceState == null) {
						Intent intent = new Intent(this, PaymentActivity.class);
						intent.putExtra(PaymentActivity.EXTRA_CHARGE, sign);
						startActivityForResult(intent, REQUEST_CODE_PAYMENT);
				}

		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
				//支付页面返回处理
				if (requestCode == REQUEST_CODE_PAYMENT) {
						// Only RESULT_OK is handled. Any other result code, or a pay_result
						// outside the four cases, leaves this screen open.
						if (resultCode == Activity.RESULT_OK) {
								String result = data.getExtras().getString("pay_result");
								/* 处理返回值
								 * "success" - payment succeed
								 * "fail"    - payment failed
								 * "cancel"  - user canceled
								 * "invalid" - payment plugin not installed
								 */
								switch (result) {
										case "success":
												// "zf" is the theme PayResultActivity sets for order
												// payment; any other theme is treated as a recharge.
												if(theme.equals("zf")){ //支付
														ToastUtil.showShort("支付成功");
														PaySuccessActivity.StartActivity(PingActivity.this,"支付成功","支付成功","商家已收到你的货款，请耐心等待商家发货");
												}
												else{
														ToastUtil.showShort("充值成功");
														startActivity(new Intent(PingActivity.this, MainActivity.class));
												}
												finish();
												break;
										case "fail":
												if(theme.equals("zf")){ //支付
														ToastUtil.showShort("支付失败");
														PaySuccessActivity.StartActivity(PingActivity.this,"支付失败","支付失败","订单已生成，请点击“查看我的交易”查看订单列表");
												}
												else{
														ToastUtil.showShort("充值失败");
														startActivity(new Intent(PingActivity.this, MainActivity.class));
												}
												finish();
												break;
										case "cancel":
												if(theme.equals("zf")){ //支付
														ToastUtil.showShort("支付取消");
														PaySuccessActivity.StartActivity(PingActivity.this,"支付取消","支付取消","订单已生成，请点击“查看我的交易”查看订单列表");
												}
												else{
														ToastUtil.showShort("充值取消");
														startActivity(new Intent(PingActivity.this, MainActivity.class));
												}
												finish();
												break;
										case "invalid":
												// "4" is the UnionPay tag from PayResultActivity, so
												// the plugin installer is offered. For other methods
												// a message appears only when change_payment stored
												// "weixin".
												if(payment.equals("4"))
													UPPayAssistEx.installUPPayPlugin(this);
												else{
														if(Singleton.getInstance().getObj("PingType").equals("weixin"))
																ToastUtil.showShort("微信应用未安装");
												}
												finish();
												break;
								}
						}
				}
		}
}
