/*
 * Edits or creates a delivery address. The screen is filled from an optional serialized "address"
 * extra. A province/city/district picker made of three linked wheels writes its choice into the
 * area text and into cur_p_name, cur_c_name and cur_d_name. When a wheel stops scrolling, its
 * handler refills the wheels below it from AreaModel's tables and then calls showChoose, so the
 * three names follow the visible selection. saveAddress checks the inputs in order, builds a JSON
 * body from the fields and the cached names, and sends it through SFAPIOrderAddress; on a
 * non-negative result code it reloads the address list and goes back.
 */
package com.torvetra.android.torvetra.activity.cart;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.api.SFAPIOrderAddress;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseActivity;
import com.torvetra.android.torvetra.model.AreaModel;
import com.torvetra.android.torvetra.model.OrderAddressModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.pritavan.util.StringUtil;
import com.pritavan.util.ToastUtil;
import com.pritavan.util.ViewUtil;

import java.util.Map;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressEditActivity extends BaseActivity {

    private EditText edt_name = null;
    private EditText edt_mobile = null;
    private TextView tv_area = null;
    private EditText edt_street = null;
    private LinearLayout ll_address_box = null;

    /**
     * Picker panel, inflated once in onCreate and shown by adding it to ll_address_box; its tag
     * 111111 is how selArea tells whether it is on screen.
     */
    private LinearLayout v_address = null;
    private WheelView wv_province = null;
    private WheelView wv_city = null;
    private WheelView wv_district = null;

    /**
     * Names of the chosen province, city and district. The loaders and showChoose set them, or
     * loadAddress copies them from the original address, and saveAddress sends them as they are.
     */
    private String cur_p_name = null;
    private String cur_c_name = null;
    private String cur_d_name = null;

    /**
     * Area tables: getProvince gives province names, getCity maps a province name to its city
     * names, and getDictrict maps a city name to its district names.
     */
    private AreaModel am = AreaModel.getArea();

    //私有属性
    private OrderAddressModel address = null;   //原地址 如果空则说明为新增地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);

        // Null when the screen is opened to add a new address; saveAddress then sends no Id and
        // Type 1.
        address = (OrderAddressModel) getIntent().getSerializableExtra("address");

        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_mobile = (EditText) findViewById(R.id.edt_mobile);
        tv_area = (TextView) findViewById(R.id.tv_area);
        edt_street = (EditText) findViewById(R.id.edt_street);
        ll_address_box = (LinearLayout) findViewById(R.id.ll_address_box);

        //地址选择组件
        v_address = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_address_citys, null);
        // The tag lets selArea find this panel inside ll_address_box with findViewWithTag.
        v_address.setTag(111111);
        wv_province = (WheelView) v_address.findViewById(R.id.wv_province);
        wv_city = (WheelView) v_address.findViewById(R.id.wv_city);
        wv_district = (WheelView) v_address.findViewById(R.id.wv_district);
        wv_province.setVisibleItems(6);
        wv_city.setVisibleItems(6);
        wv_district.setVisibleItems(6);
        //省份滑动事件
        wv_province.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                Log.v("area", "Scrolling Started");
                // The lower wheels are blanked while the province moves so they do not show the
                // previous province's cities; onScrollingFinished refills them.
                wv_city.setViewAdapter(new ArrayWheelAdapter<String>(AddressEditActivity.this, new String[]{""}));
                wv_district.setViewAdapter(new ArrayWheelAdapter<String>(AddressEditActivity.this, new String[]{""}));
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                //根据省份重装城市
                loadCitiesByProvinvce();
                showChoose();
            }
        });
        //城市滑动事件
        wv_city.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                wv_district.setViewAdapter(new ArrayWheelAdapter<String>(AddressEditActivity.this, new String[]{""}));
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                //根据城市重装地区
                loadDistrictByCity();
                showChoose();
            }
        });
        //地区滑动事件
        wv_district.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                //显示选择的内容
                showChoose();
            }
        });

        // Order matters: loadProvince fills the wheels and sets cur_p_name and cur_c_name from the
        // first entries, then loadAddress overwrites all three names with the stored address, so
        // an untouched picker saves the original area.
        loadProvince();
        loadAddress();
    }

    /**
     * 载入原有地址
     */
    private void loadAddress() {
        if (address != null) {
            edt_name.setText(address.Receiver);
            edt_mobile.setText(address.Mobile);
            edt_street.setText(address.Content);
            cur_p_name = address.Province;
            cur_c_name = address.City;
            cur_d_name = address.District;
            // The three names are joined with no separator; e.g. Province "A", City "B", District
            // "C" gives "ABC".
            String area = String.format("%1$s%2$s%3$s", address.Province, address.City, address.District);
            tv_area.setText(area);
        }
    }

    /**
     * 加载省份
     */
    private void loadProvince() {
        wv_province.setViewAdapter(new ArrayWheelAdapter<String>(this, am.getProvince()));
        // Filling the cities chains into loadDistrictByCity, so this one call fills all three
        // wheels for the current province.
        loadCitiesByProvinvce();
    }

    /**
     * 根据省份barID载入相应的城市
     */
    private void loadCitiesByProvinvce() {
        // The fallback of one blank entry keeps the city wheel non-empty when the province index
        // is out of range or the province has no city list.
        String[] cities = new String[]{""};
        int pCurrent = wv_province.getCurrentItem();
        String[] provinces = am.getProvince();
        if (provinces != null && pCurrent < provinces.length) {
            cur_p_name = provinces[pCurrent];
            Map<String, String[]> map_city = am.getCity();
            if (map_city.containsKey(cur_p_name)) {
                cities = map_city.get(cur_p_name);
            }
        }
        wv_city.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        // Going back to the first city keeps the index valid for the new, possibly shorter list;
        // e.g. index 5 against a new list of 3 cities would be out of range.
        wv_city.setCurrentItem(0);
        loadDistrictByCity();
    }

    /**
     * 根据城市barID载入相应的所在地
     */
    private void loadDistrictByCity() {
        // Uses the cur_p_name that loadCitiesByProvinvce just set; the district wheel gets one
        // blank entry when the province or the city has no mapping.
        String[] areas = new String[]{""};
        Map<String, String[]> map_city = am.getCity();
        if (map_city.containsKey(cur_p_name)) {
            int cCurrent = wv_city.getCurrentItem();
            String[] cities = map_city.get(cur_p_name);
            if (cities != null && cCurrent < cities.length) {
                // cur_d_name is not updated here; only showChoose sets it from the district wheel.
                cur_c_name = cities[cCurrent];
                Map<String, String[]> map_areas = am.getDictrict();
                if (map_areas.containsKey(cur_c_name)) {
                    areas = map_areas.get(cur_c_name);
                }
            }
        }

        wv_district.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
        // Back to the first district for the same reason the city wheel is reset.
        wv_district.setCurrentItem(0);
    }

    /**
     * 在地区按钮上显示读到的省市
     */
    public void showChoose() {
        // The loaders put the city and district wheels back on their first entry when they refill
        // them, so the indexes are in range, and every province has a city list. Only a missing
        // district list is tolerated, and it gives an empty district.
        int pCurrent = wv_province.getCurrentItem();
        cur_p_name = am.getProvince()[pCurrent];

        int cCurrent = wv_city.getCurrentItem();
        String[] cities = am.getCity().get(cur_p_name);
        cur_c_name = cities[cCurrent];

        int dCurrent = wv_district.getCurrentItem();
        String[] areas = am.getDictrict().get(cur_c_name);
        cur_d_name = areas == null ? "" : areas[dCurrent];

        String area = String.format("%1$s%2$s%3$s", cur_p_name, cur_c_name, cur_d_name);
        tv_area.setText(area);
    }

    /**
     * 保存新地址
     */
    public void saveAddress(View v) {
        // Checks run in order: name, mobile, area, street. The first failure shows a toast, moves
        // focus there (or opens the picker for the area) and stops the save.
        String name = edt_name.getText().toString().trim();
        if (StringUtil.isBlank(name)) {
            ToastUtil.show("请输入收货人姓名");
            ViewUtil.setFocus(edt_name);
            return;
        }
        String mobile = edt_mobile.getText().toString().trim();
        if (StringUtil.isBlank(mobile)) {
            ToastUtil.show("请输入收货人手机号码");
            ViewUtil.setFocus(edt_mobile);
            return;
        }
        if (!StringUtil.isMobile(mobile)) {
            ToastUtil.show("您输入的收货人手机号码有误");
            ViewUtil.setFocus(edt_mobile);
            return;
        }

        // Within this class only loadAddress and showChoose write the area text, so it is blank
        // for a new address until a wheel has been scrolled.
        String area = tv_area.getText().toString().trim();
        if (StringUtil.isBlank(area)) {
            ToastUtil.show("请选择所在地");
            selArea(tv_area);
            return;
        }
        String content = edt_street.getText().toString().trim();
        if (StringUtil.isBlank(content)) {
            ToastUtil.show("请输入详细地址");
            ViewUtil.setFocus(edt_street);
            return;
        }

        // putOpt skips a null value, so a name still null, such as cur_d_name for a new address
        // before any scroll, leaves its key out of the body.
        JSONObject obj = new JSONObject();
        try {
            // An edit sends back the original Id and Type; a new address sends no Id and Type 1.
            if (address != null) {  //有原地址信息
                obj.putOpt("Id", address.Id);
                obj.putOpt("Type", address.Type);
            } else {
                obj.putOpt("Type", 1);
            }
            obj.putOpt("Receiver", name);
            obj.putOpt("Mobile", mobile);
            obj.putOpt("Province", cur_p_name);
            obj.putOpt("City", cur_c_name);
            obj.putOpt("District", cur_d_name);
            obj.putOpt("Content", content);
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.show("无效输入");
            return;
        }
        //保存地址
        SFAPIOrderAddress.save(obj, new SFCallBack<SRModel<String>>() {
            @Override
            public void onSuccess(SRModel<String> stringSRModel) {
                // A negative code counts as failure and its message is shown. Otherwise
                // OrderAddressModel.reloadAddressList runs before goBack, and the list screen
                // fetches again in its onStart.
                if (stringSRModel.code < 0) {
                    ToastUtil.show(stringSRModel.message);
                } else {
                    OrderAddressModel.reloadAddressList();
                    //保存成功则载入原界面
                    goBack(null);
                }
            }
        });

    }

    /**
     * 选择所在地
     */
    public void selArea(View v) {
        // The tag lookup toggles the panel. If it is absent, the keyboard is hidden and the panel
        // is added with the enter animation; if it is present, the panel is removed with the exit
        // animation.
        if (ll_address_box.findViewWithTag(111111) == null) {

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//隐藏键盘

            //使用动画进入
            Animation anim_enter = AnimationUtils.loadAnimation(this, R.anim.address_enter);
            v_address.setAnimation(anim_enter);
            ll_address_box.addView(v_address);
        } else {
            //使用动画退出
            Animation anim_exit = AnimationUtils.loadAnimation(this, R.anim.address_exit);
            v_address.setAnimation(anim_exit);
            ll_address_box.removeView(v_address);
        }
    }
}
