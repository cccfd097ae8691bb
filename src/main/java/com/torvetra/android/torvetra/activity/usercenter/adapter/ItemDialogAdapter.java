/*
 * Reuses the shared message-stream row and adds a tap that opens DialogActivity, passing the "Id"
 * of the row's "User" object as "userId". The intent carries FLAG_ACTIVITY_NEW_TASK because it is
 * started from the adapter's context, which need not be an activity.
 */
package com.torvetra.android.torvetra.activity.usercenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.torvetra.android.torvetra.activity.usercenter.DialogActivity;
import com.torvetra.android.torvetra.base.item.ItemMessageStreamAdapter;

import org.json.JSONObject;

import java.util.List;

/**
 * Rows of the "对话" tab, one per conversation; a tap opens the chat with that user.
 */
public class ItemDialogAdapter extends ItemMessageStreamAdapter {

    public ItemDialogAdapter(Context context, List<JSONObject> items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        JSONObject user = getItem(position).optJSONObject("User");
        // A row with no "User" object, or no "Id" in it, passes 0.
        final int userId = user == null ? 0 : user.optInt("Id");
        // The listener is set on every call, so a reused row never opens the user of the row it
        // showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DialogActivity.class);
                intent.putExtra("userId", userId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
        return view;
    }
}
