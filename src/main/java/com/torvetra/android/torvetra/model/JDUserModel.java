package com.torvetra.android.torvetra.model;

import java.io.Serializable;

/**
 * The appraiser chosen for an appraisal item.
 */
public class JDUserModel implements Serializable {
    private String NickName;

    public String getNickName() {
        return NickName;
    }
}
