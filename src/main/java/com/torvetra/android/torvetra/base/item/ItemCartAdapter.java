/*
 * Binds cart ItemModels to item_cart rows showing a thumbnail, title, member price and
 * struck-through market price. Each row has a checkbox whose state lives in checkedItems, not in
 * the views. A checkbox change updates that set and then calls reSumPrice on the hosting
 * CartActivity with the new state, the row position and the item.
 */
package com.torvetra.android.torvetra.base.item;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.activity.cart.CartActivity;
import com.torvetra.android.torvetra.base.Singleton;
import com.torvetra.android.torvetra.model.ItemModel;
import com.pritavan.base.ViewHolder;
import com.pritavan.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class ItemCartAdapter extends ArrayAdapter<ItemModel> { 
	private Picasso mPicasso;
	private Context context;
	private LayoutInflater layoutInflater;
	private List<ItemModel> items;
	private Singleton st = Singleton.getInstance();
	/**
	 * The set is keyed by object identity, so two ItemModel objects that compare equal are still
	 * tracked separately. Selection belongs to the exact instances held in items.
	 */
	private Set<ItemModel> checkedItems = Collections.newSetFromMap(new IdentityHashMap<ItemModel, Boolean>());
	
	public ItemCartAdapter(Context context, List<ItemModel> items) {
		super(context, 0, items);
		this.mPicasso = Picasso.with(context);
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.items = items;
	}
	
	/** Select-all: every row, on screen or not, shows the given state when it is bound. */
	public void setAllChecked(boolean isChecked) {
		checkedItems.clear();
		if (isChecked)
			checkedItems.addAll(items);
	}

	@Override 
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;		
		if (view == null) {
			view = layoutInflater.inflate(R.layout.item_cart, null);
		}
		final ItemModel item_data = items.get(position);
		if (item_data != null) {
			ImageView iv_thumb = (ImageView) ViewHolder.get(view, R.id.iv_thumb);
			TextView tv_title = (TextView) ViewHolder.get(view, R.id.tv_title);
			TextView tv_xianjia = (TextView) ViewHolder.get(view, R.id.tv_xianjia);
			TextView tv_yuanjia = (TextView) ViewHolder.get(view, R.id.tv_yuanjia);
			CheckBox cb_sel = (CheckBox) ViewHolder.get(view, R.id.cb_sel);
			
	  	    this.mPicasso.load(StringUtil.ImageUrlS(item_data.getThumbPicture()))
				.placeholder(R.drawable.bg_placeholder)
				.into(iv_thumb);
	  	    tv_title.setText(item_data.getTitle());
	  	    tv_xianjia.setText("\u00a5" + item_data.getMemberPrice());
	  	    tv_yuanjia.setText("\u00a5" + item_data.getMarketPrice());
	  	    tv_yuanjia.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	  	    // The old listener is removed before the state is restored. Otherwise setChecked on a
	  	    // recycled row would fire the listener of the item the row showed before, changing
	  	    // that item's selection and the totals.
	  	    cb_sel.setOnCheckedChangeListener(null);
	  	    cb_sel.setChecked(checkedItems.contains(item_data));
	  	    cb_sel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						checkedItems.add(item_data);
					} else {
						checkedItems.remove(item_data);
					}
					// The adapter's context must be a CartActivity; any other context fails this
					// cast on the first checkbox change.
					CartActivity cart = (CartActivity) context;
					cart.reSumPrice(isChecked, position, item_data);
				}
	  	    });
		}
		return view;
	}
}
