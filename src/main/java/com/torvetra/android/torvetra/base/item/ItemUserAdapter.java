/*
 * Binds users into ranked rows with nickname, level text, fan count, views and a 1-based rank
 * number. When a row is first created, the rank view's inflated background is saved in a keyed
 * tag. A recycled row that showed the red medal can then get that background back. Tapping
 * anywhere on the row forwards to the avatar's click.
 */
package com.torvetra.android.torvetra.base.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.libraries.UserButton;
import com.torvetra.android.torvetra.model.UserModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ItemUserAdapter extends ArrayAdapter<UserModel> {

    private LayoutInflater layoutInflater;
    private List<UserModel> items;
    private Picasso mPicasso;
    private Context context;
    /**
     * When true, the rank number is set to GONE on each row bound while it is true.
     */
    public boolean isUserMode = false;
    public ItemUserAdapter(Context ctx, int textViewResourceId,
                           List<UserModel> objects) {
        super(ctx, textViewResourceId, objects);

        mPicasso = Picasso.with(ctx);

        this.context = ctx;
        layoutInflater = LayoutInflater.from(ctx);
        this.items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_user, null);
            View index = view.findViewById(R.id.item_user_index);
            // The tag key is the rank view's own id. It holds the inflated background so that
            // positions 0 to 2 can restore it after recycling.
            index.setTag(R.id.item_user_index, index.getBackground());
        }

        UserModel item = items.get(position);

        if (item != null) {
            ((TextView) view.findViewById(R.id.item_user_username)).setText(item
                    .getNickName());
            ((TextView) view.findViewById(R.id.item_user_userlevel_text))
                    .setText(item.nameWithLevel(-1));
            ((TextView) view.findViewById(R.id.item_user_hearts))
                    .setText("" + item.getUserStats().Fans);
            ((TextView) view.findViewById(R.id.item_user_views))
                    .setText("" + item.getViews());
            TextView mIndex = (TextView) view.findViewById(R.id.item_user_index);
            // Position is 0-based, so position 0 shows 1 and position 3 shows 4.
            mIndex.setText(""+(position+1));
            // From the fourth row (position 3) on, the rank gets the red medal background.
            // Positions 0 to 2 get the background the view was inflated with.
            if(position>=3){
                mIndex.setBackgroundResource(R.drawable.icon_medal_red);
            } else {
                mIndex.setBackgroundDrawable((Drawable) mIndex.getTag(R.id.item_user_index));
            }
            if(isUserMode){
                mIndex.setVisibility(View.GONE);
            }
            final UserButton avatar=(UserButton) view.findViewById(R.id.item_user_avatar);
            avatar.setUserp(item);
            // The row click reuses the avatar's click, so the whole row acts like the avatar
            // configured by setUserp.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    avatar.callOnClick();
                }
            });
        }

        return view;
    }
}
