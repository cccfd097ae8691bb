/*
 * Static holders pass objects between screens. Each setter stores a value and the matching getter
 * returns it and clears it, so a value can be read only once; a second read gives null or 0. The
 * class also maps theme names to numeric ids and back, and supplies fixed lists of theme names,
 * one of them filtered by the current user's type.
 */
package com.torvetra.android.torvetra.model;

import com.torvetra.android.torvetra.CyhApplication;

public class CyhModel {

    public static Object param;

    public static ItemModel mItem; //商品

    public static UserModel mUser;

    private static int mParamInt;

    /*
     * 用来传输拍品*/
    public static MasterpieceModel mmastermodel;

    public static MasterpieceModel getmItem() {
        MasterpieceModel tmp = mmastermodel;
        mmastermodel = null;
        return tmp;
    }

    public static ItemModel getItem() {
        ItemModel tmp = mItem;
        mItem = null;
        return tmp;
    }

    public static void setItem(ItemModel item) { mItem = item; }

    public static void setmItem(MasterpieceModel item) {
        mmastermodel = item;
    }

    public static UserModel getUser() {
        UserModel tmp = mUser;
        mUser = null;
        return tmp;
    }

    public static void setUser(UserModel user) { mUser = user; }

    /**
     * After a read the int falls back to 0, which is also what a never-set value returns.
     */
    public static int getIntParam() {
        int tmp = mParamInt;
        mParamInt = 0;
        return tmp;
    }

    public static void setmParamInt(int param) { mParamInt = param; }

    public static String[] getThemeList() {

        return new String[] {
                "藏品",
                "学堂",

                "鉴定",
                "竞拍",
                "商品",

                "雅集",
                "禅意生活"};
    }

    public static String[] getThemeListWithoutShengHuo() {

        return new String[] {"藏品","学堂","鉴定","竞拍","商品","雅集"};
    }

    public static String[] getPublishThemeListWithoutShengHuo() {

        // This local mUser shadows the static field, so the handed-off user is neither read nor
        // cleared. The user comes from CyhApplication's common prefs, and a type above 1 gets the
        // longer list that includes "商品".
        UserModel mUser =   CyhApplication.getCommonPrefs().getUser();


        String[] all =   new String[] {"藏品","学堂","鉴定","竞拍","商品"};


        String[] noSouron =   new String[] {"藏品","学堂","鉴定","竞拍"};

        if (mUser.getType() > 1) {
            return all;
        } else {
            return noSouron;
        }
    }

    public static int getThemeIdWithName(String name) {
        // name must not be null, because switching on a null String throws NullPointerException.
        // Unknown names map to 1, and both "生活" and "禅意生活" map to 7.
        switch (name) {
            case "藏品":
                return 1;
            case "限时抢购":
                return 100;
            case "学堂":
                return 2;
            case "鉴定":
                return 3;
            case "竞拍":
                return 4;
            case "商品":
                return 5;
            case "生活":
            case "禅意生活":
                return 7;
            case "藏友":
                return 9;
            case "臻品":
                return 13;
            default:
                return 1;

        }
    }

    public static String getNameWithThemeId(int Id) {
        // Reverses getThemeIdWithName, except that 7 always gives "禅意生活" and unknown ids give
        // "藏品". So getNameWithThemeId(getThemeIdWithName("生活")) returns "禅意生活".
        switch (Id) {

            case 1:
                return "藏品";
            case 100:
                return "限时抢购";

            case 2:
                return "学堂";

            case 3:
                return "鉴定";
            case 4:
                return "竞拍";
            case 5:
                return "商品";
            case 7:
                return "禅意生活";
            case 9:
                return "藏友";

            case 13:
                return "臻品"  ;
            default:
                return "藏品";
        }
    }
}
