/*
 * Shows the order form for a single item passed in as the "item_model" extra and submits it as an
 * order. Item details are drawn once in onCreate. The delivery address is re-read from the
 * Singleton on every onStart, so an address picked in AddressListActivity shows up when the user
 * returns here. submitOrder posts the item, the address and a fixed count of 1. On success it
 * removes the item from the cart and hands the created order to PayResultActivity, which takes
 * over payment.
 */
package com.torvetra.android.torvetra.activity.cart;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.api.SFAPIOrder;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseActivity;
import com.torvetra.android.torvetra.base.Singleton;
import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.model.OrderAddressModel;
import com.torvetra.android.torvetra.model.OrderModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.pritavan.base.ApplicationContext;
import com.pritavan.util.ActivityUtil;
import com.pritavan.util.DialogUtil;
import com.pritavan.util.StringUtil;
import com.pritavan.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity {

    /**
     * Read from the intent in onCreate before loadItem runs; loadItem and submitOrder both need it
     * to be non-null.
     */
    private ItemModel item = null;
    private Picasso mPicasso;
    private ImageView iv_thumb = null;
    private TextView tv_title = null;
    private TextView tv_xianjia = null;
    private TextView tv_xianjia_all = null;
    private TextView tv_no_address = null;
    private TextView tv_name = null;
    private TextView tv_mobile = null;
    private TextView tv_content = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        setPageTitle("填写订单");

        ImageButton leftBtn = (ImageButton) findViewById(R.id.nav_left);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The key must match whatever extra name the launching screen used; a different key leaves
        // item null and loadItem fails.
        item = (ItemModel)getIntent().getSerializableExtra("item_model");

        mPicasso = Picasso.with(this);
        iv_thumb = (ImageView)findViewById(R.id.iv_thumb);
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_xianjia = (TextView)findViewById(R.id.tv_xianjia);
        tv_xianjia_all = (TextView)findViewById(R.id.tv_xianjia_all);
        tv_no_address = (TextView)findViewById(R.id.tv_no_address);
        tv_name = (TextView)findViewById(R.id.tv_name);
        tv_mobile = (TextView)findViewById(R.id.tv_mobile);
        tv_content = (TextView)findViewById(R.id.tv_content);

        // Runs after every view lookup above, because loadItem writes into those fields.
        loadItem();
    }

    @Override
    public void onStart() {
        super.onStart();

        // This sits in onStart rather than onCreate so the address section refreshes each time the
        // activity comes back to the foreground, for example after toSelectAddress.
        loadAddress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports page resume and pause to StatService for usage statistics.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Switches between two layouts: the "no address" hint alone, or the name, mobile and content
     * fields filled in from the selected OrderAddressModel.
     */
    protected void loadAddress() {
        OrderAddressModel address = Singleton.getInstance().getCurSelAddressForOrder();
        if (address == null) {
            tv_no_address.setVisibility(View.VISIBLE);
            tv_name.setVisibility(View.GONE);
            tv_mobile.setVisibility(View.GONE);
            tv_content.setVisibility(View.GONE);
        } else {
            tv_no_address.setVisibility(View.GONE);
            tv_name.setVisibility(View.VISIBLE);
            tv_mobile.setVisibility(View.VISIBLE);
            tv_content.setVisibility(View.VISIBLE);
            tv_name.setText(address.Receiver);
            tv_mobile.setText(address.Mobile);
            tv_content.setText(address.Content);
        }
    }

    /**
     * Both price views show the same member price, since submitOrder always orders a count of 1.
     */
    protected void loadItem() {
        mPicasso.load(StringUtil.ImageUrlS(item.getThumbPicture())).into(iv_thumb);
        tv_title.setText(item.getTitle());
        tv_xianjia.setText("¥" + item.getMemberPrice());
        tv_xianjia_all.setText("¥" + item.getMemberPrice());
    }

    /**
     * The "showChk" flag is passed to AddressListActivity. The selection made there reaches this
     * screen only through the Singleton, which loadAddress reads on return.
     */
    public void toSelectAddress(View view) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("showChk", true);
        ActivityUtil.start(AddressListActivity.class, bundle);
    }

    public void submitOrder(View view) {
        // The address is read again from the Singleton instead of from the views, so the order
        // uses the current selection even if the display is stale.
        OrderAddressModel address = Singleton.getInstance().getCurSelAddressForOrder();
        if (address == null) {
            ToastUtil.show("请选择地址");
            return;
        }


        JSONObject obj = new JSONObject();

        try {
            obj.putOpt("itemid", item.getId());
            obj.putOpt("addressid", address.Id);
            obj.putOpt("count", 1);
            obj.putOpt("status", 0);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        SFAPIOrder.addordernew(obj, new SFCallBack<SRModel<OrderModel>>() {
            @Override
            public void onSuccess(SRModel<OrderModel> srModel) {
                // A negative code is an error reply, and its message is shown in a dialog.
                if (srModel.code < 0) {
                    DialogUtil.show(srModel.message);
                } else {
                    // Only this one item id is removed from the cart, matching the single-item
                    // order.
                    ArrayList<Integer> delids = new ArrayList<Integer>();
                    delids.add(item.getId());

                    Singleton.removeItemsFromCart(delids);
                    StatService.onEvent(ApplicationContext.getActivity(), "订单", "pass", 1);
                    Bundle bundle = new Bundle();
                    // The created order from the server is what PayResultActivity reads as its
                    // "order" extra.
                    bundle.putSerializable("order", srModel.data);
                    ActivityUtil.start(PayResultActivity.class, bundle);
                }
            }
        });
    }

}
