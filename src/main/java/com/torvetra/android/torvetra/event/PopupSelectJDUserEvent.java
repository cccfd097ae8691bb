/*
 * Event carrying a chosen user's id, cangmoney, name, level and photo, copied straight from the
 * constructor arguments.
 */
package com.torvetra.android.torvetra.event;

/**
 * 选的JD用户事件
 */
public class PopupSelectJDUserEvent {

    public int userid = 0;
    public int cangmoney = 0;
    public String username = "";
    public int userlevel = 0;
    public String userphoto = "";
    public PopupSelectJDUserEvent(int userid, int cangmoney, String username, int userlevel, String userphoto) {
        this.userid = userid;
        this.cangmoney = cangmoney;
        this.username = username;
        this.userlevel = userlevel;
        this.userphoto = userphoto;
    }
}
