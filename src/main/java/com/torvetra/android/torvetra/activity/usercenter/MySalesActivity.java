/*
 * Builds an order hub for a seller, or for an admin, with a search bar, a spacer and seven
 * shortcut rows. Each row, and the search, opens OrdersActivity with a number under "order_type".
 * Admin status is read once from Singleton and only changes the page title. The rows use types 4
 * to 10 and the keyword search uses 11.
 */
package com.torvetra.android.torvetra.activity.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.base.BaseActivity;
import com.torvetra.android.torvetra.base.Singleton;
import com.pritavan.util.ActivityUtil;
import com.pritavan.util.StringUtil;
import com.pritavan.util.ToastUtil;
import com.pritavan.util.ViewUtil;

public class MySalesActivity extends BaseActivity {
    private boolean isAdmin = false;
    private View topSearchView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_my_trade);

        // Read once here; a role change while the screen is open is not reflected in the title.
        isAdmin = Singleton.getInstance().isAdmin();

        initComponent();
        addItemView();
    }

    private void initComponent() {
        if (isAdmin) {
            setPageTitle("管理员");
        } else {
            setPageTitle("我是卖家");
        }
        setLeftButImageResourceId(R.drawable.icon_back);
    }

    private void addItemView() {
        LinearLayout layoutMain = (LinearLayout) findViewById(R.id.layout_main);
        // Kept in a field because search later reads the keyword box from it.
        topSearchView = getLayoutInflater().inflate(R.layout.el_order_search, null);
        layoutMain.addView(topSearchView);

        View topEmptyView = new View(mContext);
        // A minimum height of 30 pixels leaves a gap below the search bar.
        topEmptyView.setMinimumHeight(30);
        layoutMain.addView(topEmptyView);

        String[] itemName = {"今日订单", "三月内订单", "待买家付款订单", "待发货订单", "已发货订单", "待评价订单", "全部订单"};
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView;
        TextView name, value;
        for (int i = 0; i < itemName.length; i++) {
            itemView = inflater.inflate(R.layout.c_activity_mine_item, null);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            name.setText(itemName[i]);
            value = (TextView) itemView.findViewById(R.id.tv_value);
            layoutMain.addView(itemView);

            // The row's index is stored as its tag so the listener can tell which row was tapped.
            itemView.setTag(i);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 订单类型从 4 开始，依次对应上面各项
                    int pos = Integer.parseInt(v.getTag().toString());
                    Bundle bundle = new Bundle();
                    bundle.putInt("order_type", pos + 4);
                    ActivityUtil.start(OrdersActivity.class, bundle);
                }
            });
        }
    }

    public void search(View v) {
        EditText edt_keyword = (EditText) topSearchView.findViewById(R.id.edt_keyword);
        String keyword = edt_keyword.getText().toString().trim();
        // Empty input, or input that fails StringUtil.isNumOrLetter, shows a hint and puts focus
        // back on the box; only a passing keyword opens the results.
        if (keyword.length() == 0) {
            ToastUtil.show("请输入订单号");
            ViewUtil.setFocus(edt_keyword);
        } else if (!StringUtil.isNumOrLetter(keyword)) {
            ToastUtil.show("请输入有效订单号");
            ViewUtil.setFocus(edt_keyword);
        } else {
            Bundle bundle = new Bundle();
            // Type 11 is the keyword search, one past the last row type 10.
            bundle.putInt("order_type", 11);
            bundle.putString("keyword", keyword);
            ActivityUtil.start(OrdersActivity.class, bundle);
        }
    }
}
