/*
 * Holds one user's profile, level, counters and flags as a serializable value, and offers static
 * helpers for the signed-in user, whose record is stored in and read from CyhApplication's common
 * prefs. currentUser reads that saved record, setCurrentUser writes it, and isLogIn asks the same
 * prefs. Several getters normalise raw fields before returning them: a null nickname becomes
 * empty, a photo without an http or https scheme becomes empty, and Zili is raised to at least 1.
 * loginInBackground repeats the login request with the name and password kept in prefs, using
 * CyhAPIProvider, and delivers the result on the Android main thread.
 */
package com.torvetra.android.torvetra.model;

import com.torvetra.android.torvetra.CyhApplication;
import com.torvetra.android.torvetra.data.api.CyhAPIProvider;

import java.io.Serializable;

import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class UserModel extends BaseModel implements Serializable {

    private String LastLogin;
    private String CreatedDate;
    private int RegSource;
    private int Views;
    private boolean isMasterpiece;
    /**
     * Starts at 1, and getZili also lifts anything below 1 back to 1, so a 0 or negative value
     * passed to setZili still reads as 1.
     */
    private int Zili = 1;
    private int Points;
    private String Description;
    /**
     * Written through setCheckin and read through getIsCheckin, so the setter and getter names do
     * not match.
     */
    private boolean IsCheckin = false;
    private String UId;

    public String getUId() {
        return UId;
    }

    public void setUId(String UId) {
        this.UId = UId;
    }

    public UserModel() {
    }

    /**
     * @param level 如果level<0 则使用当前的level.
     * @return 所以对应等级的用户名
     */
    public String nameWithLevel(int level) {
        String[] mes = {"文玩小白", "小有名气", "初级藏家", "高级藏家", "资深藏家", "热心鉴定师", "高级鉴定师", "资深鉴定师", "大师级", "创始人"};
        // A negative argument means "use the stored Level": with Level 3, nameWithLevel(-1)
        // returns mes[3].
        if (level < 0) {
            level = getLevel();
        }
        // Ten titles are indexed 0 to 9, and anything from 10 up falls back to the first:
        // nameWithLevel(12) returns mes[0].
        if (level < mes.length) {
            return mes[level];
        } else {
            return mes[0];
        }
    }

    public static UserModel currentUser() {
        // Never returns null: when nothing is saved, a blank user with the field defaults is
        // returned, and it is not written back to prefs.
        UserModel user = CyhApplication.getCommonPrefs().getUser();
        if (user == null) {
            user = new UserModel();
        }
        return user;
    }


    private int Id;
    private String Account = "";
    private String NickName = "";
    /**
     * This default contains the scheme that getPhoto checks for, so a user whose photo was never
     * set still gets it back from getPhoto.
     */
    private String Photo = "http://www.avatarhost.example/images/headimg.png";
    private String Levelbg = "";
    private String Mobile = "";
    private String Email = "";
    private String Password = "";
    private int Type;
    private int Level;
    private int CreditLevel;
    private int Status;
    private int IsDeleted;

    private int statFans;
    private int statCangPin;
    private int statXueTang;
    private int statJianDing;
    private int statJingPai;
    private int statShengHuo;
    private int statSuiYuan;
    private int statNewMessage;

    private boolean IsLikedByCurrentUser;

    private int ExternalAuthenticationID;
    private int CangMoney;
    /**
     * Created up front, so getUserStats is not null for objects built by either constructor.
     */
    private UserStatsModel UserStats = new UserStatsModel();

    /**
     * A user is signed in while the saved user and its auth token are there.
     */
    public static boolean isLogIn() {
        return CyhApplication.getCommonPrefs().isLogIn();
    }

    /**
     * currentUser and loginInBackground read back whatever is stored here.
     */
    public static void setCurrentUser(UserModel user) {
        CyhApplication.getCommonPrefs().setUser(user);
    }

    public UserStatsModel getUserStats() {
        return UserStats;
    }

    /**
     * Reads only NickName and Photo. A parse error or a missing key is caught and printed, and
     * each field not yet read keeps its default. For example, if NickName is present but Photo is
     * missing, the parsed nickname stays and Photo keeps the default.
     */
    public UserModel(String json) {
        try {
            JSONObject object = new JSONObject(json);
            NickName = object.getString("NickName");
            Photo = object.getString("Photo");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        this.Account = account;
    }

    public String getLevelbg() {
        return Levelbg;
    }

    public void setLevelbg(String Levelbg) {
        this.Levelbg = Levelbg;
    }

    public String getNickName() {
        // Callers get "" rather than null, so they can display the result without checking.
        if (NickName == null)
            return "";
        return NickName;
    }

    public void setNickName(String nickName) {
        this.NickName = nickName;
    }

    public String getPhoto() {
        // Uses contains rather than startsWith, so a scheme anywhere in the string passes the
        // check, while a relative path such as "/img/a.png" yields "".
        if (this.Photo != null && (this.Photo.contains("http://") || this.Photo.contains("https://")))
            return this.Photo;
        return "";
    }

    public void setPhoto(String photo) {
        this.Photo = photo;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        this.Mobile = mobile;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        this.Password = password;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        this.Type = type;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int level) {
        this.Level = level;
    }

    public int getCreditLevel() {
        return CreditLevel;
    }

    public void setCreditLevel(int creditLevel) {
        this.CreditLevel = creditLevel;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public int getIsDeleted() {
        return IsDeleted;
    }

    public void setIsDeleted(int IsDeleted) {
        this.IsDeleted = IsDeleted;
    }

    public boolean getisMasterpiece() {
        return isMasterpiece;
    }

    public void setViews(int Views) {
        this.Views = Views;
    }

    public int getViews() {
        return this.Views;
    }


    public int getRegSource() {
        return RegSource;
    }

    public void setRegSource(int regSource) {
        this.RegSource = regSource;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        this.CreatedDate = createdDate;
    }

    public String getLastLogin() {
        return LastLogin;
    }

    public void setLastLogin(String lastLogin) {
        this.LastLogin = lastLogin;
    }

    public int getZili() {
        // Zili 0 returns 1, Zili 5 returns 5.
        return Zili < 1 ? 1 : Zili;
    }

    public void setZili(int zili) {
        this.Zili = zili;
    }

    public int getPoints() {
        return Points;
    }

    public void setPoints(int points) {
        this.Points = points;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public int getStatFans() {
        return statFans;
    }

    public void setStatFans(int statFans) {
        this.statFans = statFans;
    }

    public int getStatCangPin() {
        return statCangPin;
    }

    public void setStatCangPin(int statCangPin) {
        this.statCangPin = statCangPin;
    }

    public int getStatXueTang() {
        return statXueTang;
    }

    public void setStatXueTang(int statXueTang) {
        this.statXueTang = statXueTang;
    }

    public int getStatJianDing() {
        return statJianDing;
    }

    public void setStatJianDing(int statJianDing) {
        this.statJianDing = statJianDing;
    }

    public int getStatJingPai() {
        return statJingPai;
    }

    public void setStatJingPai(int statJingPai) {
        this.statJingPai = statJingPai;
    }

    public int getStatShengHuo() {
        return statShengHuo;
    }

    public void setStatShengHuo(int statShengHuo) {
        this.statShengHuo = statShengHuo;
    }

    public int getStatSuiYuan() {
        return statSuiYuan;
    }

    public void setStatSuiYuan(int statSuiYuan) {
        this.statSuiYuan = statSuiYuan;
    }

    public int getStatNewMessage() {
        return statNewMessage;
    }

    public void setStatNewMessage(int statNewMessage) {
        this.statNewMessage = statNewMessage;
    }

    public boolean IsLikedByCurrentUser() {
        return IsLikedByCurrentUser;
    }

    public void setIsLikedByCurrentUser(boolean IsLikedByCurrentUser) {
        this.IsLikedByCurrentUser = IsLikedByCurrentUser;
    }

    public boolean getIsCheckin() {
        return this.IsCheckin;
    }

    public void setCheckin(boolean isCheckin) {
        this.IsCheckin = isCheckin;
    }

    private boolean saveUserData() {
        return true;
    }

    public boolean isAdmin() {
        // Type 15 or higher counts as admin, so 14 gives false and 15 gives true.
        return Type >= 15;
    }

    public boolean isSuiYuan() {
        return false;
    }

    public static boolean isAllowJD(UserModel user) {
        // A null user is never allowed.
        if (user == null) return false;
        // Level 5 or higher passes and 4 does not.
        if (user.getLevel() > 4)
            return true;
        else
            return false;
    }

    /**
     * Uses the same Level above 4 test as isAllowJD, and does not read the instance field
     * isMasterpiece.
     */
    public static boolean isMasterpiece(UserModel user) {
        if (user == null) return false;
        if (user.getLevel() > 4)
            return true;
        else
            return false;
    }

    /**
     * 更新用户数据
     */
    public static void loginInBackground() {
        UserModel user = CyhApplication.getCommonPrefs().getUser();
        // Without a saved user, no request is sent.
        if (user == null) return;
        // The credentials come from their own prefs entries, not from the saved UserModel.
        final String name = CyhApplication.getCommonPrefs().getName();
        final String psd = CyhApplication.getCommonPrefs().getPsd();
        CyhAPIProvider api = CyhAPIProvider.Instance();
        CompositeSubscription mSubscriptions = new CompositeSubscription();
        Subscription subscription = api
                .user_login(name, psd)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TSRModel<UserModel>>() {
                    @Override
                    public void call(TSRModel<UserModel> tsrModel) {
                        // Nothing here writes the returned user back to prefs.
                        tsrModel.isOk();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only printed, and the caller gets no signal because the
                        // method returns void.
                        throwable.printStackTrace();
                    }
                });
        mSubscriptions.add(subscription);

    }

    public boolean logout() {
        return true;
    }

    public int getCangMoney() {
        return CangMoney;
    }

    public void setCangMoney(int cangMoney) {
        CangMoney = cangMoney;
    }

    public int getExternalAuthenticationID() {
        return ExternalAuthenticationID;
    }

    public void setExternalAuthenticationID(int externalAuthenticationID) {
        ExternalAuthenticationID = externalAuthenticationID;
    }

}
