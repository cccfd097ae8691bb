/*
 * Plain holder for externalidentifier, userid, mobile, nickname and headimgurl, all empty or 0 by
 * default.
 */
package com.torvetra.android.torvetra.model;

public class ExternaLoginCodeModel {

    public String externalidentifier = "";

    public int userid = 0;

    public String mobile = "";

    public String nickname = "";

    public String headimgurl = "";
}
