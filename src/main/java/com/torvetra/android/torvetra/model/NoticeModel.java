/*
 * Holds one notice: its type, linked id, text, push alert text, group type, deleted flag and time.
 */
package com.torvetra.android.torvetra.model;

import java.util.Date;

public class NoticeModel
{
    public int Id = 0;
    public int Type = 0;
    public int LinkID = 0;
    public String NoticeContent = "";
    public String PushAlert = "";
    public int UGroupType = 0;
    public int IsDeleted = 0;
    public Date CreatedTime;
}
