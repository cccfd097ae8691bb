/*
 * Binds each life-feed item into a recycled row holding the author's avatar and level, up to nine
 * picture thumbnails, up to seven commenter avatars, text, a timestamp, and comment, like,
 * settings and share controls. getView inflates the row and caches its child views in a ViewHolder
 * once. On every call it resets all picture and commenter slots, then shows only as many as the
 * item has. Picture taps go through one shared listener that reads the picture list and a 1-based
 * slot index from view tags, then opens GalleryActivity. Share taps load the first picture as a
 * bitmap and open a ShareDialog once it arrives.
 */
package com.torvetra.android.torvetra.base.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvetra.android.torvetra.activity.GalleryActivity;
import com.torvetra.android.torvetra.ListCommentActivity;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.libraries.UserButton;
import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.utils.AUtil;
import com.torvetra.android.torvetra.utils.AfterListOperation;
import com.torvetra.android.torvetra.pritavan.ui.ShareDialog;
import com.pritavan.ui.TextIonIcon;
import com.pritavan.util.StringUtil;
import com.pritavan.util.TimeUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.core.Arrays;

public class ItemShenghuoAdapter extends ArrayAdapter<ItemModel> {
    private LayoutInflater layoutInflater;
    private List<ItemModel> items;
    private Picasso mPicasso;
    /**
     * Picasso keeps only a weak reference to a Target, so this field keeps the latest share
     * callback reachable until its bitmap arrives. One field serves every row, so each new share
     * tap replaces the previous target.
     */
    private Target mShareTarget;

    /**
     * Callers may set this at any time. getView hands the current value to the settings icon
     * helper on each bind, so rows bound before it is set get null.
     */
    public AfterListOperation afterListOperation = null;

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups. It is stored
     * with view.setTag(Object), which is separate from the keyed tags set on the picture views.
     */
    static class ViewHolder {
        public UserButton avatar;
        public TextView userlevel;
        public ImageView torvetra_pic1;
        public ImageView torvetra_pic2;
        public ImageView torvetra_pic3;
        public ImageView torvetra_pic4;
        public ImageView torvetra_pic5;
        public ImageView torvetra_pic6;
        public ImageView torvetra_pic7;
        public ImageView torvetra_pic8;
        public ImageView torvetra_pic9;
        public UserButton torvetra_cp1;
        public UserButton torvetra_cp2;
        public UserButton torvetra_cp3;
        public UserButton torvetra_cp4;
        public UserButton torvetra_cp5;
        public UserButton torvetra_cp6;
        public UserButton torvetra_cp7;
        public TextView username;
        public TextView content;
        public TextView ts;
        public TextView cmmt;
        public TextView xihuan;
        public TextView settings;
        public TextIonIcon icon_share;
    }

    public ItemShenghuoAdapter(Context ctx, List<ItemModel> objects) {
        super(ctx, 0, objects);
        layoutInflater = LayoutInflater.from(ctx);
        this.items = objects;
        // Picasso.with returns one shared instance, so every row loads through the same cache.
        mPicasso = Picasso.with(ctx);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder viewHolder;
        // The position comes from the list view and indexes the same list that was passed to the
        // constructor.
        final ItemModel item = items.get(position);
        // A null view means there is no row to recycle. Inflating with the parent gives correct
        // layout params, and false leaves attaching to the list view.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_shenghuo, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.avatar = (UserButton) view
                    .findViewById(R.id.item_torvetra_avatar);
            viewHolder.userlevel = (TextView) view
                    .findViewById(R.id.item_torvetra_userlevel_text);
            viewHolder.torvetra_pic1 = (ImageView) view
                    .findViewById(R.id.item_torvetra_pic1);
            viewHolder.torvetra_pic2 = (ImageView) view
                    .findViewById(R.id.item_torvetra_pic2);
            viewHolder.torvetra_pic3 = (ImageView) view
                    .findViewById(R.id.item_torvetra_pic3);
            viewHolder.torvetra_pic4 = (ImageView) view
                    .findViewById(R.id.item_torvetra_pic4);
            viewHolder.torvetra_pic5 = (ImageView) view
                    .findViewById(R.id.item_torvetra_pic5);
            viewHolder.torvetra_pic6 = (ImageView) view
                    .findViewById(R.id.item_torvetra_pic6);
            viewHolder.torvetra_pic7 = (ImageView) view
                    .findViewById(R.id.item_torvetra_pic7);
            viewHolder.torvetra_pic8 = (ImageView) view
                    .findViewById(R.id.item_torvetra_pic8);
            viewHolder.torvetra_pic9 = (ImageView) view
                    .findViewById(R.id.item_torvetra_pic9);
            viewHolder.torvetra_cp1 = (UserButton) view
                    .findViewById(R.id.item_torvetra_cp1);
            viewHolder.torvetra_cp2 = (UserButton) view
                    .findViewById(R.id.item_torvetra_cp2);
            viewHolder.torvetra_cp3 = (UserButton) view
                    .findViewById(R.id.item_torvetra_cp3);
            viewHolder.torvetra_cp4 = (UserButton) view
                    .findViewById(R.id.item_torvetra_cp4);
            viewHolder.torvetra_cp5 = (UserButton) view
                    .findViewById(R.id.item_torvetra_cp5);
            viewHolder.torvetra_cp6 = (UserButton) view
                    .findViewById(R.id.item_torvetra_cp6);
            viewHolder.torvetra_cp7 = (UserButton) view
                    .findViewById(R.id.item_torvetra_cp7);
            viewHolder.username = (TextView) view
                    .findViewById(R.id.item_torvetra_username);
            viewHolder.content = (TextView) view
                    .findViewById(R.id.item_torvetra_content);
            viewHolder.ts = (TextView) view.findViewById(R.id.item_torvetra_ts);
            viewHolder.cmmt = (TextView) view.findViewById(R.id.item_torvetra_cmmt);
            viewHolder.xihuan = (TextView) view
                    .findViewById(R.id.item_torvetra_xihuan);
            viewHolder.settings = (TextView) view
                    .findViewById(R.id.detail_cp_settings);
            viewHolder.icon_share = (TextIonIcon) view.findViewById(R.id.icon_share);
            view.setTag(viewHolder);
        } else {
            // A recycled row already carries its holder but still shows the previous item's data,
            // so every field below is rewritten.
            viewHolder = (ViewHolder) view.getTag();
        }

