/*
 * Fills each row of an auction list from an ItemModel: picture, struck-through market price, start
 * and current price, seller avatar, name, level and credit badges, comment and view counts, and a
 * countdown or status. getView can hide rows by comparing each item's formatted timer date with
 * itemTimerDate. It then hands the row's timer, button and status views to processJPItem, which
 * sets the auction state. The row button opens DetailJingPaiActivity through the
 * ListJingPaiFragment field, so the caller must set that field first.
 */
package com.torvetra.android.torvetra.base.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvetra.android.torvetra.DetailJingPaiActivity;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.fragment.ListJingPaiFragment;
import com.torvetra.android.torvetra.libraries.UserButton;
import com.torvetra.android.torvetra.model.ItemModel;
import com.pritavan.base.ApplicationContext;
import com.pritavan.ui.FinalBitmapButton;
import com.pritavan.util.StringUtil;
import com.pritavan.util.TimeUtil;
import com.pritavan.view.HorizontalListView;

import java.util.List;

public class ItemJingPaiAdapter extends ArrayAdapter<ItemModel> {

    private List<ItemModel> items;
    private Context context;
    private LayoutInflater layoutInflater;

    /**
     * Host fragment that the row buttons use to start the detail screen; it stays null unless the
     * caller assigns it, and a click needs it to be non-null.
     */
    public ListJingPaiFragment ListJingPaiFragment = null;
    private TextView suiyuanhome_auction2 = null;
    /**
     * When non-null, only items whose timer date, formatted by TimeUtil.dateToStringYYYYMMDD,
     * equals this string are shown; when null, every item is shown.
     */
    public String itemTimerDate = null;
    private FinalBitmapButton fb;

    /**
     * The image loader, inflater and list are set only for a non-null context; with a null context
     * they stay null and getView cannot inflate rows.
     */
    public ItemJingPaiAdapter(Context context, int textViewResourceId, List<ItemModel> items) {
        super(context, textViewResourceId, items);
        if(context != null) {
            fb = FinalBitmapButton.create(context);

            this.context = context;
            this.layoutInflater = LayoutInflater.from(context);
            this.items = items;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_jingpai, null);
        }

