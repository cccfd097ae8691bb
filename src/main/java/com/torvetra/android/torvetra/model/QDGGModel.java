/*
 * Plain serializable holder for one list entry with title, picture, link targets and share data;
 * only the picture has a getter.
 */
package com.torvetra.android.torvetra.model;

/**
 * * QD 列表 model
 */
public class QDGGModel implements java.io.Serializable {
    public int Type;//大小
    public String Title;
    public String Picture;
    public int LinkObjectID;
    public String ExternalURL;
    public String ShareUrl;
    public String ShareTitle;
    public String ShareImage;
    public String ClickUrl;

    public String getPicture() {
        return Picture;
    }
}
