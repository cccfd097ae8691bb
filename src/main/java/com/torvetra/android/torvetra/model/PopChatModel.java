/*
 * Plain holder for sender and receiver display data plus two named JSON extras; every field
 * defaults to empty, so none starts null.
 */
package com.torvetra.android.torvetra.model;

public class PopChatModel {
    public String FromAvatar = "";
    public String FromNickName = "";
    public String ToUId = "";
    public String ToAvatar = "";
    public String ToNickName = "";
    public String Extra1Json = "";
    public String Extra1Name = "";
    public String Extra2Json = "";
    public String Extra2Name = "";
}
