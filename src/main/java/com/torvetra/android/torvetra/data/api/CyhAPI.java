/*
 * Declares the app's HTTP endpoints for Retrofit with RxJava, and each method returns an rx
 * Observable of the parsed response. Form-encoded POST methods send their map as form fields, GET
 * methods send their arguments as query parameters, and img_upload sends a multipart part named
 * "image". Responses are wrapped in SRModel, except registration and login, which use TSRModel.
 * The endpoints cover SMS codes, registration, login, third-party login, content, chat, orders,
 * payment and profile updates.
 */
package com.torvetra.android.torvetra.data.api;

import com.torvetra.android.torvetra.model.CategoryAllModel;
import com.torvetra.android.torvetra.model.CategoryModel;
import com.torvetra.android.torvetra.model.ChanMusicModel;
import com.torvetra.android.torvetra.model.ExternaLoginCodeModel;
import com.torvetra.android.torvetra.model.HomeModel;
import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.model.MastRightModel;
import com.torvetra.android.torvetra.model.MasterpieceModel;
import com.torvetra.android.torvetra.model.PayModel;
import com.torvetra.android.torvetra.model.PingPayModel;
import com.torvetra.android.torvetra.model.PopChatModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.model.TSRModel;
import com.torvetra.android.torvetra.model.UserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

import rx.Observable;

/**
 * Query and part names are sent exactly as written, so they must match the server's spelling. For
 * example, live_watch sends "Id" with a capital letter, while item_getitembyid sends "id".
 * add_cart takes integer values, which are turned into form fields. message_chatwithjiarennew
 * calls the /api/chat/popchat path despite its name.
 */
public interface CyhAPI {

    /**
     * 发送验证码
     */
    @FormUrlEncoded
    @POST("/api/common/sms/sendvalidcode")
    Observable<SRModel<String>> sms_sendregvalidcode(
            @FieldMap Map<String, String> params
    );
    /**
     * 验证验证码
     */
    @FormUrlEncoded
    @POST("/api/common/sms/checkvalidcode")
    Observable<SRModel<String>> sms_checkvalidcode(
            @FieldMap Map<String, String> params
    );



    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("/api/user/reg")
    Observable<TSRModel<UserModel>> user_reg(
            @FieldMap Map<String, String> params
    );

    /**
     * 绑定第三方登录用户
     */
    @FormUrlEncoded
    @POST("/api/user/bindexternaluser")
    Observable<SRModel<UserModel>> user_bindexternaluser(
            @FieldMap Map<String, String> params
    );
    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("/api/user/login")
    Observable<TSRModel<UserModel>> user_login(
            @FieldMap Map<String, String> params
    );


    /**
     * 推送通知点击
     */
    @GET("/api/common/remotenotifyclick")
    Observable<SRModel<String>> common_remotenotifyclick(
            @Query("c") String c
    );

    /**
     * 充值
     */
    @FormUrlEncoded
    @POST("/api/vmoney/recharge")
    Observable<SRModel<String>> order_pay_cz(
            @FieldMap Map<String, String> params
    );

    /**
     * 上传图片，返回图片地址
     */
    @Multipart
    @POST("/api/common/img/upload")
    Observable<SRModel<String>> img_upload(
            @Part("image") TypedFile image
    );


    /**
     * 获取订单验证码
     */
    @FormUrlEncoded
    @POST("/api/common/sms/sendordervalidcode")
    Observable<SRModel<String>> sms_sendordervalidcode(
            @FieldMap Map<String, String> params
    );
    /**
     * 获取主页内容
     */
    @GET("/api/home")
    Observable<SRModel<HomeModel>> home(
    );
    /**
     * 获取item的详细内容
     */
    @GET("/api/item/getitembyid")
    Observable<SRModel<ItemModel>> item_getitembyid(
            @Query("id") int id
    );
    /**
     * 获取大师作品的详细内容
     */
    @GET("/api/masterpiece/getmitembyid")
    Observable<SRModel<MasterpieceModel>> item_getmitembyid(
            @Query("id") int id
    );
    /**
     * 获取发布内容的详细内容
     */
    @GET("/api/item/getpubconentbyid")
    Observable<SRModel<ItemModel>> item_getpubconentbyid(
            @Query("id") int id,
            @Query("theme") int theme
    );
    /**
     * 发布内容
     */
    @FormUrlEncoded
    @POST("/api/item/pubcontent")
    Observable<SRModel<ItemModel>> item_pubcontent(
            @FieldMap Map<String, String> params
    );
    /**
     * masterpiece获取分类
     */
    @GET("/api/masterpiece/getcategory")
    Observable<SRModel<CategoryModel[]>> mast_getcategory(
    );
    /**
     * 获取分类
     */
    @GET("/api/item/getcategory")
    Observable<SRModel<CategoryAllModel>> item_getcategory(

    );

