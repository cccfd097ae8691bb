/*
 * Shows a result page whose title and two message lines come from the extras set by StartActivity.
 * PayResultActivity and PingActivity use it for success, failure and cancel alike. Every way out
 * (back arrow, view_mytrade and the back key) opens the order list web page and finishes this
 * screen.
 */
package com.torvetra.android.torvetra.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidex.activity.ExActivity;
import com.torvetra.android.torvetra.CyhConstants;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.activity.WebActivity;

public class PaySuccessActivity extends ExActivity {

		private int from = 0;
		private String mPageTitle = "";
		private String mAlert1 = "";
		private String mAlert2 = "";

		@Override
		protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.activity_pay_sucess);

				// These keys match the ones StartActivity writes, so callers should go through it.
				mPageTitle = getIntent().getStringExtra("PageTitle");
				mAlert1 = getIntent().getStringExtra("Alert1");
				mAlert2 = getIntent().getStringExtra("Alert2");

				TextView mTitle = (TextView) findViewById(R.id.tv_title);
				mTitle.setText(mPageTitle);

				TextView tip1 = (TextView) findViewById(R.id.tv_alert1);
				TextView tip2 = (TextView) findViewById(R.id.tv_alert2);
				tip1.setText(mAlert1);
				tip2.setText(mAlert2);

				((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								WebActivity.startActivity(PaySuccessActivity.this, CyhConstants.HOST_Web + "/Order/MyDeal");
								finish();
						}
				});
		}

		/**
		 * The view argument is not read. This button leaves the same way as the back arrow.
		 */
		public void view_mytrade(View view) {
				WebActivity.startActivity(PaySuccessActivity.this, CyhConstants.HOST_Web + "/Order/MyDeal");
				finish();
		}

		@Override
		public void onBackPressed() {
				WebActivity.startActivity(PaySuccessActivity.this, CyhConstants.HOST_Web + "/Order/MyDeal");
				finish();
		}

		/**
		 * Puts all three strings under the keys onCreate reads and starts the page from the given
		 * context.
		 */
		public static void StartActivity(Context context,String PageTitle,String alert1,String alert2) {
				Intent intent = new Intent(context, PaySuccessActivity.class);
				intent.putExtra("PageTitle",PageTitle);
				intent.putExtra("Alert1",alert1);
				intent.putExtra("Alert2",alert2);
				context.startActivity(intent);
		}
}
