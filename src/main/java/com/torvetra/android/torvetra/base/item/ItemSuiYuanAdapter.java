/*
 * Binds shop items into rows showing a thumbnail, a rank-based badge, a struck-through market
 * price beside the member price, a title, comment and view counts, and a management icon. Rows are
 * recycled, and each child view is fetched through ViewHolder.get on every bind. The public
 * afterListOperation field, which callers set, is handed to the management icon helper on each
 * bind.
 */
package com.torvetra.android.torvetra.base.item;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.utils.AUtil;
import com.torvetra.android.torvetra.utils.AfterListOperation;
import com.pritavan.base.ViewHolder;
import com.pritavan.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ItemSuiYuanAdapter extends ArrayAdapter<ItemModel> {
    private LayoutInflater layoutInflater;
    private List<ItemModel> items;
    private Picasso mPicasso;
    private Context context;

    public AfterListOperation afterListOperation = null;

    public ItemSuiYuanAdapter(Context ctx, int textViewResourceId,
                              List<ItemModel> objects) {
        super(ctx, textViewResourceId, objects);
        // With a null context, the Picasso, context, inflater and items fields all stay null.
        if (ctx != null) {
            mPicasso = Picasso.with(ctx);
            this.context = ctx;
            layoutInflater = LayoutInflater.from(ctx);
            this.items = objects;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A new row is inflated only when there is no view to recycle; otherwise the given row
            // is rebound.
            view = layoutInflater.inflate(R.layout.item_suiyuan, null);
        }

        ItemModel item = items.get(position);

        // A null item leaves the row's views as they were and returns the row.
        if (item != null) {
            ImageView image = ViewHolder.get(view, R.id.item_suiyuan_picture);
            // The thumbnail URL passes through StringUtil.ImageUrlS, and the placeholder shows
            // until the image loads.
            mPicasso.load(StringUtil.ImageUrlS(item.getThumbPicture())).placeholder(R.drawable.bg_placeholder).into(image);

            // A positive rank shows the jing icon in place of the real icon; otherwise the jing icon is hidden again.
            ImageView icon_real = ViewHolder.get(view, R.id.item_suiyuan_real);
            ImageView icon_jing = ViewHolder.get(view, R.id.item_suiyuan_jing);
            if (item.getRank() > 0) {
                icon_real.setVisibility(View.GONE);
                icon_jing.setVisibility(View.VISIBLE);
            } else {
                icon_jing.setVisibility(View.GONE);
            }

            TextView tv = ViewHolder.get(view, R.id.item_suiyuan_price_market);
            tv.setText("¥ " + item.getMarketPrice());
            // OR-ing keeps the view's existing paint flags and adds strike-through, so only the
            // market price is crossed out.
            tv.setPaintFlags(tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            ((TextView) ViewHolder.get(view, R.id.item_suiyuan_price_member)).setText(
                    "¥" + item.getMemberPrice());
            ((TextView) ViewHolder.get(view, R.id.item_suiyuan_title)).setText(
                    item.getTitle());
            ((TextView) ViewHolder.get(view, R.id.item_suiyuan_cmmts))
                    .setText("" + item.getComments());
            ((TextView) ViewHolder.get(view, R.id.item_suiyuan_views))
                    .setText("" + item.getViews());
            TextView item_mrg = ViewHolder.get(view, R.id.item_mrg);
            AUtil.InitalItemMRGIcon(getContext(),item_mrg,item,this.afterListOperation);
        }

        return view;
    }
}
