/*
 * Serializable event record with text, dates, counters and pictures; two helpers derive whether it
 * has ended and split the picture list.
 */
package com.torvetra.android.torvetra.model;

import com.pritavan.util.TimeUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class HuoDongModel implements Serializable
{
    public int Id = 0;
    /**
     * 主题
     */
    public String Title = "";
    /**
     * 地址
     */
    public String Address = "";
    /**
     * 描述
     */
    public String Description = "";
    /**
     * 开始时间
     */
    public Date FromDate;
    /**
     * 截止时间
     */
    public Date ToDate;
    /**
     * 0隐藏 1显示
     */
    public int Status = 0;
    /**
     * 报名人数量
     */
    public int Applications = 0;
    /**
     * 评论数量
     */
    public int Comments = 0;
    /**
     * 浏览数量
     */
    public int Views = 0;

    public Date CreatedDate;
    /**
     * 图片连接
     */
    public String ThumbPicture = "";

    public String Pictures = "";

    /**
     * 活动已经结束
     */
    public boolean getIsEnd()
    {
        // A missing ToDate counts as ended; otherwise the day difference from now to ToDate
        // decides, and only a value below zero means ended.
        return ToDate == null || TimeUtil.getDateDiff(new Date(), ToDate, TimeUnit.DAYS) < 0;
    }

    /**
     * 获取图片列表
     */
    public String[] getPictures()
    {
        // Removes every bracket and splits on commas: [a,b] gives {a, b}, an empty string gives
        // one empty element, and any quotes or spaces around names are kept.
        return Pictures.replace("[", "").replace("]", "").split(",");
    }
}
