/*
 * Shows a full-screen black pager of pictures, built in code with no layout file, loading each
 * string of the "pictures" extra with Picasso. Each page is a new FIT_CENTER ImageView created
 * when the pager needs it and removed when the pager destroys that item. Tapping any picture
 * closes the activity. The pager opens at the position of the "current" extra in the list.
 */
package com.torvetra.android.torvetra.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows the pictures of the "pictures" extra full screen, starting at the one named by "current",
 * swiping through the others.
 */
public class GalleryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> pictures = getIntent().getStringArrayListExtra("pictures");
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing extra gives zero pages, so instantiateItem is never asked to read the
                // null list.
                return pictures == null ? 0 : pictures.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(GalleryActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Picasso fills the view asynchronously once the picture is loaded.
                Picasso.with(GalleryActivity.this).load(pictures.get(position)).into(image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (pictures != null) {
            // indexOf gives -1 when "current" is absent or not in the list, and Math.max turns
            // that into the first page. If "current" equals the third entry, the pager opens at
            // page 2.
            pager.setCurrentItem(Math.max(0, pictures.indexOf(getIntent().getStringExtra("current"))));
        }
        setContentView(pager);
    }
}