        ItemModel item = items.get(position);
        // A null item leaves the view as it is and returns it unfilled.
        if (item != null) {
            boolean hide = false;
            if(itemTimerDate != null) {
                if (!TimeUtil.dateToStringYYYYMMDD(item.getTimerDate()).equals(itemTimerDate)){
                    // A filtered-out row is made GONE and also sized 1 by 1 pixel, so it takes
                    // almost no room in the list instead of leaving a blank gap.
                    view.setVisibility(View.GONE);

                    int h = 1;
                    int w = 1;
                    AbsListView.LayoutParams param = new AbsListView.LayoutParams(w, h);
                    view.setLayoutParams(param);

                    hide = true;
                }
            }
            // Shown rows get back VISIBLE and a full-width, wrap-content size, because a recycled
            // view may have been collapsed by the branch above.
            if(!hide) {
                view.setVisibility(View.VISIBLE);
                int h = AbsListView.LayoutParams.WRAP_CONTENT;
                int w = AbsListView.LayoutParams.MATCH_PARENT;
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(w, h);
                view.setLayoutParams(param);

                // The row that is filled and returned below is this new inflation, not the
                // recycled view whose layout params were just set.
                view = layoutInflater.inflate(R.layout.item_jingpai, null);

                ImageView iv_pic_m = (ImageView) view.findViewById(R.id.item_jingpai_picture);
                String pic_url = StringUtil.ImageUrlM(item.getThumbPicture());
                fb.display(iv_pic_m, pic_url);

                TextView tv_price0 = (TextView) view.findViewById(R.id.item_jingpai_price_market);
                String price0 = "市场价: ¥" + item.getMarketPrice();
                tv_price0.setText(price0);
                // OR-ing keeps the existing paint flags and adds the strike-through, so the market
                // price is drawn crossed out.
                int flags = tv_price0.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG;
                tv_price0.setPaintFlags(flags);

                TextView tv_price1 = (TextView) view.findViewById(R.id.item_jingpai_price_start);
                String price1 = "起拍价: ¥" + item.getStartPrice();
                tv_price1.setText(price1);

                TextView tv_price2 = (TextView) view.findViewById(R.id.item_jingpai_price_current);
                String price2 = "拍卖价: ¥" + item.getResultPrice();
                tv_price2.setText(price2);

                HorizontalListView hlv = (HorizontalListView) view.findViewById(R.id.creditList);
                // The credit badges are built from the seller's credit level and use the
                // application context.
                UserCreditLevelAdapter ucla = new UserCreditLevelAdapter(ApplicationContext.get(), 0, item.getUser().getCreditLevel());
                hlv.setAdapter(ucla);

                TextView title = (TextView) view.findViewById(R.id.item_jingpai_title);
                title.setText(item.getTitle());
                TextView cmmts = (TextView) view.findViewById(R.id.item_jingpai_cmmts);
                // The count is appended to an empty string so setText gets text and not an int,
                // which TextView would treat as a resource id.
                cmmts.setText(item.getComments() + "");
                TextView views = (TextView) view.findViewById(R.id.item_jingpai_views);
                views.setText(item.getViews() + "");

                //timer text
                TextView tv_timer = (TextView) view.findViewById(R.id.item_jingpai_lefttimer_text);
                Button butt = (Button) view.findViewById(R.id.item_jingpai_jingpai_btn);
                TextView statusText = (TextView) view.findViewById(R.id.item_jingpai_status_text);

                UserButton bt_avatar = (UserButton) view.findViewById(R.id.item_jingpai_avatar);
                bt_avatar.setUserp(item.getUser());
                TextView tv_username = (TextView) view.findViewById(R.id.item_jingpai_username);
                tv_username.setText(item.getUser().getNickName());
                TextView tv_userlevel = (TextView) view.findViewById(R.id.item_jingpai_userlevel_text);
                tv_userlevel.setText(item.getUser().nameWithLevel(-1));

                butt.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Opens the detail screen for this item, passing its id under the key
                        // itemId.
                        Intent intent = new Intent(getContext(), DetailJingPaiActivity.class);
                        intent.putExtra("itemId", item.getId());
                        ListJingPaiFragment.startActivity(intent);
                    }
                });

                processJPItem(item, tv_timer, butt, statusText);
            }
        }
        return view;
    }

    /**
     * Sets the timer, button and status for one item and returns true only when a countdown is
     * still running. With no end time, the timer and button are hidden. With more than 1000 ms
     * left, the countdown text is shown. Otherwise the timer and button are hidden and the status
     * reads ended. Example: an end time 800 ms from now is treated as ended.
     */
    private boolean processJPItem(ItemModel item,  TextView tv_left_timer, Button butt, TextView statusText) {

        boolean startTimer = false;

        if(item.getAuctionEndTime() == null){
            if(tv_left_timer != null) {
                tv_left_timer.setVisibility(View.GONE);
            }
            if(butt != null){
                butt.setVisibility(View.GONE);
            }
        } else{
            // This check runs before the time check, so a not-started item whose end time is
            // already past ends up with the ended status.
            if(!item.isAuctionStarted()){
                butt.setText("查看详情");
                statusText.setText("未开始");
            }

            if(item.getAuctionEndTime().getTime() - System.currentTimeMillis()> 1000L ){
                tv_left_timer.setText(item.getAuctionCountDownTimerText());
                startTimer = true;
            }else{
                if(tv_left_timer != null) {
                    tv_left_timer.setVisibility(View.GONE);
                }
                if(butt != null){
                    butt.setVisibility(View.GONE);
                }

                if(statusText!= null){
                    statusText.setText("已结束");
                }
            }
        }

        return startTimer;
    }
}
