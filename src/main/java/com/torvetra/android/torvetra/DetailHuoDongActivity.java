/*
 * Loads one activity record by the intent's "itemId" extra, which is 0 when absent, and fills the
 * title, info and description views when the API answers. The info text is three lines: the
 * address, then the start and end times formatted as month, day, hour and minute, then the sign-up
 * count.
 */
package com.torvetra.android.torvetra;

import android.os.Bundle;
import android.widget.TextView;

import com.pritavan.util.TimeUtil;
import com.torvetra.android.torvetra.api.SFAPIHuoDong;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseActivity;
import com.torvetra.android.torvetra.model.HuoDongModel;
import com.torvetra.android.torvetra.model.SRModel;

/**
 * One activity (event) of the list, by its "itemId": title, place, time, sign-ups and description.
 */
public class DetailHuoDongActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_huodong);
        setPageTitle("活动详情");
        setLeftButImageResourceId(R.drawable.icon_back);
        SFAPIHuoDong.get(getIntent().getIntExtra("itemId", 0), new SFCallBack<SRModel<HuoDongModel>>() {
            @Override
            public void onSuccess(SRModel<HuoDongModel> result) {
                // A null result or missing data leaves the layout as it was inflated. No onFailure
                // is overridden, so errors show nothing here.
                if (result == null || result.data == null) return;
                // Either date may be null and is then left blank on its side of the " - "
                // separator.
                HuoDongModel item = result.data;
                ((TextView) findViewById(R.id.huodong_title)).setText(item.Title);
                ((TextView) findViewById(R.id.huodong_info)).setText(item.Address + "\n"
                        + (item.FromDate == null ? "" : TimeUtil.dateToStringMMDDHHMM(item.FromDate)) + " - "
                        + (item.ToDate == null ? "" : TimeUtil.dateToStringMMDDHHMM(item.ToDate))
                        + "\n报名 " + item.Applications);
                ((TextView) findViewById(R.id.huodong_description)).setText(item.Description);
            }
        });
    }
}
