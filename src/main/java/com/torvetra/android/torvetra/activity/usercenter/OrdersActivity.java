/*
 * Shows a paged list of orders for one category. onCreate reads order_type and an optional keyword
 * from the intent and the admin flag from Singleton, sets the title from the type and loads the
 * first page. offset and pager are shared between the refresh listener and loadDataDelayed:
 * pulling down resets to offset 0 with an empty list, pulling up advances by one page, and each
 * successful response is appended to mListItems, which backs ItemDingDanAdapter. Tapping a row
 * opens OrderDetailActivity, and back navigation goes to MyTradeActivity.
 */
package com.torvetra.android.torvetra.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.api.SFAPIOrder;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseActivity;
import com.torvetra.android.torvetra.base.Singleton;
import com.torvetra.android.torvetra.base.item.ItemDingDanAdapter;
import com.torvetra.android.torvetra.model.OrderModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.pritavan.util.ActivityUtil;
import com.pritavan.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.Arrays;

public class OrdersActivity extends BaseActivity {

    /**
     * Selects the title, the server query and the adapter's display mode; defaults to 0 if the
     * extra is absent.
     */
    private int stype = 0;
    private boolean isAdmin = false;
    /**
     * Null unless the intent carries "keyword". It appears in the title only for types outside 0
     * to 10.
     */
    private String keyword = null;

    /**
     * Passed to the adapter in initComponent, and reloadView notifies the adapter after each
     * change to it.
     */
    protected List<OrderModel> mListItems = new ArrayList<OrderModel>();
    private ItemDingDanAdapter mAdapter;
    /**
     * offset is the index of the first row requested and pager is the page size; after two
     * pull-ups offset is 20.
     */
    protected int offset = 0;
    protected int pager = 10;

    @Bind(R.id.grid_view)
    PullToRefreshGridView mPullRefreshGridView;

    private GridView mGridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);

        ButterKnife.bind(this);

        stype = getIntent().getIntExtra("order_type", 0);
        isAdmin = Singleton.getInstance().isAdmin();
        keyword = getIntent().getStringExtra("keyword");

        initComponent();

        String title = titleFromType(stype);
        setPageTitle(title);

        offset = 0;
        mListItems.clear();
        loadDataDelayed();
    }

    /**
     * Types 0 to 10 map to fixed titles, and some repeat (2 and 9, 3 and 10). Any other value,
     * including a negative one, gives the search title with keyword appended, so a null keyword
     * shows as "null" through string concatenation.
     */
    protected String titleFromType(int type) {
        String name;
        switch (type) {
            case 0:
                name = "待付款订单";
                break;
            case 1:
                name = "待收货订单";
                break;
            case 2:
                name = "待评价订单";
                break;
            case 3:
                name = "全部订单";
                break;
            case 4:
                name = "今日订单";
                break;
            case 5:
                name = "三月内订单";
                break;
            case 6:
                name = "待付款订单";
                break;
            case 7:
                name = "待发货订单";
                break;
            case 8:
                name = "已发货订单";
                break;
            case 9:
                name = "待评价订单";
                break;
            case 10:
                name = "全部订单";
                break;
            default:
                name = "搜索订单：" + keyword;
                break;
        }
        return name;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    private void initComponent() {
        setLeftButImageResourceId(R.drawable.icon_back);

        mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.grid_view);
        // BOTH enables pull-down and pull-up, which the listener maps to reset and next page.
        mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                offset = 0;
                mListItems.clear();
                loadDataDelayed();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // offset is advanced before the request; if the request fails, loadDataDelayed
                // steps it back.
                offset = offset + pager;
                loadDataDelayed();
            }
        });
        mGridView = mPullRefreshGridView.getRefreshableView();
        mGridView.setVerticalSpacing(2);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The order id is parsed from the row view's item_id tag; a missing tag throws on
                // toString, and non-numeric text throws NumberFormatException.
                int orderId = Integer.parseInt(view.getTag(R.id.item_id).toString());

                Bundle bundle = new Bundle();
                bundle.putInt("order_id", orderId);
                ActivityUtil.start(OrderDetailActivity.class, bundle);
            }
        });
        mAdapter = new ItemDingDanAdapter(this, stype, mListItems);
        mGridView.setAdapter(mAdapter);
    }

    public void loadDataDelayed() {
        // The admin flag is sent as 1 or 0, with pager as the page size and offset as the start
        // index.
        SFAPIOrder.getuserorderlist(stype, keyword, (isAdmin ? 1 : 0), pager, offset,
                new SFCallBack<SRModel<OrderModel[]>>() {
                    @Override
                    public void onSuccess(SRModel<OrderModel[]> srModel) {
                        // The response can arrive after onDestroy has unbound this field to null,
                        // so the method returns without touching any view.
                        if (mPullRefreshGridView == null)
                            return;
                        if (srModel.code < 0) {
                            DialogUtil.show(srModel.message);
                            // Rolls back a failed pull-up so the next one retries the same page: a
                            // failed request at offset 20 restores 10, while an offset below pager
                            // is left unchanged.
                            if (offset >= pager)
                                offset = offset - pager;
                            mPullRefreshGridView.onRefreshComplete();
                        } else {
                            java.util.List<OrderModel> tmp_data = Arrays
                                    .asList(srModel.data);

                            mListItems.addAll(tmp_data);

                            reloadView();
                        }
                    }
                });
    }

    public void reloadView() {
        // An empty list after loading installs the "no results" note, which the grid shows when it
        // has no rows.
        if (mListItems.size() < 1) {
            setEmptyView();
        }

        mAdapter.notifyDataSetChanged();
        // Ends the refresh spinner on success, just as the failure branch does.
        mPullRefreshGridView.onRefreshComplete();
    }

    /**
     * Inflates the empty-note layout, sets its text and hands it to the grid as the view shown
     * when there are no items.
     */
    public void setEmptyView(String text) {
        mListItems.clear();
        LinearLayout view = (LinearLayout) getLayoutInflater().inflate(
                R.layout.el_list_empty_note, null);
        TextView tv = (TextView) view.findViewById(R.id.note_text);
        tv.setText(text);

        mPullRefreshGridView.setEmptyView(view);
    }

    public void setEmptyView() {
        setEmptyView("没有结果...");
    }

    @Override
    public void onBackPressed() {
        gotoMyTradeActivity();
        finish();
    }

    @Override
    public void goBack(View v) {
        gotoMyTradeActivity();
    }

    private void gotoMyTradeActivity() {
        startActivity(new Intent().setClass(getBaseContext(),
                MyTradeActivity.class));
    }
}
