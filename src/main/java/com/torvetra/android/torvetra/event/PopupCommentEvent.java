/*
 * Event carrying a comment's JSON data and the username being replied to, which defaults to empty.
 */
package com.torvetra.android.torvetra.event;

import org.json.JSONObject;

/**
 * 评论
 */
public class PopupCommentEvent {

    public String replyusername = "";
    public JSONObject dataJson;
    public PopupCommentEvent(JSONObject _dataJson, String _replyusername) {
        replyusername = _replyusername;
        dataJson = _dataJson;
    }
}
