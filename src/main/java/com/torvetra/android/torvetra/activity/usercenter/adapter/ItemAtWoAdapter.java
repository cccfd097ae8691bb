package com.torvetra.android.torvetra.activity.usercenter.adapter;

import android.content.Context;

import com.torvetra.android.torvetra.base.item.ItemMessageStreamAdapter;

import org.json.JSONObject;

import java.util.List;

/**
 * Rows of the "@我" tab of the message centre: who wrote, what, and when.
 */
public class ItemAtWoAdapter extends ItemMessageStreamAdapter {

    public ItemAtWoAdapter(Context context, List<JSONObject> items) {
        super(context, 0, items);
    }
}
