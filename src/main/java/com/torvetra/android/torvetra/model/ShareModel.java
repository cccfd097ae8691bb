package com.torvetra.android.torvetra.model;

import java.io.Serializable;

/**
 * What a published item offers for sharing: its page, picture and description.
 */
public class ShareModel implements Serializable {
    private String url;
    private String imgurl;
    private String desc;

    public String getUrl() {
        return url;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getDesc() {
        return desc;
    }
}
