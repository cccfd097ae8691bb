/*
 * Shows a three-button filter header above ItemModel rows. Position 0 is the header, and position
 * p binds items.get(p - 1), so the count is the list size plus one. The header buttons carry tags
 * "0", "1" and "2"; a click forwards the tag to listJianDingFragment.onJianDingFilter. On each
 * bind, the button matching the fragment's "jdfilter" argument gets the selected background. Item
 * rows show a thumbnail, a real or faked marker, the owner's avatar and names, the title, the
 * creation date, the counts and an AUtil-managed icon.
 */
package com.torvetra.android.torvetra.base.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.fragment.ListJianDingFragment;
import com.torvetra.android.torvetra.libraries.UserButton;
import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.utils.AUtil;
import com.torvetra.android.torvetra.utils.AfterListOperation;
import com.pritavan.base.ViewHolder;
import com.pritavan.util.StringUtil;
import com.pritavan.util.TimeUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ItemJianDingAdapter extends BaseAdapter implements View.OnClickListener { 
	private Picasso mPicasso;
	private Context context;
	private LayoutInflater layoutInflater;
	private List<ItemModel> items;
	public AfterListOperation afterListOperation = null;
	public ListJianDingFragment listJianDingFragment = null;
	
	public ItemJianDingAdapter(Context context, int textViewResourceId, List<ItemModel> items) {
		// With a null context the adapter keeps no Picasso, inflater or list.
		if (null == context)
			return;
		this.mPicasso = Picasso.with(context);
		this.context = context;  
	    this.layoutInflater = LayoutInflater.from(context);
	    this.items = items;
	}
	   
    @Override
	public void onClick(View view) {
		if (listJianDingFragment != null) {
			// The tag set in getView is the filter value; clicks are ignored while no fragment is
			// assigned.
			String jdf = (String) view.getTag();
			listJianDingFragment.onJianDingFilter(jdf);
		}
	}
	   
	@Override
	public int getViewTypeCount() {
		// Separate view types for the header and the items stop a recycled header from being
		// passed in as an item row, and the reverse.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) return 0;
		return 1;
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return items.size() + 1;
	}

	@Override 
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;		
		if (position == 0) {
			// The header is inflated anew on each bind instead of reusing convertView.
			view = layoutInflater.inflate(R.layout.el_jiandingfilter, null);
			Button btn_jingxingzhong = (Button)ViewHolder.get(view, R.id.btn_jingxingzhong);
			btn_jingxingzhong.setTag("0");
			btn_jingxingzhong.setOnClickListener(this);
			Button btn_real = (Button)ViewHolder.get(view, R.id.btn_real);
			btn_real.setTag("1");
			btn_real.setOnClickListener(this);
			Button btn_faked = (Button)ViewHolder.get(view, R.id.btn_faked);
			btn_faked.setTag("2");
			btn_faked.setOnClickListener(this);
	    	
      	    // This is read without a null check, so listJianDingFragment must be set before the
      	    // list is shown. A value outside "0" to "2" highlights no button.
      	    String jdfilter = listJianDingFragment.getArguments().getString("jdfilter");
    	    if ("0".equals(jdfilter)) {
    	    	btn_jingxingzhong.setBackgroundResource(R.drawable.bg_jd_filter_selected);
    	    }
    	    else if ("1".equals(jdfilter)) {
    	    	btn_real.setBackgroundResource(R.drawable.bg_jd_filter_selected);
    	    }
    	    else if ("2".equals(jdfilter)) {
    	    	btn_faked.setBackgroundResource(R.drawable.bg_jd_filter_selected);
    	    }
		}
		else if (position > 0) {
			if (view == null) {
				view = layoutInflater.inflate(R.layout.item_jianding, null);
			}
			ItemModel item = items.get(position - 1);
			if (item != null) {	  		  		
				ImageView imageView = (ImageView) ViewHolder.get(view, R.id.item_jianding_picture);	  	    
		  	    this.mPicasso.load(StringUtil.ImageUrlM(item.getThumbPicture()))
		  	    	.placeholder(R.drawable.bg_placeholder)
	                .into(imageView);

		  	    ImageView icon_real = (ImageView) ViewHolder.get(view, R.id.item_jianding_real);
		  	    ImageView icon_faked = (ImageView) ViewHolder.get(view, R.id.item_jianding_faked);
		  	  	// Both markers are hidden first because a recycled row may still show one.
		  	  	// getIsReal 1 shows the real marker, 2 the faked one, and any other value neither.
		  	  	icon_real.setVisibility(View.GONE);
		  	    icon_faked.setVisibility(View.GONE);
		  	    if (item.getIsReal() == 1) {
		  	    	icon_real.setVisibility(View.VISIBLE);
		  	    }
		  	    else if (item.getIsReal() == 2) {
		  	    	icon_faked.setVisibility(View.VISIBLE);
		  	    }
		  	
		  		UserButton avatar = (UserButton) view.findViewById(R.id.item_jianding_avatar);
		  		avatar.setUserp(item.getUser());
		  		((TextView)ViewHolder.get(view, R.id.item_jianding_userlevel_text)).setText(item.getUser().nameWithLevel(-1));
		  		((TextView)ViewHolder.get(view, R.id.item_jianding_cmmts)).setText("" + item.getComments());
		  		((TextView)ViewHolder.get(view, R.id.item_jianding_views)).setText("" + item.getViews());
		  		((TextView)ViewHolder.get(view, R.id.item_jianding_username)).setText(item.getUser().getNickName());
		  		((TextView)ViewHolder.get(view, R.id.item_jianding_title)).setText(item.getTitle());
		  		((TextView)ViewHolder.get(view, R.id.item_jianding_ts)).setText(TimeUtil.DATE_FORMAT_DATE.format(item.getCreatedDate()));
		  		((TextView)ViewHolder.get(view, R.id.item_jianding_cmmts)).setText("" + item.getComments());
		  		((TextView)ViewHolder.get(view, R.id.item_jianding_views)).setText("" + item.getViews());
		  		
		    	TextView item_mrg = ViewHolder.get(view, R.id.item_mrg);
		  	    // Uses the stored context and the public afterListOperation, which may be null.
		  	    AUtil.InitalItemMRGIcon(context, item_mrg, item, afterListOperation);
			}
		}
		return view;
	}

}
