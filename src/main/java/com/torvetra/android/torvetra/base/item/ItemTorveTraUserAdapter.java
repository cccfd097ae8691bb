/*
 * Binds each UserModel to a row whose root view is a UserButton, reusing convertView when one is
 * given.
 */
package com.torvetra.android.torvetra.base.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.libraries.UserButton;
import com.torvetra.android.torvetra.model.UserModel;

import java.util.List;

public class ItemTorveTraUserAdapter extends ArrayAdapter<UserModel> {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<UserModel> items;

	public ItemTorveTraUserAdapter(Context context, int textViewResourceId, List<UserModel> items) {
		super(context, textViewResourceId, items);
		this.context = context;  
	    this.layoutInflater = LayoutInflater.from(context);
	    this.items = items;
	}

	@Override 
	public View getView(int position, View convertView, ViewGroup parent) {
		// The casts require the root of el_cyh_avatar_list to be a UserButton. A null user leaves
		// a recycled button showing its previous user.
		UserButton view = (UserButton) convertView;		
		if (view == null) {
			view = (UserButton) layoutInflater.inflate(R.layout.el_cyh_avatar_list, null);
		}
		UserModel user = this.items.get(position);
		if (user != null) {
			view.setUserp(user);
		}
		return view;
	}

}
