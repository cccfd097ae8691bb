package com.torvetra.android.torvetra.activity.usercenter.adapter;

import android.content.Context;

import com.torvetra.android.torvetra.base.item.ItemMessageStreamAdapter;

import org.json.JSONObject;

import java.util.List;

/**
 * Rows of the "评论" tab of the message centre: who wrote, what, and when.
 */
public class ItemPingLunAdapter extends ItemMessageStreamAdapter {

    public ItemPingLunAdapter(Context context, List<JSONObject> items) {
        super(context, 0, items);
    }
}
