/*
 * Holds one masterpiece listing as a serializable data object. Its auction timing logic is the
 * same as ItemModel's, but its prices are kept and exposed as doubles. It is filled by setters or
 * by the String constructor, which reads only the thumbnail. jsonStringToSubmit writes a smaller
 * set of fields back to a JSON string. The auction checks compare TimerDate and AuctionEndTime
 * with the device clock on every call.
 */
package com.torvetra.android.torvetra.model;

import com.torvetra.android.torvetra.data.api.GsonExt.GsonDeserializeIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/***
 * Masterpiece
 * Item--> masterpiece
 * 名家作品 model
 * */
public class MasterpieceModel implements Serializable {

    private int Id;
    private int CategoryID;
    private String SubCategory = "";

    private int UserID;
    private Date AuctionEndTime;  //拍卖结束时间
    /**
     * Start of the auction window; while it is null, isAuctionStarted is false and the countdown
     * shows the start text with zero time.
     */
    private Date TimerDate;

    private String Description = "";
    private String ThumbPicture = "";
    private @GsonDeserializeIgnore String VideoUrl = ""; //视频

    private double MarketPrice = 0; //0.0 ~ 10000.00
    private double MemberPrice = 0; //0.0 ~ 10000.00

    private int Views = 0;
    private int Hearts = 0; //喜欢的人数
    private boolean IsLiked;  //是否喜欢这件宝贝
    private Date CreatedDate;
    private  int  Rank;   //等级
    private boolean IsDeleted;
    private int AvailableCount = 0;   //可参与鉴定人数
    private boolean CanPriceEdit = true;//若已有人出价，则为false,代表不能编辑
    /**
     * Unlike in ItemModel, getUser returns this field as it is, so callers can receive null.
     */
    private UserModel User;
    /**
     * Collections start empty so they can be looped over without a null check, until a setter
     * stores null.
     */
    private List<JianDingModel> JianDingList = new ArrayList<>();
    private AuctionModel[] AuctionUsers = new AuctionModel[0];
    private UserModel[] LatestCommentUsers = new UserModel[0];
    private ShareModel Share;

    private String VideoCover = "";

    public MasterpieceModel(){}

