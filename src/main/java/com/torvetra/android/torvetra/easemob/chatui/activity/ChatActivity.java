package com.torvetra.android.torvetra.easemob.chatui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The conversation screen of the Easemob chat. The chat service is a stand-in with no chat server
 * (README), so this shows whom the conversation is with and the text it was opened with.
 */
public class ChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("ToNickName");
        String text = getIntent().getStringExtra("extratext");
        TextView view = new TextView(this);
        view.setPadding(32, 32, 32, 32);
        view.setText("与 " + (name == null ? "" : name) + " 的会话\n" + (text == null ? "" : text));
        setContentView(view);
    }
}
