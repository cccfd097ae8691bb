/*
 * Plain public-field record that links a user and an at-user to a comment id, with a type, status,
 * description and a creation time.
 */
package com.torvetra.android.torvetra.model;

import java.util.Date;

/**
 * 商品和拍品的竞买记录
 *
 */
public class AuctionModel {

    public int UserID = 0;

    public int AtUserId = 0;

    public int CommentID = 0;

    /**
     * CreatedDate defaults to the moment the object is constructed.
     */
    public Date  CreatedDate  = new Date();

    public int Type = 0;

    public int Status = 0;

    public  String Description = "";

    public  UserModel User;

    public  UserModel AtUser;


}
