/*
 * Holds the counts of new notices, comments and mentions, with getters, setters and a check for
 * whether any count is set.
 */
package com.torvetra.android.torvetra.model;

public class NewAlertNum
{
    public int NewNoticeNum = 0;
    public int NewCommentNum = 0;
    public int NewAtMENum = 0;

    public boolean ShouldShowAlert()
    {
        // Any nonzero count, negative ones included, turns the alert on; only all three at zero
        // turns it off.
        return NewNoticeNum != 0 || NewCommentNum != 0 || NewAtMENum != 0;
    }

    /**
     * 通知数量
     *
     * @param newNoticeNum
     */
    public void setNewNoticeNum(int newNoticeNum)
    {
        this.NewNoticeNum = newNoticeNum;
    }

    /**
     * 评论数量
     *
     * @param newCommentNum
     */
    public void setNewCommentNum(int newCommentNum)
    {
        this.NewCommentNum = newCommentNum;
    }

    /**
     * &#64;我的数量
     *
     * @param newAtMENum
     */
    public void setNewAtMENum(int newAtMENum)
    {
        this.NewAtMENum = newAtMENum;
    }

    public int getNewAtMENum()
    {
        return this.NewAtMENum;
    }

    public int getNewCommentNum()
    {
        return this.NewCommentNum;
    }

    public int getNewNoticeNum()
    {
        return this.NewNoticeNum;
    }
}
