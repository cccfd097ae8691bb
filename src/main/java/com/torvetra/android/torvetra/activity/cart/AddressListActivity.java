/*
 * Lists the saved delivery addresses and, when opened with the showChk flag, lets the user choose
 * one for the current order. The list is fetched through SFAPIOrderAddress.get in onStart, so it
 * is fetched again each time the screen becomes visible, including on return from
 * AddressEditActivity. An empty result shows the empty panel in place of the list. singleCheck
 * marks the tapped row, stores its item in Singleton and closes the screen.
 */
package com.torvetra.android.torvetra.activity.cart;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.api.SFAPIOrderAddress;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseActivity;
import com.torvetra.android.torvetra.base.Singleton;
import com.torvetra.android.torvetra.base.item.ItemMyAddressAdapter;
import com.torvetra.android.torvetra.model.OrderAddressModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.pritavan.util.ActivityUtil;

import java.util.List;

import net.tsz.afinal.core.Arrays;

public class AddressListActivity extends BaseActivity{

    private LinearLayout ll_empty = null;
    private ListView lv_address = null;
    /**
     * Read once from the showChk extra (default false) and passed to the adapter.
     */
    private boolean isShowCheckBox = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);

        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        lv_address = (ListView) findViewById(R.id.lv_address);

        //是否显示Checkbox的标志
        isShowCheckBox = getIntent().getBooleanExtra("showChk", false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Passes false, so the cache is not reset here; AddressEditActivity already calls
        // reloadAddressList after a successful save.
        LoadAddress(false);
    }

    /**
     * 单项选择
     */
    public void singleCheck(final Integer postion, final OrderAddressModel item)
    {
        // Walks the row views now attached to the ListView and checks only the one whose child
        // index equals postion.
        int count = lv_address.getChildCount();
        for (int i = 0; i < count; i++)
        {
            RadioButton rb_sel = (RadioButton) lv_address.getChildAt(i).findViewById(R.id.rb_sel);
            if (i == postion)
            {
                rb_sel.setChecked(true);
            }
            else
            {
                rb_sel.setChecked(false);
            }
        }

        //返回上级页面
        Singleton.getInstance().setCurSelAddressForOrder(item);
        finish();
    }

    /**
     * 读取地址列表
     */
    public void LoadAddress(final boolean isClear)
    {
        //是否清除缓存
        if(isClear)
            OrderAddressModel.reloadAddressList();

        SFAPIOrderAddress.get(new SFCallBack<SRModel<OrderAddressModel[]>>() {
            @Override
            public void onSuccess(SRModel<OrderAddressModel[]> srModel) {
                // A negative code leaves the views as they were and shows no message.
                if (srModel.code >= 0)
                {
                    List<OrderAddressModel> address_items = Arrays.asList(srModel.data);
                    if (address_items.size() == 0)
                    {
                        ll_empty.setVisibility(View.VISIBLE);
                        lv_address.setVisibility(View.GONE);
                    }
                    else
                    {
                        ll_empty.setVisibility(View.GONE);
                        lv_address.setVisibility(View.VISIBLE);

                        //转换为适配器列表后载入列表
                        ItemMyAddressAdapter adapter = new ItemMyAddressAdapter(address_items, isShowCheckBox);
                        lv_address.setAdapter(adapter);
                    }
                }
            }
        });

    }

    public void itemClick(View v)
    {
        //当前项目选择状态的反转
        RadioButton rb_sel = (RadioButton) v.findViewById(R.id.rb_sel);
        // Only flips this row's radio button; choosing an address for the order goes through
        // singleCheck.
        rb_sel.setChecked(!rb_sel.isChecked());

    }

    public void toAddAddress(View v)
    {
        ActivityUtil.start(AddressEditActivity.class);
    }
}
