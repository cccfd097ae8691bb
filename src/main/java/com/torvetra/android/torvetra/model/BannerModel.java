/*
 * Serializable banner record whose private fields sit behind getters and setters: link type and
 * target id, title, picture, external URL, and a sharing title, URL and image.
 */
package com.torvetra.android.torvetra.model;

import java.io.Serializable;

public class BannerModel implements Serializable
{

    //链接类型
    private int Type;

    //链接的对象ID
    private int LinkObjectID;

    private String Title;
    //图片的地址
    private String Picture;

    //链接的地址
    private String ExternalURL;

    /**
     * The three share fields start as empty strings, while Type and LinkObjectID start at 0 and
     * the other strings start at null. Callers checking for missing values must therefore handle
     * both empty and null.
     */
    private String ShareTitle = "";

    private String ShareUrl = "";


    private String ShareImage = "";

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getLinkObjectID() {
        return LinkObjectID;
    }

    public void setLinkObjectID(int linkObjectID) {
        LinkObjectID = linkObjectID;
    }

    public String getPicture() {
        return Picture;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }

    public String getExternalURL() {
        return ExternalURL;
    }

    public void setExternalURL(String externalURL) {
        ExternalURL = externalURL;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }



    public String getShareTitle() {
        return ShareTitle;
    }

    public void setShareTitle(String shareTitle) {
        ShareTitle = shareTitle;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }

    public String getShareImage() {
        return ShareImage;
    }

    public void setShareImage(String shareImage) {
        ShareImage = shareImage;
    }


}
