/*
 * Holds one live-room message and converts it to and from the JSON text exchanged for the room.
 * Incoming text goes through the package-private string constructor. Outgoing messages start from
 * the UserModel constructor, which copies the sender's id, photo and nickname; a chain of setters
 * then picks the type and text before toJsonString serializes it. Each setter returns the same
 * instance, so new LiveMessage(user).setRoomId(id).setLike().toJsonString() builds and encodes a
 * message in one expression. LiveMessageAdapter reads the MsgType codes to pick row colors.
 */
package com.torvetra.android.torvetra.live;

import android.util.Log;

import com.torvetra.android.torvetra.model.UserModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveMessage {
    private String[] avatars;
    private String message = "";
    private int userId = 0;
    private String username = "";
    private String userUrl = "";
    private int giftCount = 0;
    private int roomId = 0;
    private int userCount = 0;
    private int giftType = 0;
    /**
     * Defaults to 1, and the JSON constructor also turns a received 0 into 1, so callers never see
     * 0 here.
     */
    private int nextItemId = 1;
    private int msgType = MsgType.Chat;
    /**
     * Starts as an empty array and is only replaced by a parsed array, so getNewUsers never
     * returns null.
     */
    private JSONArray newUsers = new JSONArray();

    private UserModel user;

    /**
     * Integer codes written to and read from the "msgType" JSON key.
     */
    public static class MsgType {
        public static int Unknown = 0;
        public static int Chat = 1;
        public static int Auction = 2;
        public static int Like = 3;
        public static int EnterRoom = 4;
        public static int ExitRoom = 5;
        public static int NextItem = 6;
        public static int LiveEnd = 7;
        public static int Countdown = 8;
        public static int ShareLive = 9;
        public static int Gift = 10;
    }

    private LiveMessage() {}

    /**
     * user must be non-null. The message stays "" and the type stays Chat until a setter changes
     * them.
     */
    public LiveMessage(UserModel user) {
        this.user = user;
        this.userId = user.getId();
        this.userUrl = user.getPhoto();
        this.username = user.getNickName();
    }

    /**
     * Keys are read in order. A missing key or a wrong type throws JSONException, which is logged
     * and ends parsing. Fields read earlier keep their parsed values and later ones keep their
     * defaults. For example, text without "userCount" still sets username and message, but leaves
     * userCount 0, nextItemId 1 and newUsers empty.
     */
    LiveMessage(String jsonString) {
        Log.d("LiveMessage", "jsonString: " + jsonString);
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            // A liveID of -3 or 0 becomes 0; only positive ids are kept.
            this.roomId = jsonObj.getInt("liveID") > 0 ? jsonObj.getInt("liveID") : 0;
            this.msgType = jsonObj.getInt("msgType");
            this.userId = jsonObj.getInt("userID");
            this.userUrl = jsonObj.getString("userIconUrl");
            // Gift keys are read only for Gift messages, so other types need not carry comboCount
            // or giftType.
            if(this.msgType == MsgType.Gift){
                this.giftType = jsonObj.getInt("giftType");
                this.giftCount = jsonObj.getInt("comboCount");
            }
            this.username = jsonObj.getString("userName");
            this.message = jsonObj.getString("msgText");
            this.userCount = jsonObj.getInt("userCount");
            this.nextItemId = jsonObj.getInt("nextItemID") != 0 ? jsonObj.getInt("nextItemID") : 1;
            if(jsonObj.getJSONArray("userPhotoThumb")!=null){
                this.newUsers = jsonObj.getJSONArray("userPhotoThumb");
            }
        } catch (JSONException e) {
            Log.d("------", e.getMessage());
        }
    }

    LiveMessage(String username, String message) {
        this.message = message;
        this.username = username;
    }

    /**
     * Only liveID, msgType, userIconUrl, userID, userName and msgText are always written.
     * comboCount and giftType are added only when non-zero. userCount, nextItemID and
     * userPhotoThumb are never written. On JSONException the result stays "", and that empty
     * string is logged and returned.
     */
    public String toJsonString() {
        String result = "";
        try {
            JSONObject liveJson = new JSONObject();
            liveJson.put("liveID", this.roomId);
            liveJson.put("msgType", msgType);
            liveJson.put("userIconUrl", this.userUrl);
            if(this.giftCount != 0)
                liveJson.put("comboCount", this.giftCount);
            if(this.giftType != 0)
                liveJson.put("giftType", this.giftType);
            liveJson.put("userID", userId);
            liveJson.put("userName", username);
            liveJson.put("msgText", message);
            result = liveJson.toString();
        } catch (JSONException e) {

        }
        Log.d("LiveMessage", "Send message: " + result);
        return result;
    }

    public String getMessage(){
        return message;
    }

    public int getUserId(){
        return userId;
    }

    public int getGiftCount(){
        return giftCount;
    }

    public int getGiftType(){
        return giftType;
    }

    public String getUsername(){
        return username;
    }

    public int getNextItemId(){
        return nextItemId;
    }

    public LiveMessage setEntered() {
        this.message = "潇洒地来到直播间啦!";
        msgType = MsgType.EnterRoom;
        return this;
    }

    public LiveMessage setEnd() {
        this.msgType = MsgType.LiveEnd;
        this.message = "直播已结束";
        return this;
    }

    public LiveMessage setShare(){
        this.msgType = MsgType.ShareLive;
        this.message = "分享了这场直播";
        return this;
    }
    
    public LiveMessage setLike(){
        this.msgType = MsgType.Like;
        this.message = "点了赞哦!";
        return this;
    }

    /**
     * Clears the text, so an exit shows only the username.
     */
    public LiveMessage setLeft(){
        this.msgType = MsgType.ExitRoom;
        this.message = "";
        return this;
    }

    /**
     * The price is inserted as given into a fixed countdown notice.
     */
    public LiveMessage setCountdownWithPrice(int price){
        msgType = MsgType.Countdown;
        this.message = "主播提示：当前" + price + "元，倒计时10秒，无人加价将结束此竞拍！";
        return this;
    }

    public LiveMessage setRoomId(int roomId){
        this.roomId = roomId;
        return this;
    }

    /**
     * Fills the same three fields that the gift branch of the JSON constructor reads back.
     */
    public LiveMessage setGift(String giftInfo, int comboCount, int giftType){
        msgType = MsgType.Gift;
        this.message = giftInfo;
        this.giftCount = comboCount;
        this.giftType = giftType;
        return this;
    }

    /**
     * Sets the Auction type, which the adapter shows in its own text color.
     */
    public LiveMessage bidWithPrice(int price) {
        msgType = MsgType.Auction;
        this.message = "别跟我抢，我加" + price + "要定了";
        return this;
    }

    public int getMsgType() {
        return msgType;
    }

    public LiveMessage setMsgType(int msgType) {
        this.msgType = msgType;
        return this;
    }

    public String getUserUrl() {
        return this.userUrl;
    }

    public LiveMessage setMessage(String message) {
        this.message = message;
        return this;
    }

    public int getUserCount(){return this.userCount;}

    public JSONArray getNewUsers(){return this.newUsers;}
}
