/*
 * Holds one static paging state shared by every caller: a start offset, a page size and the last
 * received count. getmParams writes the page size and offset into the stored request parameters as
 * pagesize and startindex.
 */
package com.torvetra.android.torvetra.api;

import net.tsz.afinal.http.AjaxParams;

public class SFBaseAPI {
    protected static int mOffset = 0;
    protected static int mPager = 20;
    protected static int mLastCount = 20;

    protected static String mUrl = "";
    protected static AjaxParams mParams = null;

    public static int getmOffset() {
        return mOffset;
    }

    public static void setmOffset(int mOffset) {
        SFBaseAPI.mOffset = mOffset;
    }

    public static int getmPager() {
        return mPager;
    }

    public static void setmPager(int mPager) {
        SFBaseAPI.mPager = mPager;
    }

    public static int getmLastCount() {
        return mLastCount;
    }

    public static void setmLastCount(int mLastCount) {
        SFBaseAPI.mLastCount = mLastCount;
        // Advances the offset by the count just received, e.g. offset 0 then setmLastCount(20)
        // gives 20; loadNextPage advances by the page size instead.
        SFBaseAPI.mOffset += mLastCount;
    }

    public static String getmUrl() {
        return mUrl;
    }

    public static void setmUrl(String mUrl) {
        SFBaseAPI.mUrl = mUrl;
    }

    public static AjaxParams getmParams() {
        // Needs setmParams to have supplied parameters first; setmParams ignores null and keeps
        // the previous ones.
        SFBaseAPI.mParams.put("pagesize", "" + mPager);
        SFBaseAPI.mParams.put("startindex", "" + mOffset);
        return mParams;
    }

    public static void setmParams(AjaxParams mParams) {
        if (mParams != null) {
            SFBaseAPI.mParams = mParams;
        }
    }

    public static void loadNextPage() {
        SFBaseAPI.mOffset += SFBaseAPI.mPager;
    }

    public static void resetPager() {
        SFBaseAPI.mOffset = 0;
        SFBaseAPI.mLastCount = SFBaseAPI.mPager;
    }
}
