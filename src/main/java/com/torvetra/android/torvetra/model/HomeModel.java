package com.torvetra.android.torvetra.model;

import java.util.ArrayList;

/**
 * All fields start null. Nothing here fills in defaults.
 */
public class HomeModel {

    public String IsUserBanned;
    public ArrayList<String> SearchHotKeywords;
    public QDGGModel QDGG;

    /* The old home screen (ShangWanActivity) and its caches (SFAPIHome) read these. */
    public BannerModel CYGG, YJCPGG, YJXTGG, YJJDGG, YJSYGG;
    public BannerModel[] TGDT, ChuXiaoBanner1;
    public ItemModel[] CPJS, ZSXT, COJD, JPJY, YJSW, YJWX, YJPC, JPJX, QiangGouItems, JPYG;
    public UserModel[] RQCJ, ZJJD;
    public QiangGouModel QiangGou;
    public int TotalUsers;
}
