/*
 * Binds each JSON item of a message stream to a row view, reusing recycled rows. Rows with a
 * "User" object show its avatar and nickname; rows without one hide both, and every row shows the
 * content and creation date.
 */
package com.torvetra.android.torvetra.base.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.libraries.UserButton;
import com.torvetra.android.torvetra.model.UserModel;

import org.json.JSONObject;

import java.util.List;

/**
 * Rows of a message stream (api/message/getstreams): each item is a JSON object with "User"
 * ({Id, NickName, Photo}; absent for system notices), "Content", "CreatedDate" and "LinkID".
 */
public class ItemMessageStreamAdapter extends ArrayAdapter<JSONObject> {

    public ItemMessageStreamAdapter(Context context, int resource, List<JSONObject> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps whatever the previous item set, so every view below is written
        // again for this item.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_message_stream, parent, false);
        JSONObject item = getItem(position);
        // optJSONObject gives null both when "User" is missing and when it is not an object, and
        // either case is drawn as a notice without a sender.
        JSONObject user = item.optJSONObject("User");
        UserButton avatar = (UserButton) view.findViewById(R.id.item_stream_avatar);
        TextView name = (TextView) view.findViewById(R.id.item_stream_name);
        // Visibility is set both ways because a recycled row may have been hidden for an earlier
        // notice row.
        avatar.setVisibility(user == null ? View.GONE : View.VISIBLE);
        name.setVisibility(user == null ? View.GONE : View.VISIBLE);
        if (user != null) {
            // The user object is passed to UserModel as JSON text; setUserp then takes the photo
            // and nickname from that model.
            UserModel userModel = new UserModel(user.toString());
            avatar.setUserp(userModel);
            name.setText(userModel.getNickName());
        }
        ((TextView) view.findViewById(R.id.item_stream_content)).setText(item.optString("Content"));
        ((TextView) view.findViewById(R.id.item_stream_time)).setText(item.optString("CreatedDate"));
        return view;
    }
}
