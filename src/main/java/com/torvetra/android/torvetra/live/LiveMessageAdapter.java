/*
 * Renders the rows of a live-room message list. It colors each sender name by whether the sender
 * id matches one of two ids set through setZhuboId and setmZhuchirenId, and colors the message
 * text by message type.
 */
package com.torvetra.android.torvetra.live;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torvetra.android.torvetra.R;
import com.pritavan.base.ViewHolder;

import java.util.ArrayList;

public class LiveMessageAdapter extends ArrayAdapter<LiveMessage> {
    private long mLastShowTime = 0;
    private String lastUserStr = null;
    private String lastContent = null;
    /**
     * Both ids are 0 until set. Until then, any message with userId 0, such as one built by the
     * two-string LiveMessage constructor, matches mZhuboId and gets the blue name color.
     */
    private int mZhuboId;
    private int mZhuchirenId;

    public LiveMessageAdapter(Context context, ArrayList<LiveMessage> items) {
        super(context, R.layout.el_live_message, items);
    }

    public void setZhuboId(int ZhuboId){
        this.mZhuboId = ZhuboId;
    }

    public void setmZhuchirenId(int ZhuchirenId){
        this.mZhuchirenId = ZhuchirenId;
    }

    /**
     * convertView may be recycled from another row. Every branch below sets a color and visibility
     * is forced back to VISIBLE, so a reused row does not keep an earlier message's look.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveMessage model = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.el_live_message, parent, false);
        }

        convertView.setVisibility(View.VISIBLE);

        TextView nameView = ViewHolder.get(convertView, R.id.live_username);
        // mZhuboId is checked first, so if both ids are equal the blue color wins.
        if(model.getUserId() == mZhuboId){
            nameView.setTextColor(Color.parseColor("#1C90F5"));
        }else if(model.getUserId() == mZhuchirenId){
            nameView.setTextColor(Color.parseColor("#00CC00"));
        }else{
            nameView.setTextColor(Color.parseColor("#f6845f"));
        }
        TextView msgView = ViewHolder.get(convertView, R.id.live_message);
        nameView.setText(model.getUsername());
        msgView.setText(model.getMessage());
        // Only EnterRoom and Auction get their own colors. Every other type, including Chat and
        // Gift, is shown in white.
        if(model.getMsgType() == LiveMessage.MsgType.EnterRoom){
            msgView.setTextColor(Color.parseColor("#56bc8a"));
        }else if(model.getMsgType() == LiveMessage.MsgType.Auction){
            msgView.setTextColor(Color.parseColor("#d6e715"));
        }else{
            msgView.setTextColor(Color.parseColor("#ffffff"));
        }

        return convertView;
    }
}
