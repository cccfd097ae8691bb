/*
 * Shows users five to a page, each as an avatar button above a single-line nickname. setUserList
 * keeps the given list, not a copy, and installs a new adapter. The adapter's page count is the
 * number of users divided by five, rounded up. makePage builds each page on demand from the slice
 * of that list for its position, so the list should not change behind an installed adapter.
 */
package com.torvetra.android.torvetra.activity.shangwan;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvetra.android.torvetra.libraries.UserButton;
import com.torvetra.android.torvetra.model.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's row of experts: their avatars and names, five to a page, swiped sideways.
 */
public class ZJJDPager extends ViewPager {

    private static final int PER_PAGE = 5;
    private List<UserModel> users = new ArrayList<UserModel>();

    public ZJJDPager(Context context) {
        super(context);
    }

    public ZJJDPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUserList(List<UserModel> userList) {
        users = userList;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Ceiling division: 12 users give (12 + 4) / 5 = 3 pages, 10 users give 2, and
                // none give 0.
                return (users.size() + PER_PAGE - 1) / PER_PAGE;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = makePage(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    private View makePage(int position) {
        Context context = getContext();
        float dp = getResources().getDisplayMetrics().density;
        LinearLayout page = new LinearLayout(context);
        // Page p holds users from p * 5 up to but not including min(size, (p + 1) * 5). For 12
        // users, page 2 holds indices 10 and 11.
        for (int i = position * PER_PAGE; i < Math.min(users.size(), (position + 1) * PER_PAGE); i++) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            UserButton avatar = new UserButton(context);
            avatar.setUserp(users.get(i));
            // The avatar is 48 dp square, cut down to whole pixels.
            cell.addView(avatar, new LinearLayout.LayoutParams((int) (48 * dp), (int) (48 * dp)));
            TextView name = new TextView(context);
            name.setSingleLine(true);
            name.setTextSize(12);
            name.setText(users.get(i).getNickName());
            cell.addView(name);
            // Each cell has zero width and weight 1, and the weight sum is fixed at five below. A
            // last page with fewer users therefore keeps the same cell width and leaves the rest
            // of the row empty.
            page.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        page.setWeightSum(PER_PAGE);
        return page;
    }
}
