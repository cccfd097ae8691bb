/*
 * Fills rows of an auction list from ItemModel: a thumbnail loaded by Picasso, the deal price, the
 * title, and comment and view counts. Unlike the timed adapter, it fills the recycled row in place
 * and sets no click handlers or countdowns.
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
import com.torvetra.android.torvetra.fragment.ListJingPaiFragment;
import com.torvetra.android.torvetra.model.ItemModel;
import com.pritavan.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ItemJingPaiBAdapter extends ArrayAdapter<ItemModel> {

    private List<ItemModel> items;
    private Context context;
    private LayoutInflater layoutInflater;

    public ListJingPaiFragment ListJingPaiFragment = null;
    private TextView suiyuanhome_auction2 = null;
    private Picasso mPicasso;

    public ItemJingPaiBAdapter(Context context, int textViewResourceId, List<ItemModel> items) {
        super(context, textViewResourceId, items);
        // A single Picasso instance is kept and used for every row of this adapter.
        mPicasso = Picasso.with(context);

        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is refilled in place; only a row seen for the first time is inflated.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_jingpaib, null);
        }

        ItemModel item = items.get(position);
        if (item != null) {

                ImageView iv_pic_m = (ImageView) view.findViewById(R.id.item_jingpai_picture);
                String pic_url = StringUtil.ImageUrlM(item.getThumbPicture());
                // The placeholder shows until the image arrives, and loading into the same
                // ImageView of a recycled row replaces its earlier request.
                mPicasso.load(pic_url)
                        .placeholder(R.drawable.bg_placeholder)
                        .into(iv_pic_m);

                TextView tv_price2 = (TextView) view.findViewById(R.id.item_jingpai_price_member);
                String price2 = "成交价: ¥" + item.getResultPrice();
                tv_price2.setText(price2);

                TextView title = (TextView) view.findViewById(R.id.item_jingpai_title);
                title.setText(item.getTitle());
                TextView cmmts = (TextView) view.findViewById(R.id.item_jingpai_cmmts);
                // Counts are appended to an empty string so that setText gets text and not an int
                // resource id.
                cmmts.setText(item.getComments() + "");
                TextView views = (TextView) view.findViewById(R.id.item_jingpai_views);
                views.setText(item.getViews() + "");
        }

        return view;
    }
}
