/*
 * Builds a horizontal row of a white text label at size 13 followed by rating icons, and rebuilds
 * it from scratch on each setStars call. A count of zero or more draws that many highlighted rank
 * icons, padded with plain ones to five. A negative count draws its absolute value in highlighted
 * pigeon icons, padded with plain ones to three.
 */
package com.pritavan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvetra.android.torvetra.R;

public class StarListView extends LinearLayout {

    private int stars = 0;
    private String headertext = "";

    public StarListView(Context context) {
        super(context);
        initUserCreditView();
    }

    public StarListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUserCreditView();
    }

    public StarListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUserCreditView();
    }

    /**
     * All three constructors call this, so the row is horizontal however the view is created.
     */
    private void initUserCreditView() {
        setOrientation(HORIZONTAL);
    }

    public void setStars(String headertext, int stars) {
        // Clearing first makes repeated calls replace the label and icons instead of appending.
        // Example: ("x", 3) gives the label, three icon_rank_hl and two icon_rank; ("x", -2) gives
        // two icon_pigeon_hl and one icon_pigeon.
        this.removeAllViews();

        // The label and every icon share this one wrap-content params object.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        TextView headertxtView = new TextView(getContext());
        headertxtView.setText(headertext);
        headertxtView.setLayoutParams(params);
        headertxtView.setTextSize(13);
        headertxtView.setTextColor(this.getResources().getColor(R.color.white));
        this.addView(headertxtView);

        //星
        if(stars >= 0) {
            for (int i = 1; i <= stars; i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(R.drawable.icon_rank_hl);
                imageView.setLayoutParams(params);
                this.addView(imageView);
            }

            // Pads the row to five icons; above five stars this bound is negative and nothing is
            // added.
            for (int i = 1; i <= 5 - stars; i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(R.drawable.icon_rank);
                imageView.setLayoutParams(params);
                this.addView(imageView);
            }
        }else{
            //鸽
            for (int i = 1; i <= stars * -1; i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(R.drawable.icon_pigeon_hl);
                imageView.setLayoutParams(params);
                this.addView(imageView);
            }

            for (int i = 1; i <= 3 - stars * -1 ; i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(R.drawable.icon_pigeon);
                imageView.setLayoutParams(params);
                this.addView(imageView);
            }

        }
    }
}
