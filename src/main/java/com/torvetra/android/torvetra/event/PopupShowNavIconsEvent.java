/*
 * Event carrying settings for the top-right navigation icons: a flag, icon strings, an action
 * list, share and chat JSON, theme and category. All are stored as passed.
 */
package com.torvetra.android.torvetra.event;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 显示右上角分享、聊天、更多页面三个icon
 */
public class PopupShowNavIconsEvent {

    public int onTopRight = 0;
    public int theme = 0;
    public int category = 0;
    public String[] icons;
    public JSONArray actions;
    public JSONObject share;
    public JSONObject chat;

    public PopupShowNavIconsEvent(int _onTopRight, String[] _icons, JSONArray _actions, JSONObject _share, JSONObject _chat, int _theme, int _category) {
        onTopRight = _onTopRight;
        icons = _icons;
        actions = _actions;
        share = _share;
        chat = _chat;
        theme = _theme;
        category = _category;
    }
}