        // The avatar and level text both come from item.getUser(), so each item needs a user here.
        viewHolder.avatar.setUserp(item.getUser());
        viewHolder.userlevel.setText(item.getUser().nameWithLevel(-1));

        // All nine slots start GONE, so a recycled row that showed more pictures does not keep the
        // extra ones.
        viewHolder.torvetra_pic1.setVisibility(View.GONE);
        viewHolder.torvetra_pic2.setVisibility(View.GONE);
        viewHolder.torvetra_pic3.setVisibility(View.GONE);
        viewHolder.torvetra_pic4.setVisibility(View.GONE);
        viewHolder.torvetra_pic5.setVisibility(View.GONE);
        viewHolder.torvetra_pic6.setVisibility(View.GONE);
        viewHolder.torvetra_pic7.setVisibility(View.GONE);
        viewHolder.torvetra_pic8.setVisibility(View.GONE);
        viewHolder.torvetra_pic9.setVisibility(View.GONE);

        // The array is cloned so that rewriting its entries into square thumbnail URLs leaves the
        // model's array untouched. The tags and the share action below still use the original
        // URLs.
        String[] picsdata = item.getPictures().clone();
        for(int i=0;i<picsdata.length;i++){
            picsdata[i] = StringUtil.ImageUrlSquareS(picsdata[i]);
        }

        // The slots behave as rows of three. With 4 pictures, pic1 to pic4 are shown, pic5 and
        // pic6 become INVISIBLE so the second row keeps its width, and pic7 to pic9 stay GONE.
        // With 5 pictures, pic5 is then made VISIBLE. Pictures past the ninth are never shown.
        if (picsdata.length >= 1) {
            viewHolder.torvetra_pic1.setVisibility(View.VISIBLE);
            mPicasso.load(picsdata[0]).into(viewHolder.torvetra_pic1);
        }
        if (picsdata.length >= 2) {
            viewHolder.torvetra_pic2.setVisibility(View.VISIBLE);
            mPicasso.load(picsdata[1]).into(viewHolder.torvetra_pic2);
        }
        if (picsdata.length >= 3) {
            viewHolder.torvetra_pic3.setVisibility(View.VISIBLE);
            mPicasso.load(picsdata[2]).into(viewHolder.torvetra_pic3);
        }
        if (picsdata.length >= 4) {
            viewHolder.torvetra_pic4.setVisibility(View.VISIBLE);
            mPicasso.load(picsdata[3]).into(viewHolder.torvetra_pic4);

            viewHolder.torvetra_pic5.setVisibility(View.INVISIBLE);
            viewHolder.torvetra_pic6.setVisibility(View.INVISIBLE);
        }
        if (picsdata.length >= 5) {
            viewHolder.torvetra_pic5.setVisibility(View.VISIBLE);
            mPicasso.load(picsdata[4]).into(viewHolder.torvetra_pic5);
        }
        if (picsdata.length >= 6) {
            viewHolder.torvetra_pic6.setVisibility(View.VISIBLE);
            mPicasso.load(picsdata[5]).into(viewHolder.torvetra_pic6);
        }
        if (picsdata.length >= 7) {
            viewHolder.torvetra_pic7.setVisibility(View.VISIBLE);
            mPicasso.load(picsdata[6]).into(viewHolder.torvetra_pic7);

            viewHolder.torvetra_pic8.setVisibility(View.INVISIBLE);
            viewHolder.torvetra_pic9.setVisibility(View.INVISIBLE);
        }
        if (picsdata.length >= 8) {
            viewHolder.torvetra_pic8.setVisibility(View.VISIBLE);
            mPicasso.load(picsdata[7]).into(viewHolder.torvetra_pic8);
        }
        if (picsdata.length >= 9) {
            viewHolder.torvetra_pic9.setVisibility(View.VISIBLE);
            mPicasso.load(picsdata[8]).into(viewHolder.torvetra_pic9);
        }

