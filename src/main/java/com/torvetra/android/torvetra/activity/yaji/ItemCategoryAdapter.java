/*
 * Shows each category's Name in a yaji_category_item row and makes a tap open YaJiCategoryActivity
 * for that category. Rows are inflated only when no convertView is given.
 */
package com.torvetra.android.torvetra.activity.yaji;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.YaJiCategoryActivity;
import com.torvetra.android.torvetra.model.CategoryModel;

import java.util.List;

/**
 * The item categories, one row each by name; a tap opens that category's lists.
 */
public class ItemCategoryAdapter extends ArrayAdapter<CategoryModel> {

    public ItemCategoryAdapter(Context context, int resource, List<CategoryModel> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.yaji_category_item, parent, false);
        // Final so that the listener, set anew on every call, opens this position's category even
        // when the row is reused.
        final CategoryModel category = getItem(position);
        ((TextView) view.findViewById(R.id.textview)).setText(category.Name);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), YaJiCategoryActivity.class);
                intent.putExtra("category", category.Name);
                // The id is sent as a string, so 7 becomes "7". The name goes under "category".
                intent.putExtra("categoryid", "" + category.Id);
                getContext().startActivity(intent);
            }
        });
        return view;
    }
}
