/*
 * Shows a titled list screen whose rows come from one SFAPIZenLife.getlist request made when the
 * activity is created. On a zero result code, the callback wraps the returned ItemModel array in a
 * list, binds it to the layout's ListView through ItemShenghuoAdapter, and attaches a row click
 * handler.
 */
package com.torvetra.android.torvetra;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.torvetra.android.torvetra.api.SFAPIZenLife;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseActivity;
import com.torvetra.android.torvetra.base.item.ItemShenghuoAdapter;
import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.pritavan.util.ScreenUtil;

import java.util.List;

import net.tsz.afinal.core.Arrays;

public class SuiYuanClosedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before showTorveTraList, because the callback looks up the ListView by id in
        // this layout.
        setContentView(R.layout.activity_torvetra);
        setPageTitle("已结缘");

        showTorveTraList();
    }

    public void showTorveTraList() {
        SFAPIZenLife.getlist("", 10, 0, new SFCallBack<SRModel<ItemModel[]>>() {
            @Override
            public void onSuccess(SRModel<ItemModel[]> srModel) {
                // Any nonzero code leaves the list empty and tells the user nothing.
                if (srModel.code == 0) {
                    List<ItemModel> items = Arrays.asList(srModel.data);

                    ListView listView = (ListView) findViewById(R.id.list);

                    ItemShenghuoAdapter adapter = new ItemShenghuoAdapter(SuiYuanClosedActivity.this, items);
                    listView.setAdapter(adapter);
                    // Converts 10 dp to whole pixels for the screen's density, so the gap between
                    // rows scales with density.
                    listView.setDividerHeight(ScreenUtil.dpToPxInt(SuiYuanClosedActivity.this, 10.0F));
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v,
                                                int position, long id) {
                            Log.v("---grid view----", "suiyuan grid item clicked...");
                            // Shows only the zero-based row index, for example "2" when the third
                            // row is tapped.
                            Toast.makeText(getApplicationContext(), "" + position, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }
}
