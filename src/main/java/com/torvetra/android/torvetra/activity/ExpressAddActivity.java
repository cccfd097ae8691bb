/*
 * Lets a seller mark an order as shipped by choosing a courier and entering or scanning a tracking
 * number, then sending both to the server. onCreate gets the order from the launching Intent and
 * fills the order summary. selExpress and the scan result fill the two input views, and
 * submitSendOrder reads them back, checks them and posts them through SFAPIOrder.updateexpress.
 * The courier choices are the keys of CyhConstants.WULIU_LIST, the same map ExpressQueryActivity
 * uses to turn a courier name into its query code. On a non-negative reply code the screen closes
 * one second after the success dialog.
 */
package com.torvetra.android.torvetra.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.api.SFAPIOrder;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseActivity;
import com.torvetra.android.torvetra.CyhConstants;
import com.torvetra.android.torvetra.model.OrderModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.pritavan.scan.MipcaCaptureActivity;
import com.pritavan.util.DialogUtil;
import com.pritavan.util.StringUtil;
import com.pritavan.util.TimeUtil;
import com.pritavan.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发货
 */
public class ExpressAddActivity extends BaseActivity {
    // 扫描快递单号的请求码
    private static final int SCANNIN_GREQUEST_CODE = 3;
    private Picasso mPicasso = null;
    private OrderModel order = null;
    /**
     * Holds the chosen courier name; only the selExpress dialog fills it, and submitSendOrder
     * reads it back.
     */
    private TextView tv_express_name = null;
    /**
     * Tracking number, either typed by hand or set from the scanner result in onActivityResult.
     */
    private EditText edt_express_no = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPicasso = Picasso.with(this);
        setContentView(R.layout.activity_wuliu_add);

        // A full OrderModel passed as "order_data" is preferred; otherwise a bare model is built
        // from the id and code extras, and the id falls back to 0 when "orderid" is absent.
        order = (OrderModel) getIntent().getSerializableExtra("order_data");
        if (order == null) { // the page's "fahuo" hands over only orderid and ordercode
            order = new OrderModel(null);
            order.setId(getIntent().getIntExtra("orderid", 0));
            order.setCode(getIntent().getStringExtra("ordercode"));
        }

        // The two views are looked up here because selExpress, onActivityResult and
        // submitSendOrder all write or read them later.
        tv_express_name = (TextView) findViewById(R.id.tv_express_name);
        edt_express_no = (EditText) findViewById(R.id.edt_express_no);

        initComponent();
    }

    private void initComponent() {
        setPageTitle("订单发货");
        setLeftButImageResourceId(R.drawable.icon_back);

        loadOrderInfo();
    }

    /**
     * Fills the order summary header; a model built only from id and code has no item, so the
     * method stops after the code and date and leaves the thumbnail, title, price and count
     * untouched.
     */
    protected void loadOrderInfo() {

        TextView tv_order_num = (TextView) findViewById(R.id.dd_tv_order_num);
        tv_order_num.setText(order.getCode());

        TextView tv_datetime = (TextView) findViewById(R.id.dd_tv_datetime);
        tv_datetime.setText(TimeUtil.formatString(order.getCreatedDate(), "MM-dd HH:mm"));
        ;
        if (order.getItem() == null) return;

        ImageView iv_thumb = (ImageView) findViewById(R.id.dd_iv_thumb);
        mPicasso.load(StringUtil.ImageUrlS(order.getItem().getThumbPicture())).into(iv_thumb);

        TextView dd_tv_title = (TextView) findViewById(R.id.dd_tv_title);
        dd_tv_title.setText(order.getItem().getTitle());

        TextView tv_xianjia = (TextView) findViewById(R.id.dd_tv_xianjia);
        tv_xianjia.setText("¥" + order.getPrice());

        TextView tv_count = (TextView) findViewById(R.id.dd_tv_count);
        // The count is shown with a unit suffix, so a count of 2 displays as "2件".
        tv_count.setText(order.getCount() + "件");
    }

    public void selExpress(View v) {
        ArrayList<String> arrayList = new ArrayList<>();
        // Only the map's keys, the courier names, are offered, in the map's own iteration order.
        Iterator iter = CyhConstants.WULIU_LIST.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            arrayList.add(entry.getKey().toString());
        }
        final String[] items = arrayList.toArray(new String[0]);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // With cancel turned off, the dialog can only be closed by picking a courier.
        dialog.setCancelable(false);
        dialog.setTitle("选择快递");
        dialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index of the tapped entry in items, so the chosen name is copied
                // straight into the courier view.
                tv_express_name.setText(items[which]);
            }
        });
        dialog.show();
    }

    /**
     * 显示扫描页面
     *
     * @param v
     */
    public void showScan(View v) {
        Intent intent = new Intent();
        intent.setClass(ExpressAddActivity.this, MipcaCaptureActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The scanner answers through onActivityResult, and this request code is how that answer
        // is recognised there.
        startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so any number already typed stays as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //扫描结果
                case SCANNIN_GREQUEST_CODE:
                    Bundle bundle = data.getExtras();
                    // The scanned text is read from the "result" extra and replaces whatever is in
                    // the number field.
                    String bar_code = bundle.getString("result");
                    edt_express_no.setText(bar_code);
                    break;
            }
        }
    }

    /**
     * 发货
     *
     * @param v
     */
    public void submitSendOrder(View v) {

        String express_name = tv_express_name.getText().toString().trim();
        String express_no = edt_express_no.getText().toString().trim();
        // Both values are trimmed first, so whitespace-only input counts as empty and nothing is
        // sent.
        if (StringUtil.isBlank(express_name) || StringUtil.isBlank(express_no)) {
            ToastUtil.show("快递公司和单号均不能为空");
            return;
        }

        JSONObject obj = new JSONObject();
        try {
            // The request body carries the order id with the two trimmed values; if building it
            // throws, the method returns without sending.
            obj.putOpt("OrderID", order.getId());
            obj.putOpt("ExpressName", express_name);
            obj.putOpt("ExpressNo", express_no);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        SFAPIOrder.updateexpress(obj, new SFCallBack<SRModel<String>>() {
            @Override
            public void onSuccess(SRModel<String> stringSRModel) {
                // A negative code means the server refused, and its message is shown as is; zero
                // or more counts as success.
                if (stringSRModel.code < 0) {
                    DialogUtil.show(stringSRModel.message);
                } else {
                    DialogUtil.show("发货成功");
                    // The one-second delay keeps the success dialog visible before finish closes
                    // the screen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ExpressAddActivity.this.finish();
                        }
                    }, 1000);
                }
            }
        });
    }
}
