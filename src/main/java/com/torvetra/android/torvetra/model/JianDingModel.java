/*
 * Holds one appraisal of an item and turns its verdict code into a label.
 */
package com.torvetra.android.torvetra.model;

import java.util.Date;

/***
 * 鉴定 model
 * */
public class JianDingModel {

    public int Id=0;
    public int ItemID=0;
    public int UserID=0;
    //1真；2假；0未定
    public int Result=0;
    public String Description="";
    public Date CreatedDate;
    public UserModel User=null;

    /**
     * Maps Result by index: 0, 1 and 2 each get their label, and values of 3 or more fall back to
     * the first label. A negative Result throws ArrayIndexOutOfBoundsException.
     */
    public String nameWithResult(){
        String n = "";
        String[] strs = {"未鉴定","真","假"};
        if(Result < strs.length)
            n = strs[Result];
        else
            n = strs[0];

        return n;
    }
}
