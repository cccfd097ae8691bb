/*
 * Shows one order's details inside a pull-to-refresh scroll view. onCreate sets up the view and
 * reads "order_id" and "from" from the intent. onStart and each pull-down call loadDataDelayed,
 * which fetches the order through SFAPIOrder.getorder. On success it stores the order in orderData
 * and calls reloadView to fill in the code, dates, buyer, status, price, address and item.
 * loadComment sets up two five-star rows: while the review status is 0 the stars are clickable,
 * iv_star_click_1/2 record the chosen counts, and the submit button sends them through rateorder.
 * Otherwise it draws the stored rates as read-only stars.
 */
package com.torvetra.android.torvetra.activity.usercenter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.api.SFAPIOrder;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseActivity;
import com.torvetra.android.torvetra.activity.base.Redirector;
import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.model.OrderAddressModel;
import com.torvetra.android.torvetra.model.OrderModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.model.UserModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.pritavan.util.DialogUtil;
import com.pritavan.util.StringUtil;
import com.pritavan.util.TimeUtil;
import com.pritavan.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {

    /**
     * Bound through the generated binder and assigned again by findViewById with the same id in
     * initComponent.
     */
    @Bind(R.id.order_detail_scrollView) PullToRefreshScrollView mPullRefreshScrollView;
    private ScrollView mScrollView;

    private Picasso mPicasso;

    /**
     * Stays 0 when the intent carries no "order_id"; the request is then made with 0.
     */
    private int orderId = 0;
    private OrderModel orderData = null;
    private String from = null;

    private TextView tv_by;

    private LinearLayout ll_comment, ll_note;

    private ImageView iv_star_11, iv_star_12, iv_star_13, iv_star_14, iv_star_15;
    private ImageView iv_star_21, iv_star_22, iv_star_23, iv_star_24, iv_star_25;

    /**
     * Each list holds its row's stars in order, so list index i matches the star tagged i + 1.
     */
    ArrayList<ImageView> iv_stars_1, iv_stars_2;

    /**
     * Boxed so that null means no star has been chosen yet in that row; the submit handler checks
     * for this.
     */
    Integer star_val_1, star_val_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        ButterKnife.bind(this);

        initComponent();

        // Read before onStart, where the first load happens, so the first request already uses the
        // intent's id.
        orderId = getIntent().getIntExtra("order_id", 0);
        from = getIntent().getStringExtra("from");
        mPicasso = Picasso.with(this);
        setPageTitle("订单详情");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls mPullRefreshScrollView, which the getorder callback checks, so a
        // response that arrives after destroy is dropped.
        ButterKnife.unbind(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.loadDataDelayed();
    }

    private void initComponent() {
        setLeftButImageResourceId(R.drawable.icon_back);

        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.order_detail_scrollView);

        // Only pulling from the top triggers a refresh; the pull-up handler below does nothing.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadDataDelayed();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
        mScrollView = mPullRefreshScrollView.getRefreshableView();
    }

    /**
     * Sends the request at once; the screen changes only when onSuccess runs with the result.
     */
    public void loadDataDelayed() {
        SFAPIOrder.getorder(orderId, new SFCallBack<SRModel<OrderModel>>() {

            @Override
            public void onSuccess(SRModel<OrderModel> orderModelSRModel) {
                if(mPullRefreshScrollView == null) {
                    return;
                }
                // On a negative code the message is shown and the spinner stopped, while orderData
                // keeps its old value, so earlier details stay on screen.
                if(orderModelSRModel.code < 0) {
                    DialogUtil.show(orderModelSRModel.message);
                    mPullRefreshScrollView.onRefreshComplete();
                } else {
                    // data may be null, in which case reloadView shows the empty note instead of
                    // details.
                    orderData = orderModelSRModel.data;
                    reloadView();
                }
            }
        });
    }

    public void reloadView(){
        // A null order hides the content and shows the default "no result" note; the spinner is
        // still stopped at the end.
        if(orderData == null) {
            this.setEmptyView();
        } else {
            TextView tv_order_detail_no = (TextView)mPullRefreshScrollView.findViewById(R.id.tv_order_detail_no);
            tv_order_detail_no.setText(orderData.getCode());
            TextView tv_order_detail_dt1 = (TextView)mPullRefreshScrollView.findViewById(R.id.tv_order_detail_dt1);
            // Both the created date and the pay time use the same pattern, down to the minute.
            tv_order_detail_dt1.setText(TimeUtil.formatString(orderData.getCreatedDate(), "yyyy-MM-dd HH:mm"));
            TextView tv_order_detail_dt2 = (TextView)mPullRefreshScrollView.findViewById(R.id.tv_order_detail_dt2);
            tv_order_detail_dt2.setText(TimeUtil.formatString(orderData.getPayTime(), "yyyy-MM-dd HH:mm"));

            UserModel buyer = orderData.getUser();
            if(buyer != null) {
                TextView tv_order_detail_nickname = (TextView)mPullRefreshScrollView.findViewById(R.id.tv_order_detail_nickname);
                tv_order_detail_nickname.setText(buyer.getNickName());
            }

            TextView tv_order_detail_status = (TextView)mPullRefreshScrollView.findViewById(R.id.tv_order_detail_status);
            tv_order_detail_status.setText(this.getStatusString(orderData));
            TextView tv_order_detail_amount = (TextView)mPullRefreshScrollView.findViewById(R.id.tv_order_detail_amount);
            // The same order price, with a yuan sign, is shown again beside the item title.
            tv_order_detail_amount.setText("¥" + orderData.getPrice());
            final TextView tv_order_detail_comment = (TextView)mPullRefreshScrollView.findViewById(R.id.tv_order_detail_comment);
            // Only a review status of exactly 0 shows the "not reviewed" label; any other value
            // shows "reviewed".
            tv_order_detail_comment.setText(orderData.getReviewStatus() == 0 ? "未评价" : "已评价");

            OrderAddressModel address = orderData.getAddress();
            if(address != null) {
                TextView tv_name = (TextView) mPullRefreshScrollView.findViewById(R.id.tv_name);
                tv_name.setText(address.Receiver);
                TextView tv_mobile = (TextView) mPullRefreshScrollView.findViewById(R.id.tv_mobile);
                tv_mobile.setText(address.Mobile);
                TextView tv_content = (TextView) mPullRefreshScrollView.findViewById(R.id.tv_content);
                // District text and address content are joined directly, with no separator between
                // them.
                tv_content.setText(address.DistrictText + address.Content);
            }

            final ItemModel item = orderData.getItem();
            if(item != null) {
                ImageView iv_thumb = (ImageView) mPullRefreshScrollView.findViewById(R.id.iv_thumb);
                // The thumbnail URL goes through StringUtil.ImageUrlS, and the placeholder shows
                // until Picasso finishes loading.
                mPicasso.load(StringUtil.ImageUrlS(item.getThumbPicture())).placeholder(R.drawable.bg_placeholder).into(iv_thumb);
                iv_thumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the thumbnail hands the item's theme and id to Redirector to
                        // open the matching item page.
                        Redirector.redirect(OrderDetailActivity.this, item.getTheme(), item.getId(), null);
                    }
                });

                TextView tv_title = (TextView) mPullRefreshScrollView.findViewById(R.id.tv_title);
                tv_title.setText(item.getTitle());
                TextView tv_xianjia = (TextView) mPullRefreshScrollView.findViewById(R.id.tv_xianjia);
                tv_xianjia.setText("¥" + orderData.getPrice());
                TextView tv_count = (TextView) mPullRefreshScrollView.findViewById(R.id.tv_count);
                // For example, a count of 3 is shown as "(3件)".
                tv_count.setText(String.format("(%d件)", item.getCount()));
                TextView tv_by = (TextView) mPullRefreshScrollView.findViewById(R.id.tv_by);
                tv_by.setBackgroundResource(R.drawable.round_button_green);
                tv_by.setText("包邮");
            }
        }

        // Runs on both branches, so the pull-to-refresh spinner stops whether or not order data
        // arrived.
        mPullRefreshScrollView.onRefreshComplete();
    }

    private void loadComment() {
        TextView tv_fbpj = (TextView)mPullRefreshScrollView.findViewById(R.id.tv_fbpj);

        iv_star_11 = (ImageView)mPullRefreshScrollView.findViewById(R.id.iv_star_11);
        iv_star_12 = (ImageView)mPullRefreshScrollView.findViewById(R.id.iv_star_12);
        iv_star_13 = (ImageView)mPullRefreshScrollView.findViewById(R.id.iv_star_13);
        iv_star_14 = (ImageView)mPullRefreshScrollView.findViewById(R.id.iv_star_14);
        iv_star_15 = (ImageView)mPullRefreshScrollView.findViewById(R.id.iv_star_15);

        iv_star_21 = (ImageView)mPullRefreshScrollView.findViewById(R.id.iv_star_21);
        iv_star_22 = (ImageView)mPullRefreshScrollView.findViewById(R.id.iv_star_22);
        iv_star_23 = (ImageView)mPullRefreshScrollView.findViewById(R.id.iv_star_23);
        iv_star_24 = (ImageView)mPullRefreshScrollView.findViewById(R.id.iv_star_24);
        iv_star_25 = (ImageView)mPullRefreshScrollView.findViewById(R.id.iv_star_25);

        // Tags 1 to 5 are star counts, which the click handlers parse back into ints.
        iv_star_11.setTag(1);
        iv_star_12.setTag(2);
        iv_star_13.setTag(3);
        iv_star_14.setTag(4);
        iv_star_15.setTag(5);

        iv_star_21.setTag(1);
        iv_star_22.setTag(2);
        iv_star_23.setTag(3);
        iv_star_24.setTag(4);
        iv_star_25.setTag(5);

        iv_stars_1 = new ArrayList<>();
        iv_stars_1.add(iv_star_11);
        iv_stars_1.add(iv_star_12);
        iv_stars_1.add(iv_star_13);
        iv_stars_1.add(iv_star_14);
        iv_stars_1.add(iv_star_15);
        iv_stars_2 = new ArrayList<>();
        iv_stars_2.add(iv_star_21);
        iv_stars_2.add(iv_star_22);
        iv_stars_2.add(iv_star_23);
        iv_stars_2.add(iv_star_24);
        iv_stars_2.add(iv_star_25);

        // A review status of 0 makes the stars editable and returns early, skipping the read-only
        // drawing below.
        if(orderData.getReviewStatus() == 0) {

            iv_star_11.setClickable(true);
            iv_star_12.setClickable(true);
            iv_star_13.setClickable(true);
            iv_star_14.setClickable(true);
            iv_star_15.setClickable(true);
            iv_star_21.setClickable(true);
            iv_star_22.setClickable(true);
            iv_star_23.setClickable(true);
            iv_star_24.setClickable(true);
            iv_star_25.setClickable(true);

            tv_fbpj.setVisibility(View.VISIBLE);

            tv_fbpj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row with no chosen star becomes an empty string, so the blank check below
                    // rejects the submission until both rows are set.
                    String val_1 = star_val_1 == null ? "" : star_val_1.toString();
                    String val_2 = star_val_2 == null ? "" : star_val_2.toString();
                    if(StringUtil.isBlank(val_1) || StringUtil.isBlank(val_2)) {
                        ToastUtil.show("评价未完成");
                    } else {
                        JSONObject obj = new JSONObject();
                        try {
                            // The request body carries the order id and both star counts, sent as
                            // strings.
                            obj.putOpt("OrderID", orderData.getId());
                            obj.putOpt("Value1", val_1);
                            obj.putOpt("Value2", val_2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }

                        SFAPIOrder.rateorder(obj, new SFCallBack<SRModel<String>>() {
                            @Override
                            public void onSuccess(SRModel<String> stringSRModel) {
                                if(stringSRModel.code < 0) {
                                    DialogUtil.show(stringSRModel.message);
                                } else {
                                    ToastUtil.show("评价成功");
                                    // Reloads the order after a successful rating, so the review
                                    // label reflects the new status.
                                    loadDataDelayed();
                                }
                            }
                        });
                    }
                }
            });

            return;
        }

        iv_star_11.setClickable(false);
        iv_star_12.setClickable(false);
        iv_star_13.setClickable(false);
        iv_star_14.setClickable(false);
        iv_star_15.setClickable(false);
        iv_star_21.setClickable(false);
        iv_star_22.setClickable(false);
        iv_star_23.setClickable(false);
        iv_star_24.setClickable(false);
        iv_star_25.setClickable(false);

        // Highlights the first rate stars: a rate of 3 lights indices 0 to 2 and dims 3 and 4; a
        // rate of 5 or more lights all five, and 0 or less lights none.
        int rate1 = orderData.getServiceAttitudeRate();
        int i = 0;
        for(i = 0; i < iv_stars_1.size(); i++) {
            if(i < rate1) {
                iv_stars_1.get(i).setImageResource(R.drawable.icon_rank_l_hl);
            } else {
                iv_stars_1.get(i).setImageResource(R.drawable.icon_rank_l);
            }
        }

        int rate2 = orderData.getSalerCreditRate();
        for(i = 0; i < iv_stars_2.size(); i++) {
            if(i < rate2) {
                iv_stars_2.get(i).setImageResource(R.drawable.icon_rank_l_hl);
            } else {
                iv_stars_2.get(i).setImageResource(R.drawable.icon_rank_l);
            }
        }

        tv_fbpj.setVisibility(View.GONE);
    }

    /**
     * Parses the tapped star's tag. For example, tag 3 lights indices 0 to 2, dims 3 and 4, and
     * sets star_val_1 to 3. It relies on loadComment having filled iv_stars_1 and set the tags.
     */
    public void iv_star_click_1(View v) {
        int sender_id = Integer.parseInt(""+v.getTag());

        for(int i = 0; i < iv_stars_1.size(); i++) {
            if(i < sender_id) {
                iv_stars_1.get(i).setImageResource(R.drawable.icon_rank_l_hl);
            } else {
                iv_stars_1.get(i).setImageResource(R.drawable.icon_rank_l);
            }
        }

        star_val_1 = sender_id;
    }

    /**
     * Works like iv_star_click_1 but on the second row, storing the count in star_val_2.
     */
    public void iv_star_click_2(View v) {
        int sender_id = Integer.parseInt(""+v.getTag());

        for(int i = 0; i < iv_stars_2.size(); i++) {
            if(i < sender_id) {
                iv_stars_2.get(i).setImageResource(R.drawable.icon_rank_l_hl);
            } else {
                iv_stars_2.get(i).setImageResource(R.drawable.icon_rank_l);
            }
        }

        star_val_2 = sender_id;
    }

    /**
     * Status 0 is awaiting payment and 1 has its own label. Status 2 splits on the mail status: 0
     * means not yet shipped, and any other value means shipped. Any status above 2 counts as
     * received. A negative status keeps the initial label, which is the same as for status 0.
     */
    private String getStatusString(OrderModel orderData) {
        String sta_str = "待付款";
        int status = orderData.getStatus();
        int mailstatus = orderData.getMailStatus();
        if(status == 0) {
            sta_str = "待付款";
        } else if(status == 1) {
            sta_str = "待收款";
        } else if(status == 2) {
            if(mailstatus == 0) {
                sta_str = "待发货";
            } else {
                sta_str = "已发货";
            }
        } else if(status > 2) {
            sta_str = "已收货";
        }

        return sta_str;
    }

    /**
     * Hides the order content and appends a note view beside it, inside the scroll view's one
     * child. Each call appends another note.
     */
    public void setEmptyView(String text) {
        mPullRefreshScrollView.findViewById(R.id.order_detail_content).setVisibility(View.GONE);

        LinearLayout view = (LinearLayout)getLayoutInflater().inflate(R.layout.el_list_empty_note, null);
        TextView tv = (TextView)view.findViewById(R.id.note_text);
        tv.setText(text);

        ((ViewGroup) mPullRefreshScrollView.findViewById(R.id.order_detail_content).getParent()).addView(view);
    }

    /**
     * Shows the default "no result" text through the one-argument overload.
     */
    public void setEmptyView() {
        this.setEmptyView("没有结果...");
    }
}
