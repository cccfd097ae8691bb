/*
 * Reuses the shared message-stream row and adds a tap that opens DetailNoticeActivity, passing the
 * item's "LinkID" as the "itemId" extra. FLAG_ACTIVITY_NEW_TASK is added because the launch uses
 * the adapter's context, which need not be an activity.
 */
package com.torvetra.android.torvetra.activity.usercenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.torvetra.android.torvetra.DetailNoticeActivity;
import com.torvetra.android.torvetra.base.item.ItemMessageStreamAdapter;

import org.json.JSONObject;

import java.util.List;

/**
 * Rows of the "通知" tab; a tap opens the notice (its id is the item's LinkID).
 */
public class ItemTongZhiAdapter extends ItemMessageStreamAdapter {

    public ItemTongZhiAdapter(Context context, List<JSONObject> items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // optInt gives 0 when LinkID is missing or not a number, and that 0 is still sent.
        final int noticeId = getItem(position).optInt("LinkID");
        // The listener is set anew on every call, so a reused row opens its own notice.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DetailNoticeActivity.class);
                intent.putExtra("itemId", noticeId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
        return view;
    }
}
