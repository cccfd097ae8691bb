/*
 * Lists a user's saved delivery addresses, each with receiver, mobile number and a joined address
 * line. Every row has edit and delete actions and shows either a default label or a set-default
 * link. In pick mode, a radio button marks the address currently chosen for an order and reports
 * taps to the hosting AddressListActivity. Set-default and delete call the address API and, when
 * the reply code is not negative, ask the current AddressListActivity to reload. Edit opens
 * AddressEditActivity with the address.
 */
package com.torvetra.android.torvetra.base.item;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.activity.cart.AddressEditActivity;
import com.torvetra.android.torvetra.activity.cart.AddressListActivity;
import com.torvetra.android.torvetra.api.SFAPIOrderAddress;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.Singleton;
import com.torvetra.android.torvetra.model.OrderAddressModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.pritavan.base.ApplicationContext;
import com.pritavan.base.ViewHolder;
import com.pritavan.util.ActivityUtil;
import com.pritavan.util.ToastUtil;

import java.util.List;

public class ItemMyAddressAdapter extends ArrayAdapter<OrderAddressModel> {
    private LayoutInflater layoutInflater;
    private List<OrderAddressModel> items;
    /**
     * Captured once when the adapter is created; the radio button listener casts it to
     * AddressListActivity, so in pick mode the adapter must be built while that activity is
     * current.
     */
    private Context ctx = ApplicationContext.getActivity();
    private boolean isShowCheckBox;
    /**
     * Snapshot of the chosen address taken at construction; a selection made later shows only in a
     * newly built adapter.
     */
    private OrderAddressModel sel_item = Singleton.getInstance().getCurSelAddressForOrder();
    // 复用控件，不需要每次都通过inflate来实例化
    public ItemMyAddressAdapter(List<OrderAddressModel> items, boolean isShowCheckBox) {
        super(ApplicationContext.getActivity(), 0, items);
        this.layoutInflater = LayoutInflater.from(ctx);
        this.items = items;
        this.isShowCheckBox = isShowCheckBox;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_myaddress, null);
        }

        final OrderAddressModel item_data = items.get(position);
        if (item_data != null) {
            RadioButton rb_sel = (RadioButton)ViewHolder.get(view, R.id.rb_sel);
            TextView tv_default = (TextView)ViewHolder.get(view, R.id.tv_default);
            TextView tv_setdefault = (TextView)ViewHolder.get(view, R.id.tv_setdefault);
            TextView tv_edit = (TextView)ViewHolder.get(view, R.id.tv_edit);
            TextView tv_del = (TextView)ViewHolder.get(view, R.id.tv_del);
            TextView tv_name = (TextView)ViewHolder.get(view, R.id.tv_name);
            TextView tv_mobile = (TextView)ViewHolder.get(view, R.id.tv_mobile);
            TextView tv_address = (TextView)ViewHolder.get(view, R.id.tv_address);
            if(isShowCheckBox){
                rb_sel.setVisibility(View.VISIBLE);
                // The old listener is removed before setChecked, so restoring a recycled row's
                // check state does not fire singleCheck for the wrong item.
                rb_sel.setOnCheckedChangeListener(null);
                // A row is checked only when a selection exists and its Id matches this row's Id.
                if(sel_item!=null&&sel_item.Id==(item_data.Id)){
                    rb_sel.setChecked(true);
                }else{
                    rb_sel.setChecked(false);
                }
                rb_sel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Reports the tapped position and address to the list screen, which
                        // decides the single selection.
                        AddressListActivity address_list = (AddressListActivity)ctx;
                        address_list.singleCheck(position, item_data);
                    }
                });
            }else{
                rb_sel.setVisibility(View.GONE);
            }


            // Type 0 marks the default address and shows the label; any other type shows the
            // set-default link.
            if(item_data.Type==0){
                tv_default.setVisibility(View.VISIBLE);
                tv_setdefault.setVisibility(View.GONE);
            }else {
                tv_default.setVisibility(View.GONE);
                tv_setdefault.setVisibility(View.VISIBLE);
                tv_setdefault.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SFAPIOrderAddress.setprimary(item_data.Id, new SFCallBack<SRModel<String>>() {
                            @Override
                            public void onSuccess(SRModel<String> stringSRModel) {
                                // A negative code means the request was refused: its message is
                                // shown and the list stays as it is. Otherwise the list is
                                // reloaded with LoadAddress(true).
                                if (stringSRModel.code < 0) {
                                    ToastUtil.show(stringSRModel.message);
                                } else {
                                    // The activity is fetched again at callback time rather than
                                    // taken from ctx, and it is cast to AddressListActivity.
                                    AddressListActivity address_list = (AddressListActivity)ApplicationContext.getActivity();
                                    address_list.LoadAddress(true);
                                }
                            }
                        });
                    }
                });
            }
            tv_name.setText(item_data.Receiver);
            tv_mobile.setText(item_data.Mobile);
            // The four parts are joined with no separator: province A, city B, district C and
            // content D give ABCD.
            String area = String.format("%1$s%2$s%3$s%4$s", item_data.Province, item_data.City, item_data.District, item_data.Content);
            tv_address.setText(area);
            tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The whole address is passed as a Serializable under the key address for the
                    // edit screen to prefill.
                    bundle.putSerializable("address", item_data);
                    ActivityUtil.start(AddressEditActivity.class, bundle);
                }
            });
            tv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete follows the same reply rule as set-default: a toast on a negative
                    // code, otherwise a reload.
                    SFAPIOrderAddress.delete(item_data.Id, new SFCallBack<SRModel<String>>() {
                        @Override
                        public void onSuccess(SRModel<String> stringSRModel) {
                            if (stringSRModel.code < 0) {
                                ToastUtil.show(stringSRModel.message);
                            } else {
                                AddressListActivity address_list = (AddressListActivity)ApplicationContext.getActivity();
                                address_list.LoadAddress(true);
                            }
                        }
                    });
                }
            });

        }
        return view;
    }
}
