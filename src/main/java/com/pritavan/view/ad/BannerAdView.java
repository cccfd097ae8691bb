/*
 * Pages ad pictures in a ViewPager, with a dot indicator over its bottom centre, and turns to the
 * next page on its own at a fixed interval. setAdList builds one CENTER_CROP ImageView per ad and
 * hands it to the ad, which fills it. A tap on the view calls the ad. It then installs a fresh
 * pager adapter over those views and resets the dots to the first page. The flip runnable reposts
 * itself, so it keeps running until removed. The flipping flag records whether it should resume
 * after the view is detached and reattached.
 */
package com.pritavan.view.ad;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner of ads: the pictures page sideways, with dots below, and turn to the next page by
 * themselves every few seconds until {@link #stopFlipping()}. Tapping a picture runs its ad's
 * {@link AdEntity#responseClick()}.
 */
public class BannerAdView extends FrameLayout {

    /**
     * Delay between automatic page turns, in milliseconds.
     */
    private static final long FLIP_INTERVAL = 4000;

    private final ViewPager pager;
    private final DotAdIndicator indicator;
    private final List<ImageView> pages = new ArrayList<ImageView>();
    private boolean flipping = true;

    private final Runnable flip = new Runnable() {
        @Override
        public void run() {
            // Wraps from the last page to the first: with 3 pages, item 2 becomes (2 + 1) % 3 = 0.
            // With one page or none it skips the turn but still reschedules itself.
            if (pages.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size(), true);
            postDelayed(this, FLIP_INTERVAL);
        }
    };

    public BannerAdView(Context context) {
        this(context, null);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new DotAdIndicator(context);
        addView(indicator, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // Relays the pager's page events to the indicator, so the dots follow both swipes and
        // automatic flips.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }
        });
    }

    /** Shows these ads from the first one on. */
    public void setAdList(List<AdEntity> ads) {
        // The pages list is shared with the adapter created below, so it is emptied and refilled
        // before that adapter is set.
        pages.clear();
        for (final AdEntity ad : ads) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ad.setAdImageView(iv);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.responseClick();
                }
            });
            pages.add(iv);
        }
        // A new adapter on each call makes the pager rebuild its pages from the refilled list.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each position hands out the same prebuilt ImageView, which is also the key that
                // isViewFromObject compares by identity.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        indicator.notifyPageCountChanged(pages.size(), 0);
        if (flipping) startFlipping();
    }

    public void startFlipping() {
        flipping = true;
        // Removing any pending flip first keeps at most one in the queue, so repeated calls do not
        // make pages turn faster.
        removeCallbacks(flip);
        postDelayed(flip, FLIP_INTERVAL);
    }

    public void stopFlipping() {
        flipping = false;
        removeCallbacks(flip);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting runnable while the view is off screen. The flipping flag stays
        // as it was, so reattaching can resume.
        removeCallbacks(flip);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only if flipping was not stopped and there is at least one page.
        if (flipping && !pages.isEmpty()) startFlipping();
    }
}
