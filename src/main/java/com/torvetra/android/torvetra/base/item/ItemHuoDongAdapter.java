/*
 * Shows a filter header above a list of HuoDongModel rows. Position 0 is the header with two
 * buttons, and each later position p shows items.get(p - 1), so the count is the list size plus
 * one. Header clicks pass the button's tag to listHuoDongFragment.onHuodongFilter. The header
 * highlights the button that matches the fragment's "huodongtype" argument.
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
import com.torvetra.android.torvetra.fragment.ListHuoDongFragment;
import com.torvetra.android.torvetra.model.HuoDongModel;
import com.pritavan.base.ViewHolder;
import com.pritavan.util.StringUtil;
import com.pritavan.util.TimeUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ItemHuoDongAdapter extends BaseAdapter implements View.OnClickListener { 
	public ListHuoDongFragment listHuoDongFragment = null;
	private Picasso mPicasso;
	private Context context;
	private LayoutInflater layoutInflater;
	private List<HuoDongModel> items;
	
	public ItemHuoDongAdapter(Context context, int textViewResourceId, List<HuoDongModel> items) {
		this.mPicasso = Picasso.with(context);
		this.context = context;  
	    this.layoutInflater = LayoutInflater.from(context);
	    this.items = items;
	}
	   
	@Override
	public int getViewTypeCount() {
		// Two view types keep the header and item rows in separate recycle pools, so an item row
		// is never handed the header layout as convertView.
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
		// For 3 activities the count is 4: the header at 0, then items 0 to 2 at positions 1 to 3.
		return items.size() + 1;
	}

	@Override 
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;		
		if (position == 0) {
			// The header ignores convertView and is inflated afresh on every bind.
			view = layoutInflater.inflate(R.layout.el_huodongfilter, null);
			Button huodongfilter_new_btn = (Button)ViewHolder.get(view, R.id.huodongfilter_new_btn);
			huodongfilter_new_btn.setTag("1");
			huodongfilter_new_btn.setOnClickListener(this);
			Button huodongfilter_old_btn = (Button)ViewHolder.get(view, R.id.huodongfilter_old_btn);
			huodongfilter_old_btn.setTag("2");
			huodongfilter_old_btn.setOnClickListener(this);
	    	
      	    // listHuoDongFragment must be assigned before the list first draws, since its
      	    // arguments are read here without a null check. A value other than "1" or "2" leaves
      	    // both buttons unhighlighted.
      	    String huodongtype = listHuoDongFragment.getArguments().getString("huodongtype");
    	    if ("1".equals(huodongtype)) {
    	    	huodongfilter_new_btn.setBackgroundResource(R.drawable.bg_jd_filter_selected);
    	    }
    	    else if ("2".equals(huodongtype)) {
    	    	huodongfilter_old_btn.setBackgroundResource(R.drawable.bg_jd_filter_selected);
    	    }
		}
		else if (position > 0) {
			if (view == null) {
				view = layoutInflater.inflate(R.layout.item_activity, null);
			}
			HuoDongModel item = items.get(position - 1);
			if (item != null) {	  		  		
				ImageView imageView = (ImageView) view.findViewById(R.id.item_activity_picture);
		  	    this.mPicasso.load(StringUtil.ImageUrlM(item.ThumbPicture))
		  	    	.placeholder(R.drawable.bg_placeholder)
	                .into(imageView);

		  	    ((TextView)(view.findViewById(R.id.item_activity_title))).setText(item.Title);
		  		((TextView)(view.findViewById(R.id.item_activity_address))).setText(item.Address);
		  		((TextView)(view.findViewById(R.id.item_activity_ts))).setText(TimeUtil.DATE_FORMAT_DATE.format(item.FromDate));
		  		((TextView)(view.findViewById(R.id.item_activity_cmmts))).setText("" + item.Comments);
		  		((TextView)(view.findViewById(R.id.item_activity_views))).setText("" + item.Views);
			}
		}
		
		return view;
	}

	@Override
	public void onClick(View view) {
		// Clicks are ignored until the fragment is assigned. The tag set in getView, "1" or "2",
		// is the filter value passed on.
		if (listHuoDongFragment != null) {
			String huodongtype = (String) view.getTag();
			listHuoDongFragment.onHuodongFilter(huodongtype);
		}
	}
}
