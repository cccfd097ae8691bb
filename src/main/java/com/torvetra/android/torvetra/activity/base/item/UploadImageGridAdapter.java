/*
 * Shows a grid of square image cells from a list of strings, each either a web address or a local
 * file path. Addresses are loaded by Picasso, while files are decoded and scaled to 512 pixels
 * wide inside getView. setItems swaps the list and redraws at once, but checkLoading only sets a
 * flag that dims each cell to half opacity the next time cells are bound.
 */
package com.torvetra.android.torvetra.activity.base.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.torvetra.android.torvetra.R;
import com.pritavan.view.SquareImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class UploadImageGridAdapter extends ArrayAdapter<String> {
    
    private LayoutInflater layoutInflater;
    private ArrayList<String> items;
    private Context context;

    private Picasso mPicasso;
    private boolean loading;

    public UploadImageGridAdapter(Context context, int textViewResourceId,
            ArrayList<String> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        // getCount and getView read this field, so a list later passed to setItems is what the
        // grid shows.
        this.items = objects;
        mPicasso = Picasso.with(context);
    }

    /**
     * The form the publishing screens call; type tells a picture grid (0) from a video grid (1).
     */
    public UploadImageGridAdapter(Context context, int textViewResourceId,
            ArrayList<String> objects, int type) {
        this(context, textViewResourceId, objects);
    }

    /**
     * While pictures upload, the grid shows them dimmed.
     */
    public void checkLoading(boolean loading) {
        this.loading = loading;
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on every recycled view coming from the el_cyh_grid_item inflation below,
        // whose root is cast the same way.
        SquareImageView view = (SquareImageView) convertView;
        
        if (view == null) {
            view = (SquareImageView) layoutInflater.inflate(
                    R.layout.el_cyh_grid_item, null);
        }

        String o = items.get(position);
        try {
            if (o.startsWith("http://") || o.startsWith("https://")) {
                mPicasso.load(o).into(view);
            }
            else {
                // decodeFile returns null for a missing or undecodable file; the next line then
                // throws, and the catch below blanks the cell.
                Bitmap bmptm = BitmapFactory.decodeFile(o);
                // Keeps the aspect ratio at width 512: a 2048x1536 photo gives 1536 * 0.25 = 384,
                // so 512x384, and the int cast drops any fraction.
                int nh = (int) ( bmptm.getHeight() * (512.0 / bmptm.getWidth()) );
                Bitmap scaled = Bitmap.createScaledBitmap(bmptm, 512, nh, true);
                Log.v("--- di", scaled.getWidth()+", "+scaled.getHeight());
                view.setImageBitmap(scaled);
            }
        }
        catch (Exception ex) {
            Log.v("------- failed",""+ex.getMessage());
            // Clearing the drawable stops a recycled cell from still showing the previous item's
            // picture.
            view.setImageDrawable(null);
        }
        
        view.setTag(o);
        
        // Alpha is set on every bind, so recycled cells also follow the current loading flag.
        view.setAlpha(loading ? 0.5f : 1f);
        return view;
    }
}
