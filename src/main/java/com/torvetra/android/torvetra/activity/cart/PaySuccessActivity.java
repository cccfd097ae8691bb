/*
 * Shows the final message after payment, with a title and two lines of text. StartActivity is the
 * entry point: it packs the three strings as "PageTitle", "Alert1" and "Alert2" extras, and
 * onCreate reads them back by the same keys. Both PayResultActivity (offline transfer) and
 * PingActivity (successful online payment) open it this way.
 */
package com.torvetra.android.torvetra.activity.cart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.activity.usercenter.OrdersActivity;
import com.torvetra.android.torvetra.base.BaseActivity;
import com.torvetra.android.torvetra.model.OrderModel;
import com.pritavan.util.ActivityUtil;

public class PaySuccessActivity extends BaseActivity {

    private OrderModel order = null;

    private int from = 0;

    private String mPageTitle = "";
    private String mAlert1 = "";
    private String mAlert2 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_sucess);

        mPageTitle = this.getIntent().getStringExtra("PageTitle");
        mAlert1 = this.getIntent().getStringExtra("Alert1");
        mAlert2 = this.getIntent().getStringExtra("Alert2");

        // If the activity is started without these extras, each string is null and is passed to
        // the views as it is.
        setPageTitle(mPageTitle);

        ((TextView)findViewById(R.id.tv_alert1)).setText(mAlert1);
        ((TextView)findViewById(R.id.tv_alert2)).setText(mAlert2);

        ImageButton leftBtn = (ImageButton) findViewById(R.id.nav_left);
        // The nav button is hidden, so this screen offers no in-page way back.
        leftBtn.setVisibility(View.GONE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Opens the order list with order_type 3 and leaves this activity open beneath it.
     */
    public void view_mytrade(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("order_type",3);

        ActivityUtil.start(OrdersActivity.class, bundle);
    }

    public static void StartActivity(Context context, String title, String alert1, String alert2) {
        Intent mIntent = new Intent(context, PaySuccessActivity.class);
        mIntent.putExtra("PageTitle", title);
        mIntent.putExtra("Alert1", alert1);
        mIntent.putExtra("Alert2", alert2);

        context.startActivity(mIntent);
    }
}
