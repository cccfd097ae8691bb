/*
 * Binds chat messages to item_chat_message rows. Sent messages show the right avatar and align the
 * body to the end; received ones show the left avatar and align to the start. The unused avatar is
 * INVISIBLE, so both sides keep their space. A photo message loads its content string as a picture
 * with Picasso and hides the text. Any other type shows the text with each EMOJI_MAP key replaced
 * by its emoji.
 */
package com.torvetra.android.torvetra.activity.usercenter.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torvetra.android.torvetra.CyhConstants;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.chat.Emoji;
import com.torvetra.android.torvetra.libraries.UserButton;
import com.torvetra.android.torvetra.model.ChatMessageModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Chat bubbles: messages I sent on the right with my avatar, the other's on the left; a picture
 * message shows the picture, a text message its text with the face tags turned into emoji.
 */
public class MyDialogAdapter extends ArrayAdapter<ChatMessageModel> {

    public MyDialogAdapter(Context context, int resource, List<ChatMessageModel> items) {
        super(context, resource, items);
    }

    public void setItems(List<ChatMessageModel> items) {
        // Copy first: if items is the list this adapter holds, clear would empty it before addAll
        // reads it.
        List<ChatMessageModel> copy = new ArrayList<ChatMessageModel>(items);
        // With auto-notify off, clear and addAll do not each refresh the list. The single
        // notifyDataSetChanged below refreshes it once and turns auto-notify back on.
        setNotifyOnChange(false);
        clear();
        addAll(copy);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused rows keep the previous message's state, so every visibility, gravity and content
        // below is set on both branches.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_chat_message, parent, false);
        ChatMessageModel msg = getItem(position);
        boolean sent = msg.getIsSend();
        UserButton left = (UserButton) view.findViewById(R.id.item_chat_avatar_left);
        UserButton right = (UserButton) view.findViewById(R.id.item_chat_avatar_right);
        left.setVisibility(sent ? View.INVISIBLE : View.VISIBLE);
        right.setVisibility(sent ? View.VISIBLE : View.INVISIBLE);
        (sent ? right : left).setUserp(msg.fromUser);
        ((LinearLayout) view.findViewById(R.id.item_chat_body)).setGravity(sent ? Gravity.END : Gravity.START);

        TextView content = (TextView) view.findViewById(R.id.item_chat_content);
        ImageView picture = (ImageView) view.findViewById(R.id.item_chat_picture);
        boolean isPicture = msg.getType() == ChatMessageModel.TYPE_PHOTO;
        content.setVisibility(isPicture ? View.GONE : View.VISIBLE);
        picture.setVisibility(isPicture ? View.VISIBLE : View.GONE);
        if (isPicture) {
            Picasso.with(getContext()).load(msg.getContent()).into(picture);
        } else {
            String text = msg.getContent();
            // Every key is replaced throughout the whole text, one key after another in the map's
            // iteration order.
            for (Map.Entry<String, Emoji> entry : CyhConstants.EMOJI_MAP.entrySet()) {
                text = text.replace(entry.getKey(), entry.getValue().getEmoji());
            }
            content.setText(text);
        }
        return view;
    }
}
