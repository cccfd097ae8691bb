/*
 * Holds one listed item as a serializable data object: seller details, category, pictures, pricing
 * and postage, auction bounds and appraisal results. It is filled either by the no-arg constructor
 * and setters or by the String constructor, which reads only the title and thumbnail from a JSON
 * text. The auction checks compare TimerDate (start) and AuctionEndTime (end) with the device
 * clock on every call, and the countdown text is built on top of those checks. jsonStringToSubmit
 * writes a subset of the fields back out as a JSON string.
 */
package com.torvetra.android.torvetra.model;

import com.torvetra.android.torvetra.data.api.GsonExt.GsonDeserializeIgnore;
import com.pritavan.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/***
 * 商品 model
 * */
public class ItemModel implements Serializable {

    private int Id;
    private int CategoryID;
    private String Category = "";
    private int SubCategoryID;
    private String SubCategory = "";

    private int UserID;
    private String Username = "";
    private String UserAvatar = "";
    private int UserLevel;
    private int UserCreditLevel;
    private int UserType;

    private String Title = "";
    private String Description = "";
    private int Theme;//0-淡雅；1-主题
    private String ThumbPicture = "";
    /**
     * Starts as null, unlike the other arrays here, which start empty. getPictures covers that by
     * returning an empty array, and jsonStringToSubmit tests the field itself.
     */
    private @GsonDeserializeIgnore String[] Pictures; //藏友惠商品： 图片列表

    private String Texture = ""; //天然、人工
    private String Standard = "";
    private String VideoUrl = "";
    private String VideoCover = "";

    private int PriceType = 0; //0-一口价；1-拍卖；2-体验
    /**
     * Kept as a double but read and written through int getters and setters. Any fraction it holds
     * is dropped by getMarketPrice and getMemberPrice, while jsonStringToSubmit sends the full
     * double.
     */
    private double MarketPrice = 0; //0.0 ~ 10000.00
    private double MemberPrice = 0; //0.0 ~ 10000.00
    /**
     * Kept as plain text in the format shown; nothing in this class parses it.
     */
    private String LimitedTime = ""; //2015-07-09 12:23:36

    private int PostFree = 1; //0-收费；1-免费
    private int PostFee = 0; //邮费


    //用作10次鉴定价格
    private int StartPrice;//起拍价
    //拍卖
    private int AddBigPrice;//5-10-20
    private int AddSmallPrice;//1-3-5

    /**
     * Auction prices are whole ints, unlike the double MarketPrice and MemberPrice.
     */
    private int CurrentPrice;//当前最高出价
    private int ResultPrice;//拍卖成功价
    private int BidIsAtTop;//当前最高出价的是否为能提高的竞购信息

    private int JDUserID;
    private int Rank;//对应 鉴定类型
    private int IsReal;//1封真；0封假
    private int SuiYuanRank;//随缘类型：0-真；2-假
    private int JingDiType;//0-精拍；1-精融；2-精让

    /**
     * Defaults to 1, so an item submitted without setCount carries a count of one.
     */
    private int Count = 1;
    private int DealState;
    private int Views = 0;
    private int Comments = 0;
    private int Hearts = 0; //喜欢这件宝贝的人数
    private boolean IsLiked;  //是否喜欢这件宝贝
    private Date CreatedDate;
    private Date AuctionEndTime;  //拍卖结束时间
    private Date TimerDate;   //拍卖起拍时间

    private int AvailableCount = 0;   //可参与鉴定人数

    private UserModel User;
    private List<JianDingModel> JianDingList = new ArrayList<>();
    /**
     * The arrays and the list start empty so callers can loop over them without a null check,
     * until a setter stores null.
     */
    private AuctionModel[] AuctionUsers = new AuctionModel[0];//拍卖 出价人
    private UserModel[] LatestCommentUsers = new UserModel[0];//最新鉴定评价
    private ShareModel Share;
    private JDUserModel JDUser;
    private int JDCangMoney = 0;

