/*
 * Shares a text message and an optional bitmap to Weibo through the Weibo share SDK, and
 * authorizes first when no valid stored token exists. Send checks the share environment and then
 * the token. If the token check has to start authorization instead, AuthListener stores the
 * returned token and calls Send again, and that second call sends. The hasSend flag lets each
 * instance send at most once through Send. sendMultiMessage creates a new WeiboMultiMessage that
 * setMsg and setImage then fill, so they must run after it is created.
 */
package com.pritavan.sinawb;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.torvetra.android.torvetra.libraries.AccessTokenKeeper;
import com.pritavan.base.ApplicationContext;
import com.pritavan.util.StringUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.VoiceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.exception.WeiboShareException;
import com.sina.weibo.sdk.utils.Utility;

public class SinaWB {
    private String TAG = "SinaWB";
    // 微博 Web 授权类，提供登录等功能
    private WeiboAuth mWeiboAuth;
    // 获取到的Token凭证
    private Oauth2AccessToken mAccessToken;

    private Context context = null;
    private IWeiboShareAPI mWeiboShareAPI = null;

    private String msg = null;
    private Bitmap bitmap = null;

    /**
     * Set after the first request goes out; later Send calls, including the one made by
     * AuthListener, skip the send once it is true.
     */
    private boolean hasSend = false;

    /**
     * Created again on each sendMultiMessage call; setMsg and setImage write into it, so it must
     * exist before they run.
     */
    private WeiboMultiMessage weiboMessage = null;

	/**
	 * Uses the given context for both the authorizer and the share API.
	 */
	public SinaWB(Context context, String msg, Bitmap bitmap) {
        this.context = context;
        this.msg = msg;
        this.bitmap = bitmap;

        mWeiboAuth = new WeiboAuth(context, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context,
                "YOUR_WEIBO_APP_KEY");
    }

    /**
     * Same as the other constructor, but takes its context from ApplicationContext.getActivity(),
     * so that call must return a usable activity when this object is built.
     */
    public SinaWB(String msg, Bitmap bitmap) {
        this.context = ApplicationContext.getActivity();
        this.msg = msg;
        this.bitmap = bitmap;

        mWeiboAuth = new WeiboAuth(context, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context,
                "YOUR_WEIBO_APP_KEY");
    }

    /**
     * Returns true only when a stored token exists and its session is valid; otherwise it starts
     * authorization and returns false at once, leaving the send to AuthListener.onComplete.
     */
    private boolean checkToken(){
        boolean flag = false;

        // Reads the token from storage on every check, so a token saved by AuthListener is picked
        // up on the next Send.
        mAccessToken = AccessTokenKeeper.readAccessToken(this.context);
        if(mAccessToken != null && mAccessToken.isSessionValid()){
            flag = true;
        }else{
            this.mWeiboAuth.anthorize(new AuthListener());
        }

        return flag;
    }

    /**
     * Returns true only when the SDK reports a usable environment and registerApp has been
     * reached; a WeiboShareException is printed and gives false.
     */
    private boolean checkEnvironment(){
        boolean flag = false;

        try {
            if(mWeiboShareAPI.checkEnvironment(true)){
                // Registration happens only after a passing environment check, and before any
                // request is sent.
                mWeiboShareAPI.registerApp();

                flag = true;
            }
        } catch (WeiboShareException e) {
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * Order is environment, then token, then send; a false token check ends this call, and the
     * send happens later when authorization completes and calls Send again.
     */
    public void Send(){
        // 检查发送环境是否ok
        boolean flag_em = checkEnvironment();
        if(flag_em){
            // 检查Token
            boolean flag_token = checkToken();
            // checkToken runs before hasSend is read, so every call still reads the stored token
            // even after a send.
            if(flag_token && !this.hasSend){
                // 发送微博
                sendMultiMessage();

                // 记录已经发送
                this.hasSend = true;
            }
        }
    }

    /**
     * Builds the message, fills text and image, wraps it in a request and hands it to the share
     * API in one step.
     */
    private void sendMultiMessage(){
        this.weiboMessage = new WeiboMultiMessage();

        // 设置文字
        setMsg();

        // 设置图片
        setImage();

		// 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        // If msg is blank and bitmap is null, the message goes out with neither text nor image
        // set.
        request.multiMessage = weiboMessage;

		// 发送请求消息到微博
        mWeiboShareAPI.sendRequest(request);
    }

    /**
     * Sets text only when StringUtil.isBlank says msg is not blank; otherwise textObject stays
     * unset.
     */
    private void setMsg(){
        if ( !StringUtil.isBlank(this.msg ) ) {
            TextObject textObject = new TextObject();
            textObject.text = this.msg;
            this.weiboMessage.textObject = textObject;
        }
    }

    /**
     * Attaches the bitmap only when it is non-null; a null bitmap leaves imageObject unset.
     */
    private void setImage(){
        if ( this.bitmap != null ) {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(this.bitmap);
            this.weiboMessage.imageObject = imageObject;
        }
    }

    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        // Each call gets a new GUID as identify, while title and description are left null.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = null;
        mediaObject.description = null;
		mediaObject.defaultText = "Webpage 默认文案";
        return mediaObject;
    }

    /**
     * Builds a music object with a new GUID, fixed data URLs, a duration of 10 and fixed default
     * text.
     */
    private MusicObject getMusicObj() {
        // 创建媒体消息
        MusicObject musicObject = new MusicObject();
        musicObject.identify = Utility.generateGUID();
        musicObject.dataUrl = "www.weibo.com";
        musicObject.dataHdUrl = "www.weibo.com";
        musicObject.duration = 10;
		musicObject.defaultText = "Music 默认文案";

        return musicObject;
    }

    /**
     * Same shape as getMusicObj, for video: new GUID, fixed URLs, duration 10 and fixed default
     * text.
     */
    private VideoObject getVideoObj() {
        // 创建媒体消息
        VideoObject videoObject = new VideoObject();
        videoObject.identify = Utility.generateGUID();
        videoObject.dataUrl = "www.weibo.com";
        videoObject.dataHdUrl = "www.weibo.com";
        videoObject.duration = 10;
        videoObject.defaultText = "Vedio 默认文案";

        return videoObject;
    }
    /**
     * Same shape as getMusicObj, for voice: new GUID, fixed URLs, duration 10 and fixed default
     * text.
     */
    private VoiceObject getVoiceObj() {
        // 创建媒体消息
        VoiceObject voiceObject = new VoiceObject();
        voiceObject.identify = Utility.generateGUID();
        voiceObject.dataUrl = "www.weibo.com";
        voiceObject.dataHdUrl = "www.weibo.com";
        voiceObject.duration = 10;
        voiceObject.defaultText = "Voice 默认文案";

        return voiceObject;
    }

    /**
     * Receives the result of the authorization started in checkToken; a valid token is saved and
     * Send is run again.
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                // 保存 Token
                AccessTokenKeeper.writeAccessToken(SinaWB.this.context, mAccessToken);
                Log.d(TAG, "授权成功");
                // 发微博
                SinaWB.this.Send();
            } else {
                // 授权返回了 code 而不是有效的 Token
                Log.d(TAG, "Obtained an authorization code");
            }
        }

        /**
         * Cancelling only logs; nothing is sent and hasSend stays false.
         */
        @Override
        public void onCancel() {
            Log.d(TAG, "取消授权验证");
        }

        /**
         * Errors are only printed; no send follows.
         */
        @Override
        public void onWeiboException(WeiboException e) {
            e.printStackTrace();
        }
    }
}