    /**
     * 创建大师作品
     */
    @FormUrlEncoded
    @POST("/api/masterpiece/pubcontent")
    Observable<SRModel<MasterpieceModel>> masterpiece_pubcontent(
            @FieldMap Map<String, String> params
    );
    /**
     * 观看直播
     */
    @GET("/api/live/watch")
    Observable<SRModel<String>> live_watch(
        @Query("Id") int id
    );


    /**
     * 增加视频被观看次数
     */
    @GET("/api/masterpiece/addvideocount")
    Observable<SRModel<Boolean>> mstp_addvideocount(
            @Query("mid") int mid,
            @Query("userid") int userid,
            @Query("tid") int tid
    );
    /**
     * 获取视频上传所需的签名信息
     */
    @GET("/api/video/getsignature")
    Observable<SRModel<String>> video_getsignature(
            @Query("filename") String filename
    );
    /**
     * 获取音乐列表
     */
    @GET("/api/common/music/getlist")
    Observable<SRModel<ChanMusicModel[]>> music_getlist(
        @Query("categoryid") String categoryid
    );
    /**
     * 获取聊天弹窗信息
     */
    @GET("/api/chat/popchat")
    Observable<SRModel<PopChatModel>> message_chatwithjiarennew(
            @Query("touserid") int touserid,
            @Query("extratype") int extratype,
            @Query("extraid") int extraid,
            @Query("extratext") String extratext
    );

    /**
     *获取大师作品权益信息
     */
    @GET("/api/masterpiece/getright")
    Observable<SRModel<MastRightModel>> masterpiece_right(
            @Query("userid") String userid
    );
    /**
     * 获取用户信息
     */
    @FormUrlEncoded
    @POST("/api/user/getuser")
    Observable<SRModel<UserModel>> user_getuser(
            @FieldMap Map<String, String> params
    );

    /**
     * 发送聊天消息
     */
    @FormUrlEncoded
    @POST("/api/message/sendchat")
    Observable<SRModel<String>> message_sendchat(
            @FieldMap Map<String, String> params
    );
    /**
     * 更新未读消息数
     */
    @FormUrlEncoded
    @POST("/api/chat/updateunreadnum")
    Observable<SRModel<String>> chat_updateunreadnum(
            @FieldMap Map<String, String> params
    );
    /**
     * 获取当前账户聊过天的所有好友uid列表
     */
    @GET("/api/chat/getchatuseruids")
    Observable<SRModel<ArrayList<String>>> chat_getchatuseruids(

    );
    /**
     * 登出账户
     */
    @FormUrlEncoded
    @POST("/api/user/logout")
    Observable<SRModel<String>> user_logout(
            @FieldMap Map<String, String> params
    );

    /**
     * 更改账户信息
     */
    @FormUrlEncoded
    @POST("/api/user/updateprofile")
    Observable<SRModel<String>> user_updateprofile(
            @FieldMap Map<String, String> params
    );


    /**
     * 微博登录
     */

    @GET("/api/user/loginsinaweibo")
    Observable<SRModel<ExternaLoginCodeModel>> user_loginsinaweibo(
            @Query("uid") String uid,
            @Query("access_token") String access_token
    );

    /**
     * 微信登录
     */

    @GET("/api/user/loginwx")
    Observable<SRModel<ExternaLoginCodeModel>> user_loginwx(
            @Query("code") String code
    );



    /**
     * 添加评论
     */

    @FormUrlEncoded
    @POST("/api/comment/add")
    Observable<SRModel<String>> comment_add(
            @FieldMap Map<String, String> params
    );

    /**
     * 重置密码
     */

    @FormUrlEncoded
    @POST("/api/user/resetpsw")
    Observable<SRModel<String>> user_resetpsw(
            @FieldMap Map<String, String> params
    );

    /**
     * 加入购物车
     */

    @FormUrlEncoded
    @POST("/api/order/cart/add")
    Observable<SRModel<Integer>> add_cart(
            @FieldMap Map<String, Integer> params
    );


    /**
     * 更新物流信息
     */

    @FormUrlEncoded
    @POST("/api/order/updateexpress")
    Observable<SRModel<String>> order_updateexpress(
            @FieldMap Map<String, String> params
    );

    /**
     * 商品付款前获取订单信息
     */
    @FormUrlEncoded
    @POST("/api/order/paybefore")
    Observable<SRModel<PayModel>> order_paybefore(
            @FieldMap Map<String, String> params
    );

    /**
     * 获取付款码
     */
    @FormUrlEncoded
    @POST("/api/order/paycode")
    Observable<SRModel<String>> order_paycode(
            @FieldMap Map<String, String> params
    );



    /**
     * 获取ping++支付信息
     */
    @FormUrlEncoded
    @POST("/api/order/pay")
    Observable<SRModel<PingPayModel>> order_pay(
            @FieldMap Map<String, String> params
    );

    /**
     * 添加鉴定
     */

    @FormUrlEncoded
    @POST("/api/item/addjianding")
    Observable<SRModel<String>> item_addjianding(
            @FieldMap Map<String, String> params
    );
}
