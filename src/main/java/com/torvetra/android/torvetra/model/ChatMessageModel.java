/*
 * Holds one chat message with its sender, receiver, text and time, plus helpers that derive
 * whether the current user sent it and whether it is a photo.
 */
package com.torvetra.android.torvetra.model;

import java.util.Date;

public class ChatMessageModel
{
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_PHOTO = 1;

    public int Id = 0;
    public int FromUserID = 0;
    public int ToUserID = 0;
    public int Type = 0;
    public String Content = "";
    public UserModel fromUser;
    public UserModel toUser;
    public int Status = 1;
    public Date CreatedDate;
    public boolean isSendSuccess = true;

    public boolean getIsSend()
    {
        UserModel currentUser = UserModel.currentUser();
        // True when the logged-in user's id equals FromUserID; toUser and ToUserID play no part.
        return currentUser.getId() == FromUserID;
    }

    public String getContent()
    {
        return Content;
    }

    public boolean getSendSucces()
    {
        return isSendSuccess;
    }
    public String getFromUserName(){
        // Needs fromUser to be set, since it has no default.
        return fromUser.getNickName();
    }
    public   int getState(){
        // Always 1, whatever Status holds.
        return  1;
    }
    public int getType(){
        return Content.startsWith("http://")&&Content.endsWith("jpg")?1:0;
    }
    public Date getTime(){
        return  CreatedDate;
    }

}
