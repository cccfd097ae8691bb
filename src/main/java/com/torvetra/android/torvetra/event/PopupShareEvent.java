/*
 * Event carrying the link, icon URL, title and description for a share, each set from the
 * constructor.
 */
package com.torvetra.android.torvetra.event;

public class PopupShareEvent {
    public String url = "";//分享链接
    public String imgurl = "";//分享图标
    public String title = "";//标题
    public String desc = "";//描述
    public PopupShareEvent(String _url, String _imgurl, String _title, String _desc) {
        url = _url;
        imgurl = _imgurl;
        title = _title;
        desc = _desc;
    }
}
