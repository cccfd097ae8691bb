/*
 * Shows a fixed row of five rank cells for a credit level; cells whose position plus one exceeds
 * the level get the icon_rank drawable, and the rest keep what the el_credit_level layout shows.
 */
package com.torvetra.android.torvetra.base.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.torvetra.android.torvetra.R;

public class UserCreditLevelAdapter extends ArrayAdapter<Integer> {
	
	private Context context;
	private LayoutInflater layoutInflater;
	private int level = 0;
	
	public UserCreditLevelAdapter(Context context, int textViewResourceId,
            int objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.level = objects;
    }

    @Override
    public int getCount() {
        return 5;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.el_credit_level, null);
        }
        
        // With level 3, positions 3 and 4 (the fourth and fifth cells) get icon_rank, while
        // positions 0 to 2 stay as inflated.
        if (position + 1 > this.level) {
            ((ImageView) view).setImageResource(R.drawable.icon_rank);
        }
        
        return view;
    }
    
    

}
