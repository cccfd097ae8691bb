/*
 * Fills item_xuetang rows from ItemModel entries: a Picasso thumbnail with a placeholder, a marker
 * icon shown only when getRankL() is 1, the author avatar, title, creation date, and comment and
 * view counts. The item_mrg text view is handed to AUtil.InitalItemMRGIcon together with
 * afterListOperation, which the owning screen assigns after construction.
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
import com.pritavan.util.StringUtil;
import com.pritavan.util.TimeUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ItemXueTangAdapter extends ArrayAdapter<ItemModel> {
	
	private List<ItemModel> items;
	private LayoutInflater layoutInflater;
	private Context context;
	private Picasso mPicasso;
	
	/**
	 * Public and null unless the owner assigns it; each bound row passes it to AUtil unchanged.
	 */
	public AfterListOperation afterListOperation = null;
	
	public ItemXueTangAdapter(Context context, int textViewResourceId,
            List<ItemModel> objects) {
        super(context, textViewResourceId, objects);
        // With a null context the fields below stay unset, so the adapter cannot inflate rows or
        // load pictures.
        if (context == null) {
        	return;
        }
        mPicasso = Picasso.with(context);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.items = objects;
    }
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_xuetang, null);
        }

        ItemModel o = items.get(position);
        // A null entry returns the view unchanged, so a recycled view keeps the content of the row
        // it showed before.
        if (o != null) {
        	
        	ImageView image = ViewHolder.get(view, R.id.item_xuetang_picture);
            mPicasso
			 .load(StringUtil.ImageUrlM(o.getThumbPicture()))
			 .placeholder(R.drawable.bg_placeholder)
			 .into(image);
            
            ImageView icon_jing = ViewHolder.get(view, R.id.item_xuetang_jing);
            // Hidden first and shown again only for rank 1, because a recycled view may still show
            // the marker from another row.
            icon_jing.setVisibility(View.GONE);
            if(o.getRankL()==1){
            	icon_jing.setVisibility(View.VISIBLE);
            }
            
            // The avatar is looked up with findViewById on each bind rather than through the
            // ViewHolder cache.
            UserButton iconUser = (UserButton)view.findViewById(R.id.item_xuetang_avatar);
            iconUser.setUserp(o.getUser());
            
            TextView title = ViewHolder.get(view, R.id.item_xuetang_title);
            title.setText(o.getTitle());
            
            TextView ts = ViewHolder.get(view, R.id.item_xuetang_ts);            
            ts.setText(TimeUtil.DATE_FORMAT_DATE.format(o.getCreatedDate()));
            
            TextView comments = ViewHolder.get(view, R.id.item_xuetang_cmmts);
            // Concatenating with an empty string turns the count into text before setText.
            comments.setText(""+o.getComments());
 
            TextView views = ViewHolder.get(view, R.id.item_xuetang_views);
            views.setText(""+o.getViews());
            
            TextView item_mrg = (TextView) ViewHolder.get(view, R.id.item_mrg);
            AUtil.InitalItemMRGIcon(getContext(), item_mrg, o, afterListOperation);
        }
        return view;
    }
}
