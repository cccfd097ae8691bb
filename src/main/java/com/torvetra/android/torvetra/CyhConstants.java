/*
 * Holds the app's shared settings: fixed limits and codes, mutable server addresses, and lookup
 * tables for emoji tokens, background music and couriers. The address fields start at their
 * production values during class loading. They change only when initHost runs, which reads a saved
 * preference, rewrites the address fields and the update-check URL, then asks the API provider to
 * refresh. Static fields and static blocks run in text order, so a field derived from HOST sees
 * whatever HOST held at that point. Many other fields are plain public statics that any caller may
 * read or overwrite.
 */
package com.torvetra.android.torvetra;

import android.preference.PreferenceManager;

import com.torvetra.android.torvetra.chat.Emoji;
import com.torvetra.android.torvetra.data.api.CyhAPIProvider;
import com.torvetra.android.torvetra.model.HomeModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class CyhConstants {

    /**
     * Has no initializer, so it is still false while the static fields below are set; only
     * initHost changes it afterwards.
     */
    public static boolean IsDebug;

    public static final int COMPRESS_QUALITY = 80;

    public static final int UPLOAD_MAX_WIDTH = 850;
    public static final int UPLOAD_MAX_HEIGHT = 1100;
    public static final int VIDEO_UPLOAD_MAX_WIDTH = 400;
    public static final int VIDEO_UPLOAD_MAX_HEIGHT = 400;
    public static final int VIDEO_COMPRESS_QUALITY = 85;

    public static final int SHENGHUO_UPLOAD_LIMIT = 9;

    public static final int LIVE_MSG_SIZE_LIMIT = 80;

    /**
     * Five consecutive values, 0 to 4, all distinct, so each one selects a single case.
     */
    public static final int SHANGWANWEB = 0;
    public static final int YAJIWEB = 1;
    public static final int TRADEWEB = 2;
    public static final int HUIWEB=3;
    public static final int MINEWEB = 4;

    /**
     * Order states as the orders list and detail read them: 0 awaiting payment, 1 payment awaiting
     * review, 2 paid (to ship), 3 received, 4 closed.
     */
    public static final int OrderStatus_待支付 = 0;
    public static final int OrderStatus_支付待审核 = 1;
    public static final int OrderStatus_已支付 = 2;
    public static final int OrderStatus_已完成 = 3;
    public static final int OrderStatus_已结单 = 4;
    /** Pay method of an offline transfer (Alipay is 20, WeChat 30, UnionPay 40). */
    public static final int PayMethod_XianXia = 10;

    public static final int WXShareToFriend=0;
    public static final int WXShareToCircle=1;



    /**
     * Tablets (large screens and up) get pictures unscaled.
     */
    public static boolean isTabletDevice(android.content.Context context) {
        // Masks out the screen-size bits of screenLayout and compares them as ordered constants,
        // so LARGE and XLARGE give true while SMALL, NORMAL and UNDEFINED (0) give false.
        return (context.getResources().getConfiguration().screenLayout
                & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK)
                >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Private, so outside code cannot create an instance; the class exposes only statics.
     */
    private CyhConstants() {
        initHost();
    }

    public static void initHost() {
        // Only the exact string "1" selects the test servers; a missing key falls back to "0", and
        // that or any other value picks production.
        boolean devMode = PreferenceManager
                .getDefaultSharedPreferences(CyhApplication.GetInstance())
                .getString("useDevMode", "0")
                .equals("1");
        if (devMode){
            // Each branch writes IsDebug and all four address fields, so after the call they all
            // come from the same branch.
            IsDebug=true;
            CyhConstants.HOST ="https://test.server.example";
            CyhConstants.HOST_API="https://test.server.example";
            CyhConstants.HOST_Web="https://test.server.example";
            // Takes the same value as HOST_WS_DEV.
            CyhConstants.HOST_WS ="ws://main.server.example:10085";
        }
        else {
            IsDebug=false;
            CyhConstants.HOST = "https://main.server.example";
            CyhConstants.HOST_API="https://main.server.example";
            CyhConstants.HOST_Web="https://main.server.example";
            // Takes the same value as HOST_WS_PROD.
            CyhConstants.HOST_WS ="ws://main.server.example:10086";
        }
        // Rebuilt from the new HOST because its static initializer only saw the value HOST held at
        // class load.
        CyhConstants.UpdateCheckUrl = CyhConstants.HOST + "/apk/v.txt";
        // Runs last, so the provider refresh happens after every address field has its new value.
        CyhAPIProvider.Instance().update();
    }

    /****************************************** Constants  ******************************************/

    public static final String SECRET = "YOUR_SECRET";

    public static final String HOST_DEV = "https://test.server.example";

    public static final String HOST_PROD = "https://main.server.example";
    /**
     * Evaluated during class initialization while IsDebug is still false, so HOST starts as
     * HOST_PROD until initHost reassigns it.
     */
    public static String HOST = IsDebug ? HOST_DEV : HOST_PROD;

    public static final String HOST_WS_DEV = "ws://main.server.example:10085";
    public static final String HOST_WS_PROD = "ws://main.server.example:10086";
    /**
     * Like HOST, this starts as HOST_WS_PROD because IsDebug is false at this point.
     */
    public static String HOST_WS = IsDebug?HOST_WS_DEV:HOST_WS_PROD;

    /**
     * HOST_API, HOST_Web and UpdateCheckUrl copy HOST as it stands at this point in
     * initialization; a later change to HOST reaches them only because initHost reassigns each one
     * as well.
     */
    public static String HOST_API = HOST;
    public static String HOST_Web = HOST;
    public static String UpdateCheckUrl = HOST+"/apk/v.txt";
    public static boolean  OptimizeImages = true;
    public static String vodeoimagePath = "";
    public static String videopath = "";
    /**
     * Both dimensions start at zero.
     */
    public static int PHONE_WEITH=0;
    public static int PHONE_HEIGHT = 0;
    /**
     * Four flags, all starting at 0; the array itself is shared and mutable by any caller.
     */
    public static int[] YJ_isdel_ad ={0,0,0,0};
    public static long lastWebShowtime=0;
    public static String lastWebShowUrl="";
    public static String Guide_Version_Name="2.0.04";
    /**
     * Null until some caller assigns it.
     */
    public static HomeModel HOMEMODEL;

    public static final String QQAppID="YOUR_QQ_APP_ID";
    public static final String WXAppID = "YOUR_WX_APP_ID";

    /**
     * Parallel with MUSIC_BG: both hold 36 entries, and the label at index i pairs with the key at
     * index i, e.g. index 3 pairs "Bubbly" with "bubbly"; entry 0 is the same string in both
     * arrays.
     */
    public static final String[] MUSIC_BG_NAME={
            "无","爱你","贝加尔湖畔","Bubbly","春晚音乐","慈光禅心","大悲咒女声","法国浪漫","Faded Alan Walker","Faded Alan Walker01",
            "Faded Alan Walker02","Faded 伴奏","古琴修禅","花开见佛","Hubble PoPo","欢乐节奏","恢弘大气","Jar of love",
            "净水轮回","镜面湖声","Lights Out","Lost In Manhattan","Nothing in the world","惬意时光","琴声破苍","圣诞节",
            "史诗前奏","舒缓自然","Skateboarding All Day","天籁琴绕","午后咖啡","雨后雨","愉悦清晨","心经","悦动节奏","只在心里"
    };
    /**
     * Keys are lowercase forms of the labels with spaces removed, e.g. "Lost In Manhattan" becomes
     * "lostinmanhattan"; a new track must be added to both arrays at the same index.
     */
    public static final String[] MUSIC_BG={
            "无","aini","beijiaerhupan","bubbly","chunwanyinyue","ciguangchanxin","dabeizhounvsheng","faguolangman","fadedalanwalker","fadedalanwalker01",
            "fadedalanwalker02","fadedbanzou","guqinxiuchan","huakaijianfo","hubblepopo","huanlejiezou","huihongdaqi","jaroflove",
            "jingshuilunhui","jingmianhusheng","lightsout","lostinmanhattan","nothingintheworld","qieyishiguang","qinshengpocang","shengdanjie",
            "shishiqianzou","shuhuanziran","skateboardingallday","tianlaiqinsheng","wuhoukafei","yuhouyu","yuyueqingchen","xinjing","yuedongjiezou","zhizaixinli"
    };



    /**
     * Maps each bracketed text token to its emoji, 63 entries; LinkedHashMap keeps insertion
     * order, so iteration follows the order of the puts below.
     */
    public   static  final LinkedHashMap<String,Emoji> EMOJI_MAP = new LinkedHashMap();
    static
    {
        EMOJI_MAP.put("[哈哈]", Emoji.fromCodePoint(0x1F606));
        EMOJI_MAP.put("[墨镜]", Emoji.fromCodePoint(0x1F60E));
        EMOJI_MAP.put("[微笑]", Emoji.fromCodePoint(0x1F603));
        EMOJI_MAP.put("[智慧]", Emoji.fromCodePoint(0x1F607));
        EMOJI_MAP.put("[爱你]", Emoji.fromCodePoint(0x1F60D));
        EMOJI_MAP.put("[亲吻]", Emoji.fromCodePoint(0x1F618));
        EMOJI_MAP.put("[生气]", Emoji.fromCodePoint(0x1F624));
        EMOJI_MAP.put("[大哭]", Emoji.fromCodePoint(0x1F62D));

        EMOJI_MAP.put("[哭泣]", Emoji.fromCodePoint(0x1F622));
        EMOJI_MAP.put("[失望]", Emoji.fromCodePoint(0x1F630));
        // 0x1F915 has no key in EMOJI_RES_MAP, so not every token here has a resource-name
        // counterpart.
        EMOJI_MAP.put("[受伤]", Emoji.fromCodePoint(0x1F915));
        EMOJI_MAP.put("[恐怖]", Emoji.fromCodePoint(0x1F631));
        EMOJI_MAP.put("[暖暖]", Emoji.fromCodePoint(0x1F917));
        EMOJI_MAP.put("[恶魔]", Emoji.fromCodePoint(0x1F47F));
        EMOJI_MAP.put("[外星人]", Emoji.fromCodePoint(0x1F47D));
        EMOJI_MAP.put("[耶]", Emoji.fromCodePoint(0x270C));

        EMOJI_MAP.put("[点赞]",Emoji.fromCodePoint(0x1F44D));
        EMOJI_MAP.put("[OK]", Emoji.fromCodePoint(0x1F44C));
        EMOJI_MAP.put("[强壮]",Emoji.fromCodePoint(0x1F4AA));
        EMOJI_MAP.put("[拳头]",Emoji.fromCodePoint(0x270A));
        EMOJI_MAP.put("[击掌]",Emoji.fromCodePoint(0x1F64F));
        EMOJI_MAP.put("[鼓掌]",Emoji.fromCodePoint(0x1F44F));
        EMOJI_MAP.put("[指甲油]",Emoji.fromCodePoint(0x1F485));
        EMOJI_MAP.put("[红唇]", Emoji.fromCodePoint(0x1F48B));

        EMOJI_MAP.put("[玫瑰]",Emoji.fromCodePoint(0x1F339));
        EMOJI_MAP.put("[火]",Emoji.fromCodePoint(0x1F525));
        EMOJI_MAP.put("[皇冠]",Emoji.fromCodePoint(0x1F451));
        EMOJI_MAP.put("[狮子]",Emoji.fromCodePoint(0x1F981));
        EMOJI_MAP.put("[害羞]",Emoji.fromCodePoint(0x1F648));
        EMOJI_MAP.put("[猫]",Emoji.fromCodePoint(0x1F639));
        EMOJI_MAP.put("[熊]",Emoji.fromCodePoint(0x1F43B));
        EMOJI_MAP.put("[海豚]",Emoji.fromCodePoint(0x1F42C));

        EMOJI_MAP.put("[公鸡]",Emoji.fromCodePoint(0x1F413));
        EMOJI_MAP.put("[小鸡]",Emoji.fromCodePoint(0x1F424));
        EMOJI_MAP.put("[滑雪]",Emoji.fromCodePoint(0x1F3C2));
        EMOJI_MAP.put("[西瓜]",Emoji.fromCodePoint(0x1F349));
        EMOJI_MAP.put("[蛋糕]",Emoji.fromCodePoint(0x1F382));
        EMOJI_MAP.put("[派对]",Emoji.fromCodePoint(0x1F389));
        EMOJI_MAP.put("[爱心]",Emoji.fromCodePoint(0x1F49D));
        EMOJI_MAP.put("[一见钟情]",Emoji.fromCodePoint(0x1F498));

        EMOJI_MAP.put("[心碎]",Emoji.fromCodePoint(0x1F494));
        EMOJI_MAP.put("[举重]",Emoji.fromCodePoint(0x1F3CB));
        EMOJI_MAP.put("[公主]",Emoji.fromCodePoint(0x1F478));
        EMOJI_MAP.put("[服务员]",Emoji.fromCodePoint(0x1F481));
        EMOJI_MAP.put("[跳舞]",Emoji.fromCodePoint(0x1F483));
        EMOJI_MAP.put("[上面]",Emoji.fromCodePoint(0x1F446));
        EMOJI_MAP.put("[下面]",Emoji.fromCodePoint(0x1F447));
        EMOJI_MAP.put("[左边]",Emoji.fromCodePoint(0x1F448));

        EMOJI_MAP.put("[右边]",Emoji.fromCodePoint(0x1F449));
        EMOJI_MAP.put("[太阳]",Emoji.fromCodePoint(0x1F31E));
        EMOJI_MAP.put("[下雨]",Emoji.fromCodePoint(0x1F326));
        EMOJI_MAP.put("[日出]",Emoji.fromCodePoint(0x1F305));
        EMOJI_MAP.put("[小提琴]", Emoji.fromCodePoint(0x1F3BB));
        EMOJI_MAP.put("[十八禁]",Emoji.fromCodePoint(0x1F51E));
        EMOJI_MAP.put("[祝福]",Emoji.fromCodePoint(0x3297));
        EMOJI_MAP.put("[秘]", Emoji.fromCodePoint(0x3299));

        EMOJI_MAP.put("[疲惫]", Emoji.fromCodePoint(0x1F62B));
        EMOJI_MAP.put("[禁声]", Emoji.fromCodePoint(0x1F62F));
        EMOJI_MAP.put("[月亮]", Emoji.fromCodePoint(0x1F319));
        EMOJI_MAP.put("[汉堡]", Emoji.fromCodePoint(0x1F354));
        EMOJI_MAP.put("[小猪]", Emoji.fromCodePoint(0x1F437));
        EMOJI_MAP.put("[汽车]", Emoji.fromCodePoint(0x1F697));
        EMOJI_MAP.put("[飞机]", Emoji.fromCodePoint(0x2708));
    }

    /**
     * Maps resource-style names to emoji, 56 entries kept in insertion order. Most keys are
     * faceicon_ plus a running index, but several use the lowercase hex code point instead, e.g.
     * 0x1F62B is keyed faceicon_1f62b where faceicon_10 would fall.
     */
    public static final LinkedHashMap<String,Emoji> EMOJI_RES_MAP = new LinkedHashMap();
    static
    {
        EMOJI_RES_MAP.put("faceicon_0",Emoji.fromCodePoint(0x1F606));  //&#128518
        EMOJI_RES_MAP.put("faceicon_1",Emoji.fromCodePoint(0x1F60E));
        EMOJI_RES_MAP.put("faceicon_2",Emoji.fromCodePoint(0x1F603));
        EMOJI_RES_MAP.put("faceicon_3",Emoji.fromCodePoint(0x1F607));

        EMOJI_RES_MAP.put("faceicon_4",Emoji.fromCodePoint(0x1F60D));
        EMOJI_RES_MAP.put("faceicon_5",Emoji.fromCodePoint(0x1F618));
        EMOJI_RES_MAP.put("faceicon_6",Emoji.fromCodePoint(0x1F624));
        EMOJI_RES_MAP.put("faceicon_7",Emoji.fromCodePoint(0x1F62D));

        EMOJI_RES_MAP.put("faceicon_8",Emoji.fromCodePoint(0x1F622));
        EMOJI_RES_MAP.put("faceicon_9",Emoji.fromCodePoint(0x1F630));
        EMOJI_RES_MAP.put("faceicon_1f62b",Emoji.fromCodePoint(0x1F62B));
        EMOJI_RES_MAP.put("faceicon_11",Emoji.fromCodePoint(0x1F631));

        EMOJI_RES_MAP.put("faceicon_1f62f",Emoji.fromCodePoint(0x1F62F));
        EMOJI_RES_MAP.put("faceicon_13",Emoji.fromCodePoint(0x1F47F));
        EMOJI_RES_MAP.put("faceicon_14",Emoji.fromCodePoint(0x1F47D));
        EMOJI_RES_MAP.put("faceicon_15",Emoji.fromCodePoint(0x270C));

        EMOJI_RES_MAP.put("faceicon_16",Emoji.fromCodePoint(0x1F44D));
        EMOJI_RES_MAP.put("faceicon_17",Emoji.fromCodePoint(0x1F44C));
        EMOJI_RES_MAP.put("faceicon_18",Emoji.fromCodePoint(0x1F4AA));
        EMOJI_RES_MAP.put("faceicon_19",Emoji.fromCodePoint(0x270A));

        EMOJI_RES_MAP.put("faceicon_20",Emoji.fromCodePoint(0x1F64F));
        EMOJI_RES_MAP.put("faceicon_21",Emoji.fromCodePoint(0x1F44F));
        EMOJI_RES_MAP.put("faceicon_22",Emoji.fromCodePoint(0x1F485));
        EMOJI_RES_MAP.put("faceicon_23",Emoji.fromCodePoint(0x1F48B));

        EMOJI_RES_MAP.put("faceicon_24",Emoji.fromCodePoint(0x1F339));
        EMOJI_RES_MAP.put("faceicon_25",Emoji.fromCodePoint(0x1F525));
        EMOJI_RES_MAP.put("faceicon_26",Emoji.fromCodePoint(0x1F451));

        EMOJI_RES_MAP.put("faceicon_1f437",Emoji.fromCodePoint(0x1F437));
        EMOJI_RES_MAP.put("faceicon_28",Emoji.fromCodePoint(0x1F648));
        EMOJI_RES_MAP.put("faceicon_29",Emoji.fromCodePoint(0x1F639));
        EMOJI_RES_MAP.put("faceicon_30",Emoji.fromCodePoint(0x1F43B));


        EMOJI_RES_MAP.put("faceicon_31",Emoji.fromCodePoint(0x1F42C));
        EMOJI_RES_MAP.put("faceicon_32",Emoji.fromCodePoint(0x1F413));
        EMOJI_RES_MAP.put("faceicon_33",Emoji.fromCodePoint(0x1F424));

        EMOJI_RES_MAP.put("faceicon_34",Emoji.fromCodePoint(0x1F3C2));
        EMOJI_RES_MAP.put("faceicon_35",Emoji.fromCodePoint(0x1F349));
        EMOJI_RES_MAP.put("faceicon_36",Emoji.fromCodePoint(0x1F382));
        EMOJI_RES_MAP.put("faceicon_37",Emoji.fromCodePoint(0x1F389));

        EMOJI_RES_MAP.put("faceicon_38",Emoji.fromCodePoint(0x1F49D));
        EMOJI_RES_MAP.put("faceicon_39",Emoji.fromCodePoint(0x1F498));
        EMOJI_RES_MAP.put("faceicon_40",Emoji.fromCodePoint(0x1F494));

        EMOJI_RES_MAP.put("faceicon_1f319",Emoji.fromCodePoint(0x1F319));
        EMOJI_RES_MAP.put("faceicon_42",Emoji.fromCodePoint(0x1F478));
        EMOJI_RES_MAP.put("faceicon_43",Emoji.fromCodePoint(0x1F481));
        EMOJI_RES_MAP.put("faceicon_44",Emoji.fromCodePoint(0x1F483));
        EMOJI_RES_MAP.put("faceicon_45",Emoji.fromCodePoint(0x1F446));

        EMOJI_RES_MAP.put("faceicon_46",Emoji.fromCodePoint(0x1F447));
        EMOJI_RES_MAP.put("faceicon_47",Emoji.fromCodePoint(0x1F448));
        EMOJI_RES_MAP.put("faceicon_48",Emoji.fromCodePoint(0x1F449));
        EMOJI_RES_MAP.put("faceicon_49",Emoji.fromCodePoint(0x1F31E));

        EMOJI_RES_MAP.put("faceicon_1f354",Emoji.fromCodePoint(0x1F354));
        EMOJI_RES_MAP.put("faceicon_51",Emoji.fromCodePoint(0x1F305));
        EMOJI_RES_MAP.put("faceicon_52",Emoji.fromCodePoint(0x1F3BB));
        EMOJI_RES_MAP.put("faceicon_53",Emoji.fromCodePoint(0x1F51E));

        EMOJI_RES_MAP.put("faceicon_2708",Emoji.fromCodePoint(0x2708));
        EMOJI_RES_MAP.put("faceicon_1f697",Emoji.fromCodePoint(0x1F697));
    }

    private static ArrayList<String> strList = new ArrayList<String>();
    /**
     * Returns a fresh copy of the EMOJI_RES_MAP keys in insertion order, so a caller can change
     * the list without touching the map.
     */
    public static ArrayList<String> getEmojiCodeList()
    {
        return new ArrayList<String>(EMOJI_RES_MAP.keySet());
    }


    /**
     * Maps each courier's display name to a short code, seven entries, iterated in the order they
     * are put below.
     */
    public static final LinkedHashMap<String,String> WULIU_LIST=new LinkedHashMap<>();
    static {
        WULIU_LIST.put("顺丰快递","sf");
        WULIU_LIST.put("圆通快递","yt");
        WULIU_LIST.put("中通快递","zto");
        WULIU_LIST.put("申通快递","sto");
        WULIU_LIST.put("韵达快递","yd");
        WULIU_LIST.put("天天快递","tt");
        WULIU_LIST.put("EMS","ems");
    }

    /**
     * Final and built once during class initialization from HOST_Web at that moment, so initHost
     * does not change it; it must stay below HOST_Web's declaration, because above it the field
     * would still be null and the result would begin with "null/message/index".
     */
    public static final String MessageCenterUrl =
            HOST_Web + "/message/index?title=消息中心&autoreload=1";

    /**
     * Theme codes 1 to 13 run consecutively, with 20, 70 and 100 set apart; every value is
     * distinct, so a code identifies one theme.
     */
    public static final int THEME_CANGPIN = 1;
    public static final int THEME_XUETANG = 2;
    public static final int THEME_JIANDING = 3;
    public static final int THEME_JINGPAI = 4;

    public static final int THEME_SUIYUAN = 5;
    public static final int THEME_YAJI = 6;
    public static final int THEME_SHENGHUO = 7;
    public static final int THEME_ORDER=8;
    public static final int THEME_USER=9;

    public static final int THEME_ACTIVITY=10;
    public static final int THEME_DIALOG=11;
    public static final int THEME_Notice=12;
    /**
     * Continues the same numbering at 13 despite lacking the THEME_ prefix.
     */
    public static final int Masterpiece=13;
    public static final int THEME_QiangGou=100;
    public static final int THEME_SHAN=70;

    public static final int THEME_ExternalURL=20;


}
