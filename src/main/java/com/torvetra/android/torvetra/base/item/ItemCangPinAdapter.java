/*
 * Binds each ItemModel to an item_cangpin row. Each row gets a Picasso-loaded thumbnail, an
 * optional marker icon, the owner's avatar, level-and-name and nickname, the title, and the
 * comment and view counts. A per-item icon is set up by AUtil with afterListOperation.
 */
package com.torvetra.android.torvetra.base.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.libraries.UserButton;
import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.utils.AUtil;
import com.torvetra.android.torvetra.utils.AfterListOperation;
import com.pritavan.base.ViewHolder;
import com.pritavan.ui.FinalBitmapButton;
import com.pritavan.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ItemCangPinAdapter extends ArrayAdapter<ItemModel> {
	private Picasso mPicasso;
	private Context context;
	private LayoutInflater layoutInflater;
	private List<ItemModel> items;
	public AfterListOperation afterListOperation = null;

	public ItemCangPinAdapter(Context context, List<ItemModel> items) {
		// The same list is handed to ArrayAdapter, so the count the list view asks for matches the
		// items that getView indexes.
		super(context, 0, items);
		if (null == context)
			return;
		this.fbb = FinalBitmapButton.create(context);
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.items = items;
  	    this.mPicasso = Picasso.with(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row still holds the previous item's content, so every field below is
		// overwritten on each bind.
		View view = convertView;		
		if (view == null) {
			view = layoutInflater.inflate(R.layout.item_cangpin, null);
		}
		ItemModel item = this.items.get(position);
		if (item != null) {
			ImageView imageView = ViewHolder.get(view, R.id.item_cangpin_picture);
	  	    this.mPicasso.load(StringUtil.ImageUrlM(item.getThumbPicture()))
	  	    	.placeholder(R.drawable.bg_placeholder)
                .into(imageView);

	  	  	ImageView icon_jing = ViewHolder.get(view, R.id.item_cangpin_jing);
	  	    // The icon is hidden first because a recycled row may still show it, then shown only
	  	    // when getRankL is 1.
	  	    icon_jing.setVisibility(View.GONE);
	  	    if (item.getRankL() == 1) {
	  	    	icon_jing.setVisibility(View.VISIBLE);
	  	    }
	  	    
	  		UserButton avatar = (UserButton) view.findViewById(R.id.item_cangpin_avatar);
	  		avatar.setUserp(item.getUser());
	  		((TextView)ViewHolder.get(view, R.id.item_cangpin_userlevel_text)).setText(item.getUser().nameWithLevel(-1));
	  		((TextView)ViewHolder.get(view, R.id.item_cangpin_username)).setText(item.getUser().getNickName());
	  		((TextView)ViewHolder.get(view, R.id.item_cangpin_title)).setText(item.getTitle());
	  		((TextView)ViewHolder.get(view, R.id.item_cangpin_cmmts)).setText("" + item.getComments());
	  		((TextView)ViewHolder.get(view, R.id.item_cangpin_views)).setText("" + item.getViews());
	  		
	    	TextView item_mrg = ViewHolder.get(view, R.id.item_mrg);
	  	    // afterListOperation is a public field that may still be null here; it is passed on as
	  	    // it stands.
	  	    AUtil.InitalItemMRGIcon(this.getContext(), item_mrg, item, afterListOperation);
		}
		return view;
	}

	private FinalBitmapButton fbb;
}