        // Every slot gets the full original picture array, not the thumbnail URLs, so the gallery
        // opened from any slot gets every picture.
        viewHolder.torvetra_pic1.setTag(R.string.ShengHuoItemPics,item.getPictures());
        viewHolder.torvetra_pic2.setTag(R.string.ShengHuoItemPics,item.getPictures());
        viewHolder.torvetra_pic3.setTag(R.string.ShengHuoItemPics,item.getPictures());
        viewHolder.torvetra_pic4.setTag(R.string.ShengHuoItemPics,item.getPictures());
        viewHolder.torvetra_pic5.setTag(R.string.ShengHuoItemPics,item.getPictures());
        viewHolder.torvetra_pic6.setTag(R.string.ShengHuoItemPics,item.getPictures());
        viewHolder.torvetra_pic7.setTag(R.string.ShengHuoItemPics,item.getPictures());
        viewHolder.torvetra_pic8.setTag(R.string.ShengHuoItemPics,item.getPictures());
        viewHolder.torvetra_pic9.setTag(R.string.ShengHuoItemPics,item.getPictures());

        // The index tags are 1-based, and onPicsClick subtracts one to get the array index.
        viewHolder.torvetra_pic1.setTag(R.string.ShengHuoItemPicsIndex, 1);
        viewHolder.torvetra_pic2.setTag(R.string.ShengHuoItemPicsIndex, 2);
        viewHolder.torvetra_pic3.setTag(R.string.ShengHuoItemPicsIndex, 3);
        viewHolder.torvetra_pic4.setTag(R.string.ShengHuoItemPicsIndex, 4);
        viewHolder.torvetra_pic5.setTag(R.string.ShengHuoItemPicsIndex, 5);
        viewHolder.torvetra_pic6.setTag(R.string.ShengHuoItemPicsIndex, 6);
        viewHolder.torvetra_pic7.setTag(R.string.ShengHuoItemPicsIndex, 7);
        viewHolder.torvetra_pic8.setTag(R.string.ShengHuoItemPicsIndex, 8);
        viewHolder.torvetra_pic9.setTag(R.string.ShengHuoItemPicsIndex, 9);
        // One listener serves all slots in all rows, because everything it needs travels in the
        // tags.
        viewHolder.torvetra_pic1.setOnClickListener(onPicsClick);
        viewHolder.torvetra_pic2.setOnClickListener(onPicsClick);
        viewHolder.torvetra_pic3.setOnClickListener(onPicsClick);
        viewHolder.torvetra_pic4.setOnClickListener(onPicsClick);
        viewHolder.torvetra_pic5.setOnClickListener(onPicsClick);
        viewHolder.torvetra_pic6.setOnClickListener(onPicsClick);
        viewHolder.torvetra_pic7.setOnClickListener(onPicsClick);
        viewHolder.torvetra_pic8.setOnClickListener(onPicsClick);
        viewHolder.torvetra_pic9.setOnClickListener(onPicsClick);