    /**
     * Assigns the parsed thumbnail straight to the field. Field initializers run before this body,
     * so if parsing or the key lookup fails, the exception is printed and ThumbPicture keeps its
     * empty initializer. Every other field keeps its default.
     */
    public MasterpieceModel(String jsonObjectStr){
         try {
            JSONObject obj = new JSONObject(jsonObjectStr);
            ThumbPicture = obj.getString("ThumbPicture");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getVideoCover() {
        return VideoCover;
    }

    public void setVideoCover(String videoCover) {
        VideoCover = videoCover;
    }

    public boolean isCanPriceEdit() {
        return CanPriceEdit;
    }

    public void setCanPriceEdit(boolean canPriceEdit) {
        CanPriceEdit = canPriceEdit;
    }

    public boolean isDeleted() {
        return IsDeleted;
    }

    public void setDeleted(boolean deleted) {
        IsDeleted = deleted;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getCategoryID() {
        return CategoryID;
    }

    public void setAuctionEndTime(Date auctionEndTime) {
        AuctionEndTime = auctionEndTime;
    }
    public Date getAuctionEndTime() {
        return AuctionEndTime;
    }


    public void setCategoryID(int categoryID) {
        CategoryID = categoryID;
    }

    public String getSubCategory() {
        return SubCategory;
    }

    public void setSubCategory(String subCategory) {
        SubCategory = subCategory;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }


    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setThumbPicture(String thumbPicture) {
        ThumbPicture = thumbPicture;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        VideoUrl = videoUrl;
    }

    /**
     * Returns the full double, so a stored 12.75 stays 12.75, unlike ItemModel's truncating int
     * getter.
     */
    public double getMarketPrice() {
        return MarketPrice;
    }

    public void setMarketPrice(double marketPrice) {
        MarketPrice = marketPrice;
    }

    public double getMemberPrice() {
        return MemberPrice;
    }

    public void setMemberPrice(double memberPrice) {
        MemberPrice = memberPrice;
    }

    public int  getRank() {
        return Rank;
    }

    public void setRank(int rank) {
        Rank = rank;
    }

    public int getViews() {
        return Views;
    }

    public void setViews(int views) {
        Views = views;
    }

    public int getHearts() {
        return Hearts;
    }

    public void setHearts(int hearts) {
        Hearts = hearts;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public Date getTimerDate() {
        return TimerDate;
    }

    public void setTimerDate(Date timerDate) {
        TimerDate = timerDate;
    }

    public int getAvailableCount() {
        return AvailableCount;
    }

    public void setAvailableCount(int availableCount) {
        AvailableCount = availableCount;
    }


    public boolean isLiked() {
        return IsLiked;
    }

    public void setLiked(boolean liked) {
        IsLiked = liked;
    }


    public UserModel getUser() {
        return User;
    }

    public void setUser(UserModel user) {
        User = user;
    }

    public List<JianDingModel> getJianDingList() {
        return JianDingList;
    }

    public void setJianDingList(List<JianDingModel> jianDingList) {
        JianDingList = jianDingList;
    }

    public AuctionModel[] getAuctionUsers() {
        return AuctionUsers;
    }

    public void setAuctionUsers(AuctionModel[] auctionUsers) {
        AuctionUsers = auctionUsers;
    }

    public UserModel[] getLatestCommentUsers() {
        return LatestCommentUsers;
    }

    public void setLatestCommentUsers(UserModel[] latestCommentUsers) {
        LatestCommentUsers = latestCommentUsers;
    }

    /**
     * True once the device clock reaches TimerDate, with the exact instant counting as started.
     */
    public boolean isAuctionStarted() {
        //拍卖还没开始
        if (getTimerDate() == null)
            return false;

        //当前时间减去开始拍卖时间
        long timerInterval = System.currentTimeMillis() - getTimerDate().getTime();
        if (timerInterval >= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Counts as ended within the last second: an end 800 ms away returns true and one 1500 ms away
     * returns false. The countdown text uses the same 1000 ms threshold.
     */
    public boolean isAuctionEnded() {
        //拍卖结束time为空，表示时效已过
        if (getAuctionEndTime() == null)
            return true;

        //拍卖结束时间减去当前时间
        long gap = getAuctionEndTime().getTime() - System.currentTimeMillis();
        if (gap <= 1 * 1000) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null in either date gives false, since a missing start fails the first check and a missing
     * end counts as ended.
     */
    public boolean isInAuctioning() {
        return isAuctionStarted() && (!isAuctionEnded());
    }



    /**
     * ThumbPicture must be non-null because its length is read; content is returned as it is and
     * empty text as an empty literal.
     */
    public String getThumbPicture() {
        return ThumbPicture.length() > 0 ? ThumbPicture : "";
    }

    /**
     * Returns empty text with no end time and the ended text within the last second; otherwise it
     * counts down. A gap of 3,723,000 ms shows as 01时 02分 03秒. Hours are not folded into days, so
     * 30 hours left shows as 30时.
     */
    public String getAuctionCountDownTimerText() {
        if (getAuctionEndTime() == null)
            return "";

        long gap = getAuctionEndTime().getTime() - System.currentTimeMillis();
        if (gap <= 1 * 1000) {
            return "已结束";
        }

        // A null TimerDate counts as not started, with no time shown until the start.
        long startGap = getTimerDate() == null ? 0 : getTimerDate().getTime() - System.currentTimeMillis();

        String dhms = "";

        // Before the start the text counts down to TimerDate rather than to the end.
        if (!isAuctionStarted()) {
            dhms = String.format("距离开始还有: %02d时 %02d分 %02d秒 ",
                    (int) (startGap / (60 * 60 * 1000)),
                    (int) (startGap / (60 * 1000) % 60),
                    (int) (startGap / 1000) % 60);
        } else {
            dhms = String.format("距离结束还剩: %02d时 %02d分 %02d秒 ",
                    (int) (gap / (60 * 60 * 1000)),
                    (int) (gap / (60 * 1000) % 60),
                    (int) (gap / 1000) % 60);
        }

        return dhms;
    }


    /**
     * Sends ten fields read straight from this object, with the prices as doubles. If any put
     * throws, for example on a non-finite price, the empty initial string is returned.
     */
    public String jsonStringToSubmit() {

        String jsonStr = "";
        try {
            JSONObject jo = new JSONObject();
            jo.put("Id", this.Id);//编辑时传
            jo.put("UserId", this.UserID);

            jo.put("CategoryID", this.CategoryID);
            jo.put("Rank", this.Rank);
            jo.put("Description", this.Description);
            jo.put("MarketPrice", this.MarketPrice);
            jo.put("MemberPrice", this.MemberPrice);
            jo.put("VideoUrl", this.VideoUrl);
            jo.put("VideoCover", this.VideoCover);
            jo.put("ThumbPicture", this.ThumbPicture);

            jsonStr = jo.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    public ShareModel getShare() {
        return Share;
    }

    public void setShare(ShareModel share) {
        Share = share;
    }
}