    public ItemModel() {
    }

    /**
     * Reads only Title and ThumbPicture; every other field keeps its initializer. Parsed values go
     * into locals first, so a failure part-way keeps what was read before it. With a JSON text
     * that holds a Title but no ThumbPicture, getString throws on the second key and the exception
     * is printed; Title is then set and ThumbPicture becomes empty. Text that fails to parse
     * leaves both empty.
     */
    public ItemModel(String jsonObjectStr) {
        String sThumb = "", sTitle = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonObjectStr);
            sTitle = jsonObject.getString("Title");
            sThumb = jsonObject.getString("ThumbPicture");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Title = sTitle;
        ThumbPicture = sThumb;
    }

    public int getId() {
        return this.Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public int getCategoryID() {
        return this.CategoryID;
    }

    public void setCategoryID(int categoryID) {
        this.CategoryID = categoryID;
    }

    public int getSubCategoryID() {
        return this.SubCategoryID;
    }

    public void setSubCategoryID(int subCategoryID) {
        this.SubCategoryID = subCategoryID;
    }

    public String getCategory() {
        return this.Category;
    }

    public void setCategory(String category) {
        this.Category = category;
    }

    public String getSubCategory() {
        return this.SubCategory;
    }

    public void setSubCategory(String subCategory) {
        this.SubCategory = subCategory;
    }

    public int getUserID() {
        return this.UserID;
    }

    public void setUserID(int userID) {
        this.UserID = userID;
    }

    public String getUsername() {
        return this.Username;
    }

    public void setUsername(String username) {
        this.Username = username;
    }

    public String getUserAvatar() {
        return this.UserAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.UserAvatar = userAvatar;
    }

    public int getUserLevel() {
        return this.UserLevel;
    }

    public void setUserLevel(int userLevel) {
        this.UserLevel = userLevel;
    }

    public int getUserCreditLevel() {
        return this.UserCreditLevel;
    }

    public void setUserCreditLevel(int userCreditLevel) {
        this.UserCreditLevel = userCreditLevel;
    }

    public int getUserType() {
        return this.UserType;
    }

    public void setUserType(int userType) {
        this.UserType = userType;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getDescription() {
        return this.Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public int getTheme() {
        return this.Theme;
    }

    public void setTheme(int theme) {
        this.Theme = theme;
    }

    public void setThumbPicture(String thumbPicture) {
        this.ThumbPicture = thumbPicture;
    }

    /**
     * Returns the stored array itself once one is set, or a new empty array on each call while the
     * field is null.
     */
    public String[] getPictures() {
        return Pictures == null ? new String[0] : Pictures;
    }

    public void setPictures(String[] pictures) {
        Pictures = pictures;
    }

    public String getTexture() {
        return this.Texture;
    }

    public void setTexture(String texture) {
        this.Texture = texture;
    }

    public String getStandard() {
        return this.Standard;
    }

    public void setStandard(String standard) {
        this.Standard = standard;
    }

    public String getVideoUrl() {
        return this.VideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.VideoUrl = videoUrl;
    }

    public String getVideoCover() {
        return this.VideoCover;
    }

    public void setVideoCover(String videoCover) {
        this.VideoCover = videoCover;
    }

    public int getPriceType() {
        return PriceType;
    }

    public void setPriceType(int priceType) {
        PriceType = priceType;
    }

    /**
     * Truncates toward zero, so a stored 12.75 reads as 12.
     */
    public int getMarketPrice() {
        return (int)this.MarketPrice;
    }

    /**
     * The int argument is widened to double, so a value set here always reads back unchanged.
     */
    public void setMarketPrice(int marketPrice) {
        MarketPrice = marketPrice;//convert to double
    }

    public int getMemberPrice() {
        return (int)this.MemberPrice;
    }

    public void setMemberPrice(int memberPrice) {
        MemberPrice = memberPrice;
    }

    public int getStartPrice() {
        return StartPrice;
    }

    public void setStartPrice(int startPrice) {
        StartPrice = startPrice;
    }

    public int getResultPrice() {
        return this.ResultPrice;
    }

    public void setResultPrice(int resultPrice) {
        this.ResultPrice = resultPrice;
    }

    public int getCurrentPrice() {
        return this.CurrentPrice;
    }

    public void setCurrentPrice(int currentPrice) {
        this.CurrentPrice = currentPrice;
    }

    public int getBidIsAtTop() {
        return this.BidIsAtTop;
    }

    public void setBidIsAtTop(int bidIsAtTop) {
        BidIsAtTop = bidIsAtTop;
    }

    public int getAddBigPrice() {
        return AddBigPrice;
    }

    public void setAddBigPrice(int addBigPrice) {
        AddBigPrice = addBigPrice;
    }

    public int getAddSmallPrice() {
        return AddSmallPrice;
    }

    public void setAddSmallPrice(int addSmallPrice) {
        AddSmallPrice = addSmallPrice;
    }

    public String getLimitedTime() {
        return this.LimitedTime;
    }

    public void setLimitedTime(String limitedTime) {
        LimitedTime = limitedTime;
    }

    public int getPostFree() {
        return PostFree;
    }

    public void setPostFree(int postFree) {
        PostFree = postFree;
    }

    public int getPostFee() {
        return PostFee;
    }

    public void setPostFee(int postFee) {
        PostFee = postFee;
    }

    public int getJDUserID() {
        return JDUserID;
    }

    public void setJDUserID(int JDUserID) {
        this.JDUserID = JDUserID;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public int getDealState() {
        return DealState;
    }

    public void setDealState(int dealState) {
        DealState = dealState;
    }

    public int getRank() {
        return Rank;
    }

    public void setRank(int rank) {
        Rank = rank;
    }

    /**
     * Groups Rank into three bands. Ranks 1 to 4 give 1, ranks 6 or 7 give 2, and every other
     * value gives 0, including 0, 5, negatives and anything above 7. For example, Rank 3 gives 1
     * and Rank 5 gives 0.
     */
    public int getRankL() {
        int type = 0;
        int rank = getRank();
        if (rank == 1 || rank == 2 || rank == 3 || rank == 4)
            type = 1;
        else if (rank == 6 || rank == 7)
            type = 2;
        return type;
    }

    public int getIsReal() {
        return IsReal;
    }

    public void setIsReal(int isReal) {
        IsReal = isReal;
    }

    public int getSuiYuanRank() {
        return SuiYuanRank;
    }

    public void setSuiYuanRank(int suiYuanRank) {
        SuiYuanRank = suiYuanRank;
    }

    public int getJingDiType() {
        return JingDiType;
    }

    public void setJingDiType(int jingDiType) {
        JingDiType = jingDiType;
    }

    public int getViews() {
        return this.Views;
    }

    public void setViews(int views) {
        this.Views = views;
    }

    public int getComments() {
        return this.Comments;
    }

    public void setComments(int comments) {
        this.Comments = comments;
    }

    public int getHearts() {
        return this.Hearts;
    }

    public void setHearts(int hearts) {
        this.Hearts = hearts;
    }

    public Date getCreatedDate() {
        return this.CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
    }

    /**
     * 获取拍卖结束时间
     */
    public Date getAuctionEndTime() {
        return AuctionEndTime;
    }

    public void setAuctionEndTime(Date auctionEndTime) {
        AuctionEndTime = auctionEndTime;
    }

    /**
     * 获取开启拍卖日期
     */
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

    public boolean getIsLiked() {
        return IsLiked;
    }

    public void setIsLiked(boolean isLiked) {
        IsLiked = isLiked;
    }

    /**
     * Never returns null. With no User set, each call builds a new placeholder from an empty
     * string, and that placeholder is not stored, so changes made to it are lost.
     */
    public UserModel getUser() {
        return User == null ? new UserModel("") : User;
    }

    public void setUser(UserModel user) {
        User = user;
    }

    /**
     * Returns the live list, so changes made through it alter this model; after
     * setJianDingList(null) it returns null.
     */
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
     * Started means the device clock has reached TimerDate. The boundary counts, so an interval of
     * exactly 0 ms returns true.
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
     * Treats the auction as over one second early: any remaining gap of 1000 ms or less counts as
     * ended. For example, an end 800 ms away returns true and one 1500 ms away returns false.
     * getAuctionCountDownTimerText uses the same threshold, so its text agrees with this check.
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
     * Needs both dates: a missing TimerDate fails the start check and a missing AuctionEndTime
     * passes the ended check, so either one being null gives false. Each check reads the clock on
     * its own.
     */
    public boolean isInAuctioning() {
        return isAuctionStarted() && (!isAuctionEnded());
    }

    /**
     * Title must be non-null because its length is read. A title with content is returned as it
     * is; an empty one comes back as an empty literal.
     */
    public String getTitle() {
        return Title.length() > 0 ? Title : "";
    }

    public String getThumbPicture() {
        return ThumbPicture.length() > 0 ? ThumbPicture : "";
    }

    /**
     * Returns empty text when there is no end time, the ended text within the last second, and
     * otherwise a countdown to the start or to the end. Hours are not folded into days. A gap of
     * 3,723,000 ms formats as 01时 02分 03秒, and 30 hours left shows as 30时. Minutes and seconds are
     * each taken modulo 60 after dividing the millisecond gap.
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

        // Before the start the countdown runs to TimerDate, not to the end, even though the end
        // gap was checked above.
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
     * Reads the fields directly, so the prices go out as full doubles rather than the truncated
     * getter values. If anything throws, the empty initial string is returned, for example when
     * put rejects a NaN or infinite double. An empty result therefore means the payload could not
     * be built.
     */
    public String jsonStringToSubmit() {

        String jsonStr = "";
        try {
            JSONObject jo = new JSONObject();

            jo.put("Id", this.Id);//编辑时传
            jo.put("CategoryID", this.CategoryID);
            jo.put("SubCategoryID", this.SubCategoryID);
            jo.put("Title", this.Title);
            jo.put("Description", this.Description);
            jo.put("PriceType", this.PriceType);
            jo.put("MarketPrice", this.MarketPrice);
            jo.put("MemberPrice", this.MemberPrice);
            jo.put("CurrentPrice", this.CurrentPrice);
            jo.put("Theme", this.Theme);
            jo.put("Texture", this.Texture);
            jo.put("Standard", this.Standard);
            jo.put("VideoUrl", this.VideoUrl);
            jo.put("VideoCover", this.VideoCover);
            jo.put("ThumbPicture", this.ThumbPicture);
            jo.put("LimitedTime", this.LimitedTime);
            jo.put("PostFree", this.PostFree);
            jo.put("PostFee", this.PostFee);
            jo.put("Count", this.Count);
            jo.put("StartPrice", this.StartPrice);
            jo.put("JDUserID", this.JDUserID);
            // The field is read directly rather than through getPictures, so a null Pictures is
            // sent as an empty list.
            if (Pictures != null && Pictures.length > 0)
                jo.put("Pictures", "[" + StringUtil.concatWithSeparator(Pictures, ",") + "]");
            else
                jo.put("Pictures","[]");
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

    public JDUserModel getJDUser() {
        return JDUser;
    }

    public void setJDUser(JDUserModel JDUser) {
        this.JDUser = JDUser;
    }

    public int getJDCangMoney() {
        return JDCangMoney;
    }

    public void setJDCangMoney(int JDCangMoney) {
        this.JDCangMoney = JDCangMoney;
    }
}
