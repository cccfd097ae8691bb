/*
 * Shows the tracking history of a shipped order. onCreate takes the order from the "order_data"
 * extra, fills the courier and order headers and sets up pull-down refresh. onStart and each
 * pull-down call loadDataDelayed, which maps the courier name to a query code through
 * CyhConstants.WULIU_LIST and requests the tracking record over HTTP. The parsed reply is kept in
 * jobj and drawn by loadRecords, which starts from the empty state and shows one row per tracking
 * step only when every check on the reply passes. The scroll view must exist before onStart,
 * because every load path ends its refresh.
 */
package com.torvetra.android.torvetra.activity.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.api.SFCallBackWrapper;
import com.torvetra.android.torvetra.base.BaseActivity;
import com.torvetra.android.torvetra.CyhConstants;
import com.torvetra.android.torvetra.model.OrderModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.pritavan.base.ViewHolder;
import com.pritavan.network.SFHttp;
import com.pritavan.util.DialogUtil;
import com.pritavan.util.StringUtil;
import com.pritavan.util.TimeUtil;
import com.squareup.picasso.Picasso;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单 - 查看物流
 */
public class ExpressQueryActivity extends BaseActivity {
    /**
     * Created in initComponent during onCreate; loadDataDelayed and loadRecords end its refresh on
     * every outcome.
     */
    private PullToRefreshScrollView mPullRefreshScrollView = null;
    private Picasso mPicasso = null;
    private LinearLayout ll_express = null;
    private TextView emptyResultView = null;
    private OrderModel order = null;
    /**
     * Courier name as stored on the order; a query is made only when it is a key of WULIU_LIST.
     */
    private String expressName = null;
    private String expressNo = null;
    /**
     * Last parsed reply; it is null before the first successful parse and again after a pull-down
     * clears it.
     */
    private JSONObject jobj = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wuliu_query);

        order = (OrderModel) getIntent().getSerializableExtra("order_data");
        expressName = order.getExpressName();
        expressNo = order.getExpressNo();

        mPicasso = Picasso.with(this);

        initComponent();
    }

    /**
     * Reloads each time the screen becomes visible, not just once, so returning to it fetches
     * fresh tracking data.
     */
    public void onStart() {
        super.onStart();
        loadDataDelayed();
    }

    private void initComponent() {
        setPageTitle("查看物流");
        setLeftButImageResourceId(R.drawable.icon_back);

        loadExpressInfo();
        loadOrderInfo();

        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.order_detail_scrollView);

        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Clearing the old reply first means a new reply that fails to parse shows the
                // failure message instead of redrawing the previous data.
                jobj = null;
                loadDataDelayed();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });

        ll_express = (LinearLayout) findViewById(R.id.ll_express);
        emptyResultView = (TextView) findViewById(R.id.emptyResultView);
        emptyResultView = (TextView) findViewById(R.id.emptyResultView);
    }

    protected void loadExpressInfo() {
        TextView tv_expressName = (TextView) findViewById(R.id.expressName);
        tv_expressName.setText(expressName);

        TextView tv_expressNo = (TextView) findViewById(R.id.expressNo);
        // %1$s takes the first argument, so a number 12345 shows as "运单编号: 12345".
        tv_expressNo.setText(String.format("运单编号: %1$s", expressNo));
    }

    /**
     * Unlike ExpressAddActivity's version, this one does not check for a missing item, so the
     * order passed in must carry its item.
     */
    protected void loadOrderInfo() {

        TextView tv_order_num = (TextView) findViewById(R.id.dd_tv_order_num);
        tv_order_num.setText(order.getCode());

        TextView tv_datetime = (TextView) findViewById(R.id.dd_tv_datetime);
        tv_datetime.setText(TimeUtil.formatString(order.getCreatedDate(), "MM-dd HH:mm"));
        ;

        ImageView iv_thumb = (ImageView) findViewById(R.id.dd_iv_thumb);
        mPicasso.load(StringUtil.ImageUrlS(order.getItem().getThumbPicture())).into(iv_thumb);

        TextView dd_tv_title = (TextView) findViewById(R.id.dd_tv_title);
        dd_tv_title.setText(order.getItem().getTitle());

        TextView tv_xianjia = (TextView) findViewById(R.id.dd_tv_xianjia);
        tv_xianjia.setText("¥" + order.getPrice());

        TextView tv_count = (TextView) findViewById(R.id.dd_tv_count);
        tv_count.setText(order.getCount() + "件");
    }

    protected void loadDataDelayed() {
        //快递公司名称转接口编码
        if (!CyhConstants.WULIU_LIST.containsKey(expressName)) {
            // The refresh indicator is ended here as well, so a pull-down on an unsupported
            // courier does not keep spinning.
            mPullRefreshScrollView.onRefreshComplete();
            DialogUtil.show("报歉，不支持当前快递公司");
            return;
        }
        String api = "http://v.juhe.cn/exp/index";
        String key = "YOUR_JUHE_API_KEY";

        // The shared client sends a GET with the key, the mapped courier code as "com" and the
        // tracking number as "no".
        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        params.put("key", key);
        params.put("com", CyhConstants.WULIU_LIST.get(expressName));
        params.put("no", expressNo);

        fh.get(api, params, new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                // A body that is not valid JSON leaves jobj as it was; loadRecords still runs and
                // decides what to show.
                try {
                    jobj = new JSONObject(jsonstr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loadRecords();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A network failure ends the refresh and reports it without touching the rows
                // already built.
                mPullRefreshScrollView.onRefreshComplete();
                DialogUtil.show("获取物流信息失败。请稍后再试");
            }
        });
    }

    /**
     * Draws jobj; every early return leaves the empty view showing with the refresh ended, because
     * both are set before any check.
     */
    protected void loadRecords() {
        //先显示空结果并结束刷新
        emptyResultView.setVisibility(View.VISIBLE);
        ll_express.setVisibility(View.GONE);
        mPullRefreshScrollView.onRefreshComplete();

        //数据异常
        if (jobj == null) {
            DialogUtil.show("获取物流信息失败。请稍后再试");
            return;
        }

        //API异常
        int error_code = jobj.optInt("error_code", 999);
        String resultcode = jobj.optString("resultcode");
        if (error_code != 0 || !"200".equals(resultcode)) {
            String reason = jobj.optString("reason");
            DialogUtil.show(reason);
            return;
        }

        JSONObject result = jobj.optJSONObject("result");
        if (result == null) {
            DialogUtil.show("获取物流信息失败。请稍后再试");
            return;
        }

        JSONArray array = result.optJSONArray("list");
        if (array == null || array.length() == 0) {
            DialogUtil.show("获取物流信息失败。请稍后再试");
            return;
        }

        // Rows from an earlier load are dropped so that a refresh does not append duplicates.
        ll_express.removeAllViews();

        JSONObject obj = null;
        for (int i = 0; i < array.length(); i++) {
            // opt gives null for a JSON null entry, and such entries are skipped.
            obj = (JSONObject) array.opt(i);
            if (obj == null) {
                continue;
            }

            View view = getLayoutInflater().inflate(R.layout.item_wuliu_result, null);

            String remark = obj.optString("remark");
            //去掉HTML转义
            if (remark.contains("&amp;")) {
                remark = remark.replaceAll("&amp;", "&");
            }
            TextView tv_remark = (TextView) ViewHolder.get(view, R.id.wuliuTextMessage);
            tv_remark.setText(remark);

            String datetime = obj.optString("datetime");
            TextView tv_datetime = (TextView) ViewHolder.get(view, R.id.wuliuTS);
            tv_datetime.setText(datetime);

            // Each row is inserted at the top, so the list appears reversed: entries A, B, C
            // display as C, B, A.
            ll_express.addView(view, 0);
        }

        //页面控件显示隐藏
        emptyResultView.setVisibility(View.GONE);
        ll_express.setVisibility(View.VISIBLE);
    }
}
