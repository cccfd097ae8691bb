/*
 * Shows the cart items held in Singleton, tracks which ones are ticked, totals their member prices
 * and starts checkout for a single ticked item. reSumPrice, which the select-all box calls for
 * each item, keeps two views of the selection in step: selItemIds holds item ids and postionPrice
 * maps list position to price. LoadItems resets both and the totals text, so each reload, such as
 * after the delete button removes the selected ids from the cart, starts with nothing selected.
 * toPay reads the position back from postionPrice to find the item it hands to PayActivity.
 */
package com.torvetra.android.torvetra.activity.cart;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.base.BaseActivity;
import com.torvetra.android.torvetra.base.Singleton;
import com.torvetra.android.torvetra.base.item.ItemCartAdapter;
import com.torvetra.android.torvetra.model.ItemModel;
import com.pritavan.util.ActivityUtil;
import com.pritavan.util.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CartActivity extends BaseActivity {

    private ArrayList<ItemModel> items = null;
    private LinearLayout ll_empty = null;
    private ListView list = null;
    private TextView tv_spliter = null;
    private LinearLayout ll_goto_pay = null;

    private TextView tv_pay = null;
    private TextView tv_xj_all = null;

    /**
     * Ids of the ticked items; the delete button passes them to Singleton.removeItemsFromCart.
     */
    private ArrayList<Integer> selItemIds = new ArrayList<>();
    /**
     * Maps list position to the member price of each ticked item; its size is the count on the pay
     * button and its values add up to the total.
     */
    private Map<Integer, Integer> postionPrice = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        setPageTitle("购物车");

        //设置上一页回退按钮
        ImageButton leftBtn = (ImageButton) findViewById(R.id.nav_left);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //取回购物车所有商品项目
        items = Singleton.getCartItems();

        //默认获取控件
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        list = (ListView) findViewById(R.id.list);
        tv_spliter = (TextView) findViewById(R.id.tv_spliter);
        ll_goto_pay = (LinearLayout) findViewById(R.id.ll_goto_pay);
        tv_xj_all = (TextView) findViewById(R.id.tv_xianjia_all);
        tv_pay = (TextView) findViewById(R.id.tv_goto_pay);

        Button rightBtn = (Button) findViewById(R.id.nav_text_right);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText("删除");
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除选中的条目
                Singleton.removeItemsFromCart(selItemIds);

                //删除完成后重新载入列表
                LoadItems();

            }
        });

        // Fills the list and resets the selection before any checkbox can be used.
        LoadItems();

        CheckBox cb_sel_all = (CheckBox) findViewById(R.id.cb_sel_all);
        cb_sel_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //全选/全取消操作
                int count = list.getChildCount();
                for (int i = 0; i < count; i++)
                {
                    CheckBox cb_sel = (CheckBox) list.getChildAt(i).findViewById(R.id.cb_sel);
                    cb_sel.setChecked(isChecked);
                }
                if (items != null) {
                    ((ItemCartAdapter) list.getAdapter()).setAllChecked(isChecked);
                    for (int i = 0; i < items.size(); i++)
                        reSumPrice(isChecked, i, items.get(i));
                }
            }
        });
    }

    /**
     * 根据商品列表载入视图
     */
    public void LoadItems() {
        //重置
        postionPrice = new HashMap<>();
        selItemIds = new ArrayList<>();

        //取回购物车所有商品项目
        items = Singleton.getCartItems();
        if (items == null || items.size() == 0) {
            //无记录可载入
            ll_empty.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
            tv_spliter.setVisibility(View.GONE);
            ll_goto_pay.setVisibility(View.GONE);
        } else {
            ll_empty.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
            tv_spliter.setVisibility(View.VISIBLE);
            ll_goto_pay.setVisibility(View.VISIBLE);

            //转换为适配器后载入列表
            ItemCartAdapter adapter = new ItemCartAdapter(this, items);
            list.setAdapter(adapter);

            // The totals start at zero because the selection maps were just reset.
            tv_xj_all.setText("¥0元");
            tv_pay.setText("去结算(0)");
        }
    }

    public void itemClick(View v)
    {
        //当前项目选择状态的反转
        CheckBox cb = (CheckBox) v.findViewById(R.id.cb_sel);
        cb.setChecked(!cb.isChecked());
    }

    /**
     * 重新计算价格
     */
    public void reSumPrice(boolean isChecked, Integer postion, ItemModel item)
    {
        // Removing the old entries first means ticking an already ticked item replaces its price
        // instead of counting it twice. remove(Integer.valueOf(...)) removes by value, whereas
        // remove(int) would remove by index.
        if (selItemIds.contains(item.getId()))
            selItemIds.remove(Integer.valueOf(item.getId()));


        if (postionPrice.containsKey(postion))
            postionPrice.remove(postion);

        if (isChecked) {
            selItemIds.add(item.getId());
            postionPrice.put(postion, item.getMemberPrice());
        }

        // Example: ticked position 0 at 120 and position 2 at 80 give a sum of 200, the text ¥200元
        // and the button 去结算(2).
        int sum = 0;
        Iterator<Map.Entry<Integer, Integer>> iter = postionPrice.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, Integer> entry = iter.next();
            sum += entry.getValue();
        }

        tv_xj_all.setText(String.format("¥%d元", sum));
        // With nothing ticked, the button is disabled and switched to the transparent golden
        // background.
        if (postionPrice.size() > 0) {
            tv_pay.setEnabled(true);
            tv_pay.setBackgroundResource(R.drawable.round_button_golden);
            tv_pay.setText(String.format("去结算(%d)", postionPrice.size()));
        } else {
            tv_pay.setEnabled(false);
            tv_pay.setBackgroundResource(R.drawable.round_button_golden_tran);
            tv_pay.setText("去结算");
        }
    }

    /**
     * 去结算
     */
    public void toPay(View v)
    {
        // Returns without doing anything when nothing is ticked.
        if (selItemIds.size() == 0 || postionPrice.size() == 0)
            return;

        Iterator<Map.Entry<Integer, Integer>> iter = postionPrice.entrySet().iterator();
        if (iter.hasNext()) {
            Map.Entry<Integer, Integer> entry = iter.next();
            Object key = entry.getKey();
            if (key != null) {

                // More than one ticked item only shows a dialog. Checkout goes ahead only with
                // exactly one item, whose position is then the single key in postionPrice.
                if (selItemIds.size() > 1)
                {
                    //选中多件商品时暂只支持单品结算
                    DialogUtil.show("目前只支持线下转账, 建议每次仅支付一种商品");
                }
                else
                {
                    //带上具体数据项跳转至Pay界面
                    int position = Integer.valueOf(key.toString());
                    // The position indexes items, the same list the adapter was built from in
                    // LoadItems.
                    ItemModel im = items.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("item_model", im);
                    ActivityUtil.start(PayActivity.class, bundle);
                }
            }
        }
    }
}
