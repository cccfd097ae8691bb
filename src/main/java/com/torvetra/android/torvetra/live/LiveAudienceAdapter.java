/*
 * Fills rounded image views from a list of strings, each passed to Ion as the image source, and
 * reuses recycled rows.
 */
package com.torvetra.android.torvetra.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.torvetra.android.torvetra.R;
import com.pritavan.base.ViewHolder;
import com.pritavan.ui.RoundedImageView;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

public class LiveAudienceAdapter extends ArrayAdapter<String> {
    public LiveAudienceAdapter(Context context, ArrayList<String> users) {
        super(context, R.layout.el_live_user_item, users);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String user = getItem(position);

        // Inflates the item layout only when the list has no recycled view to hand back.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.el_live_user_item, parent, false);
        }
        RoundedImageView viewer = ViewHolder.get(convertView, R.id.live_pub_viewer);

        // Clears any background resource on the reused view. Ion then shows the placeholder until
        // the image for this position loads.
        viewer.setBackgroundResource(0);
        Ion.with(viewer)
                .placeholder(R.mipmap.bg_placeholder)
                .load(user);
        return convertView;
    }

}