        // Commenter slots reset to INVISIBLE rather than GONE, so they keep their space when fewer
        // than seven are shown. Each later check shows one more slot, and any users after the
        // seventh are not shown.
        viewHolder.torvetra_cp1.setVisibility(View.INVISIBLE);
        viewHolder.torvetra_cp2.setVisibility(View.INVISIBLE);
        viewHolder.torvetra_cp3.setVisibility(View.INVISIBLE);
        viewHolder.torvetra_cp4.setVisibility(View.INVISIBLE);
        viewHolder.torvetra_cp5.setVisibility(View.INVISIBLE);
        viewHolder.torvetra_cp6.setVisibility(View.INVISIBLE);
        viewHolder.torvetra_cp7.setVisibility(View.INVISIBLE);
        if (item.getLatestCommentUsers().length >= 1) {
            viewHolder.torvetra_cp1
                    .setUserp(item.getLatestCommentUsers()[0]);
            viewHolder.torvetra_cp1.setVisibility(View.VISIBLE);
        }
        if (item.getLatestCommentUsers().length >= 2) {
            viewHolder.torvetra_cp2
                    .setUserp(item.getLatestCommentUsers()[1]);
            viewHolder.torvetra_cp2.setVisibility(View.VISIBLE);
        }
        if (item.getLatestCommentUsers().length >= 3) {
            viewHolder.torvetra_cp3
                    .setUserp(item.getLatestCommentUsers()[2]);
            viewHolder.torvetra_cp3.setVisibility(View.VISIBLE);
        }
        if (item.getLatestCommentUsers().length >= 4) {
            viewHolder.torvetra_cp4
                    .setUserp(item.getLatestCommentUsers()[3]);
            viewHolder.torvetra_cp4.setVisibility(View.VISIBLE);
        }
        if (item.getLatestCommentUsers().length >= 5) {
            viewHolder.torvetra_cp5
                    .setUserp(item.getLatestCommentUsers()[4]);
            viewHolder.torvetra_cp5.setVisibility(View.VISIBLE);
        }
        if (item.getLatestCommentUsers().length >= 6) {
            viewHolder.torvetra_cp6
                    .setUserp(item.getLatestCommentUsers()[5]);
            viewHolder.torvetra_cp6.setVisibility(View.VISIBLE);
        }
        if (item.getLatestCommentUsers().length >= 7) {
            viewHolder.torvetra_cp7
                    .setUserp(item.getLatestCommentUsers()[6]);
            viewHolder.torvetra_cp7.setVisibility(View.VISIBLE);
        }

        viewHolder.username.setText(item.getUser().getNickName());
        viewHolder.content.setText(item.getDescription());
        // The creation date is formatted by TimeUtil.dateToStringMMDDHHMM.
        viewHolder.ts.setText(TimeUtil.dateToStringMMDDHHMM(item
                .getCreatedDate()));
        // Concatenating with an empty string makes the count a String, so setText never takes it
        // as a resource id.
        viewHolder.cmmt.setText(""+item.getComments());
        // A new listener is made on each bind because it captures this position's final item.
        // Keeping the previous row's listener would open the wrong item's comments.
        viewHolder.cmmt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(),
                        ListCommentActivity.class);
                intent.putExtra("itemId", item.getId());
                intent.putExtra("itemType", 4);
                // FLAG_ACTIVITY_NEW_TASK is needed because getContext() may not be an Activity,
                // and starting an activity from any other Context without it throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });

        AUtil.InitialLikeIcon(getContext(),viewHolder.xihuan,item,3);

        // The helper gets the adapter's current afterListOperation along with this item.
        AUtil.InitalZenLifeMRGIcon(getContext(),viewHolder.settings,item,this.afterListOperation);

        // Like the comment listener, this one is rebuilt per bind so it captures the current item.
        viewHolder.icon_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing uses the first picture, so an item without one is not shared.
                // The dialog opens only after the bitmap loads. If loading fails, the empty
                // callbacks mean nothing is shown.
                if (item.getPictures().length == 0) {
                    return;
                }
                // The share image uses ImageUrlES on the original first picture, not the square
                // thumbnail URL used in the grid.
                mPicasso.load(StringUtil.ImageUrlES(item.getPictures()[0]))
                        .placeholder(R.drawable.bg_placeholder)
                        .into(mShareTarget = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                String tmp = "http://www.shop.example/lifecontent/%1$d";
                                // Formats the item id into the share link with Locale.US, so the
                                // digits stay plain ASCII whatever the device locale.
                                String url =String.format(Locale.US,tmp,item.getId());
                                ShareDialog dialog = new ShareDialog(getContext());
                                dialog.setMsg(item.getDescription());
                                dialog.setUrl(url);
                                dialog.setImg(bitmap);
                                // Picasso calls onBitmapLoaded on the main thread, so showing the
                                // dialog here is allowed.
                                dialog.show();
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {

                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                            }
                        });

            }
        });

        return view;
    }

    /**
     * Reads everything from the tapped view's tags, so it works for any recycled row. For example,
     * tapping pic3 gives tag index 3, so currentItemIndex is 2 and "current" is the third original
     * URL.
     */
    private View.OnClickListener onPicsClick= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String[] pics = (String[])v.getTag(R.string.ShengHuoItemPics);
            int currentItemIndex = (int)v.getTag(R.string.ShengHuoItemPicsIndex)-1;

            // The array is copied into an ArrayList because Bundle.putStringArrayList takes an
            // ArrayList.
            ArrayList<String> pictures = new ArrayList<>(Arrays.asList(pics));
            Bundle bundle=new Bundle();
            bundle.putStringArrayList("pictures",pictures);
            bundle.putString("current",pictures.get(currentItemIndex));

            Intent newIntent = new Intent(getContext(), GalleryActivity.class);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            newIntent.putExtras(bundle);
            getContext().startActivity(newIntent);
        }
    };


}
