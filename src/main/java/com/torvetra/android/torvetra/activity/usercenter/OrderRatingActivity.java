/*
 * Collects a buyer's review of one order and submits it. The order id comes from the launching
 * intent. Three buttons pick an overall rating label, held in mOrderCreditRate, and four
 * RatingBars feed whole-star scores into mValue1 to mValue4 through one shared listener. On
 * submit, each input is checked in a fixed order and the first one missing is reported in a
 * dialog; otherwise a JSON object is sent through SFAPIOrder.rateorder, and a non-negative
 * response code shows success and closes the screen a second later.
 */
package com.torvetra.android.torvetra.activity.usercenter;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.api.SFAPIOrder;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseActivity;
import com.torvetra.android.torvetra.model.SRModel;
import com.pritavan.util.DialogUtil;
import com.pritavan.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderRatingActivity extends BaseActivity {

    @Bind(R.id.btn_hao)
    Button btn_hao;
    @Bind(R.id.btn_zhong)
    Button btn_zhong;
    @Bind(R.id.btn_cha)
    Button btn_cha;
    @Bind(R.id.edt_tj)
    EditText edt_tj;

    @Bind(R.id.ratingbar_1)
    RatingBar ratingbar_1;
    @Bind(R.id.ratingbar_2)
    RatingBar ratingbar_2;
    @Bind(R.id.ratingbar_3)
    RatingBar ratingbar_3;
    @Bind(R.id.ratingbar_4)
    RatingBar ratingbar_4;

    /**
     * Stays 0 when the intent has no "orderid" extra, and that 0 is what gets submitted.
     */
    private int mOrderID = 0;
    /**
     * Empty until one of the three buttons is pressed; onSubmitClick treats a blank value as not
     * chosen.
     */
    private String mOrderCreditRate = "";
    /**
     * Each score stays 0 until its bar changes, and any value of 0 or below blocks submission.
     */
    private int mValue1 = 0;
    private int mValue2 = 0;
    private int mValue3 = 0;
    private int mValue4 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderrating);

        // Must follow setContentView so the views can be found, and must precede the listener
        // setup below, which reads the bound fields.
        ButterKnife.bind(this);

        setPageTitle("订单评价");
        setLeftButImageResourceId(R.drawable.icon_back);

        mOrderID = getIntent().getIntExtra("orderid", 0);

        // One listener instance serves all four bars and routes each change by comparing the bar's
        // identity.
        ratingbar_1.setOnRatingBarChangeListener(mOnRatingBarChangeListener);
        ratingbar_2.setOnRatingBarChangeListener(mOnRatingBarChangeListener);
        ratingbar_3.setOnRatingBarChangeListener(mOnRatingBarChangeListener);
        ratingbar_4.setOnRatingBarChangeListener(mOnRatingBarChangeListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.btn_hao, R.id.btn_zhong, R.id.btn_cha})
    public void onbtnClick(View v) {
        // First resets all three buttons to the unselected colour, then highlights only the
        // clicked one, so one button at a time looks selected and matches mOrderCreditRate.
        btn_hao.setBackgroundColor(getResources().getColor(R.color.gold_dark));
        btn_zhong.setBackgroundColor(getResources().getColor(R.color.gold_dark));
        btn_cha.setBackgroundColor(getResources().getColor(R.color.gold_dark));

        switch (v.getId()) {
            case R.id.btn_hao:
                btn_hao.setBackgroundColor(getResources().getColor(R.color.golden));
                mOrderCreditRate = "好评";
                break;
            case R.id.btn_zhong:
                btn_zhong.setBackgroundColor(getResources().getColor(R.color.golden));
                mOrderCreditRate = "中评";
                break;
            case R.id.btn_cha:
                btn_cha.setBackgroundColor(getResources().getColor(R.color.golden));
                mOrderCreditRate = "差评";
                break;
            default:
                mOrderCreditRate = "";
                break;
        }
    }

    @OnClick(R.id.tv_submit)
    public void onSubmitClick(View v) {

        // Checks run in this order and stop at the first failure. For example, with a label
        // chosen, mValue1 = 3 and mValue2 = 0, only the second score's prompt appears.
        if (StringUtil.isBlank(mOrderCreditRate))
            DialogUtil.show("请选择综合评分");
        else if (mValue1 <= 0)
            DialogUtil.show("请评价服务态度");
        else if (mValue2 <= 0)
            DialogUtil.show("请评价藏家信誉");
        else if (mValue3 <= 0)
            DialogUtil.show("请评价发货速度");
        else if (mValue4 <= 0)
            DialogUtil.show("请评价商品质量");
        else {
            JSONObject rate = null;
            try {
                rate = new JSONObject();
                rate.put("OrderID", mOrderID);
                rate.put("OrderCreditRate", mOrderCreditRate);
                rate.put("Value1", mValue1);
                rate.put("Value2", mValue2);
                rate.put("Value3", mValue3);
                rate.put("Value4", mValue4);
            } catch (JSONException e) {
                Log.d("JSONException", e.toString());
            }

            // Only onSuccess is handled here. A code below zero is treated as a rejection, and its
            // message is shown instead of the success note.
            SFAPIOrder.rateorder(rate, new SFCallBack<SRModel<String>>() {
                @Override
                public void onSuccess(SRModel<String> orderModelSRModel) {
                    if (orderModelSRModel.code < 0)
                        DialogUtil.show(orderModelSRModel.message);
                    else {

                        DialogUtil.show("提交成功");
                        // The 1000 ms delay lets the success dialog be seen before finish closes
                        // the activity.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    }
                }
            });
        }
    }

    /**
     * Created as a field initializer, so it exists before onCreate registers it. The cast
     * truncates the float rating: 3.5 stars stores 3, and 0.5 stores 0, which submit then treats
     * as unrated. fromUser is not checked, so changes made in code also update the scores.
     */
    private RatingBar.OnRatingBarChangeListener mOnRatingBarChangeListener = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            if (ratingBar == ratingbar_1)
                mValue1 = (int) rating;
            else if (ratingBar == ratingbar_2)
                mValue2 = (int) rating;
            else if (ratingBar == ratingbar_3)
                mValue3 = (int) rating;
            else if (ratingBar == ratingbar_4)
                mValue4 = (int) rating;
        }
    };
}
