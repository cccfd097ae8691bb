/*
 * Builds the trade menu screen as rows added in code to layout_main. Four order rows each open
 * OrdersActivity with their row index as "order_type". A seller row opens MySalesActivity only for
 * users whose type is above 0. A further row, shown only for types above 20, opens the same screen
 * with the Singleton admin flag set to true. The title-bar back button and the hardware back key
 * both start MainActivity with "tabIndex" set to 4. onStart clears the admin flag each time this
 * screen becomes visible.
 */
package com.torvetra.android.torvetra.activity.usercenter;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvetra.android.torvetra.activity.MainActivity;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.base.BaseActivity;
import com.torvetra.android.torvetra.base.Singleton;
import com.torvetra.android.torvetra.libraries.GradientNavigationTextView;
import com.torvetra.android.torvetra.model.UserModel;
import com.pritavan.util.ActivityUtil;
import com.pritavan.util.DialogUtil;

public class MyTradeActivity extends BaseActivity {

    /**
     * Read once when the activity is constructed; the later type checks use this object and never
     * fetch the user again.
     */
    private UserModel curUser = UserModel.currentUser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_my_trade);

        this.initComponent();
        this.addItemView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so a trip into MySalesActivity through the admin row does not leave
        // admin mode set once the user comes back here.
        Singleton.getInstance().setAdmin(false);
    }

    private void initComponent() {
        this.setPageTitle("我的交易");
        btnLeft = (ImageButton) mContext.findViewById(R.id.nav_left);
        btnLeft.setVisibility(View.VISIBLE);

        btnLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Sets the tab index before starting MainActivity, the same pair of steps
                // onKeyDown uses, so both back paths land on the same tab.
                Singleton.getInstance().setObj("tabIndex", 4);
                ActivityUtil.start(MainActivity.class);
            }
        });
    }

    private void addItemView() {
        LinearLayout layoutMain = (LinearLayout) findViewById(R.id.layout_main);

        View topEmptyView = new View(mContext);
        // Blank view with a 30 px minimum height, used only as a spacer above the order rows.
        topEmptyView.setMinimumHeight(30);
        layoutMain.addView(topEmptyView);

        String[] itemName = {"待付款", "待收货", "待评价", "全部购买订单"};
        LayoutInflater inflater = (LayoutInflater) getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        // The loop index becomes the order type, so the first label sends 0 and the fourth sends
        // 3.
        for(int i = 0; i < itemName.length; i++) {
            final View itemView = inflater.inflate(R.layout.c_activity_mine_item, null);
            TextView name = (TextView) itemView.findViewById(R.id.tv_name);
            name.setText(itemName[i]);
            TextView view = (TextView) itemView.findViewById(R.id.tv_value);
            layoutMain.addView(itemView);

            // The tag holds the boxed index; the click handler turns it back into an int through
            // toString and parseInt.
            itemView.setTag(i);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(v.getTag().toString());
                    Bundle bundle = new Bundle();
                    bundle.putInt("order_type", pos);
                    ActivityUtil.start(OrdersActivity.class, bundle);
                }
            });
        }
        View botomEmptyView = new View(mContext);
        botomEmptyView.setMinimumHeight(30);
        layoutMain.addView(botomEmptyView);

        // Reuses the row layout but hides the plain name and shows the gradient text view in its
        // place.
        final View itemView = inflater.inflate(R.layout.c_activity_mine_item, null);
        TextView name_normal = (TextView)itemView.findViewById(R.id.tv_name);
        name_normal.setVisibility(View.GONE);
        GradientNavigationTextView name_g = (GradientNavigationTextView)itemView.findViewById(R.id.tv_name_g);
        name_g.setVisibility(View.VISIBLE);
        name_g.setText("我是卖家");
        TextView view = (TextView)itemView.findViewById(R.id.tv_value);
        layoutMain.addView(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type value gates seller access: type 0 or any negative value gets the dialog
                // instead of the sales screen.
                if(curUser.getType() > 0) {
                    // Set to false explicitly, so this row always opens the sales screen in
                    // non-admin mode.
                    Singleton.getInstance().setAdmin(false);
                    ActivityUtil.start(MySalesActivity.class);
                } else {
                    DialogUtil.show("请联系平台开通卖家权限");
                }
            }
        });
        // Message block inflated after the seller row, so it sits between the seller row and the
        // optional admin row.
        View hitView = getLayoutInflater().inflate(R.layout.el_trade_msg, null);
        layoutMain.addView(hitView);

        // A type of 21 shows both the seller row and the admin row; a type of 5 shows only the
        // seller row.
        if(curUser.getType()>20) {
            View botomEmptyView2 = new View(mContext);
            botomEmptyView2.setMinimumHeight(60);
            layoutMain.addView(botomEmptyView2);
            final View itemView2 = inflater.inflate(R.layout.c_activity_mine_item, null);
            TextView admin_name_normal = (TextView)itemView2.findViewById(R.id.tv_name);
            admin_name_normal.setText("管理员");
            TextView view2 = (TextView)itemView2.findViewById(R.id.tv_value);
            layoutMain.addView(itemView2);
            itemView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Singleton.getInstance().setAdmin(true);
                    ActivityUtil.start(MySalesActivity.class);
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res;
        // Returning true consumes the back key, so the default back handling is skipped and
        // MainActivity is started instead.
        if(keyCode == KeyEvent.KEYCODE_BACK) { // back button
            Singleton.getInstance().setObj("tabIndex", 4);
            ActivityUtil.start(MainActivity.class);
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }
}
