/*
 * Keeps the login session and user settings in a shared-preferences store named "setting", reached
 * through a lazily created singleton. The first getInstance call builds it from the given context,
 * and later calls reuse it and ignore their context until releaseInstance drops it. The getters
 * and setters read and write strings, a serializable UserModel, a search-history list and a
 * notification flag tied to the app version. userLoginOut clears the stored user, token, password
 * and name, and isLogIn checks that a user and a token are both present.
 */
package com.torvetra.android.torvetra.common;

import android.content.Context;
import android.content.pm.PackageManager;

import com.androidex.prefs.ExSharedPrefs;
import com.torvetra.android.torvetra.CyhApplication;
import com.torvetra.android.torvetra.CyhConstants;
import com.torvetra.android.torvetra.model.UserModel;
import com.pritavan.util.CacheUtil;

import java.util.ArrayList;

public class CommonPrefs {
    private static CommonPrefs mPrefs;

    private ExSharedPrefs mExSharedPrefs;

    private final String Key_UserCurrent = "user_current";

    private final String Key_UserAuthToken = "user_authtoken";
    private final String Search_History = "search_history";
    private final String User_name ="user_uid";
    private final String User_psd = "user_psd";
    private final String Guide_Version_Name = "guide_version_name";

    private CommonPrefs(Context context) {
        mExSharedPrefs = new ExSharedPrefs(context, "setting");
    }

    public static CommonPrefs getInstance(Context context) {
        if(mPrefs == null) {
            mPrefs = new CommonPrefs(context);
        }
        return mPrefs;
    }

    /**
     * After this the store field is null, so any later call on this same object fails; callers
     * must get a new object through getInstance.
     */
    private void release () {
        mExSharedPrefs = null;
    }

    public static void releaseInstance() {
        if(mPrefs != null) {
            mPrefs.release();
            mPrefs = null;
        }
    }
    //用户名获取
    public String getName(){
        return mExSharedPrefs.getString(User_name);
    }
    //用户名保存
    public boolean setName(String name){
        return mExSharedPrefs.putString(User_name, name);
    }
    //引导页版本名保存
    public boolean setGuideVersionName(String version_name){
        return mExSharedPrefs.putString(Guide_Version_Name,version_name);
    }
    public String getGuideVersionName(){
        // Passes an explicit empty default, so callers get "" rather than null when no guide
        // version has been saved.
        return mExSharedPrefs.getString(Guide_Version_Name,"");
    }
    //密码获取
    public String getPsd(){
        return mExSharedPrefs.getString(User_psd);
    }
    //密码保存
    public boolean setPsd(String psd){

        return mExSharedPrefs.putString(User_psd, psd);
    }

    public UserModel getUser() {
        return (UserModel)mExSharedPrefs.getSerializable(Key_UserCurrent);
    }

    public boolean setUser(UserModel user) {
        return mExSharedPrefs.putSerializable(Key_UserCurrent, user);
    }

    public String getUserAuthToken() {
        return mExSharedPrefs.getString(Key_UserAuthToken);
    }

    public boolean setUserAuthToken(String authToken) {
        return mExSharedPrefs.putString(Key_UserAuthToken, authToken);
    }

    public void userLoginOut() {
        // Wipes the whole CacheUtil cache, which also holds the "UserModel" that the register
        // screen reads, before clearing the prefs keys and resetting the host via
        // CyhConstants.initHost.
        CacheUtil.get().clear();
        setUser(null);
        setUserAuthToken(null);
        setPsd(null);
        setName(null);
        CyhConstants.initHost();
    }

    public boolean isLogIn() {
        // Both parts are needed: a stored user whose token is null or "" still counts as logged
        // out.
        return getUser()!= null && getUserAuthToken()!=null && !"".equals(getUserAuthToken());
    };

    public boolean setSearch_History(ArrayList<String> list){
        return mExSharedPrefs.putSerializable(Search_History, list);
    }

    public ArrayList<String> getSearch_History(){
        return (ArrayList<String>)mExSharedPrefs.getSerializable(Search_History);
    }
    //推送开关 设置
    public boolean setNotification_Enabled(boolean enabled){
        try {
            // The key is "notification" plus the app's versionCode, so version 12 writes
            // "notification12"; after an upgrade the flag is read under a new key and starts at
            // its default again.
            return mExSharedPrefs.putBoolean("notification"+CyhApplication.GetInstance().getPackageManager().getPackageInfo(CyhApplication.GetInstance().getPackageName(), 0).versionCode, enabled);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
    //推送开关 查询
    public boolean getNotification_Enabled(){
        try {
            // Returns false when nothing is stored for the current version or when the package
            // lookup throws.
            return mExSharedPrefs.getBoolean("notification"+CyhApplication.GetInstance().getPackageManager().getPackageInfo(CyhApplication.GetInstance().getPackageName(), 0).versionCode,false);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
