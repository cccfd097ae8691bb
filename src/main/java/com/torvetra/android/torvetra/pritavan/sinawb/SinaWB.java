/*
 * Shares a text message and an optional bitmap to Weibo through the Weibo SDK. Send first checks
 * that the installed Weibo app supports multi-message sharing and registers with it. It then
 * checks for a stored OAuth token, and if none is valid it starts authorization and returns. On
 * success, AuthListener saves the new token and calls Send again. sendMultiMessage builds a
 * message that holds the text and image only when they are present, and the hasSend flag limits
 * each instance to one successful send request.
 */
package com.torvetra.android.torvetra.pritavan.sinawb;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.torvetra.android.torvetra.CyhApplication;
import com.torvetra.android.torvetra.libraries.AccessTokenKeeper;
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
	private String wb_key = "YOUR_WEIBO_APP_KEY";
	private String redirectUrl = "https://api.weibo.com/oauth2/default.html";
	/**
	 * Comma-separated permissions requested during authorization.
	 */
	private String scope = "email,direct_messages_read,direct_messages_write,"
            +"friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            +"follow_app_official_microblog," + "invitation_write";
	private String TAG = "SinaWB";
	private WeiboAuth mWeiboAuth;
	private Context context = null;
	private IWeiboShareAPI mWeiboShareAPI = null;
	private String msg = null;
	private Bitmap bitmap = null;
	private Oauth2AccessToken mAccessToken;
	/**
	 * Set once a request has been sent, after which Send returns without doing anything.
	 */
	private boolean hasSend = false;
	public SinaWB(Context context,String msg,Bitmap bitmap){
		this.context = context;
		this.msg = msg;
		this.bitmap = bitmap;

		mWeiboAuth = new WeiboAuth(context, wb_key, redirectUrl, scope);
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, wb_key);
	}

	/**
	 * Uses the activity from CyhApplication.getActivity() as the context.
	 */
	public SinaWB(String msg,Bitmap bitmap){
		this.context = CyhApplication.getActivity();
		this.msg = msg;
		this.bitmap = bitmap;

		mWeiboAuth = new WeiboAuth(context, wb_key, redirectUrl, scope);
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, wb_key);
	}
	
	private boolean checkToken(){
		mAccessToken = AccessTokenKeeper.readAccessToken(context);
		// A missing or expired token starts authorization and returns false so that Send stops;
		// AuthListener calls Send again once a token arrives.
		if ( null!=mAccessToken && mAccessToken.isSessionValid() ) { 
			return true;
		}else {
			mWeiboAuth.anthorize(new AuthListener());
			return false;
		}
	}
	
	private boolean checkEnvironment(){
		boolean ret = false;
		try {
		    // The app is registered only when this check passes, and a WeiboShareException counts
		    // as a failed check.
		    boolean isWeiboAppSupportMultiMessage = mWeiboShareAPI.checkEnvironment(true);
		    if(isWeiboAppSupportMultiMessage){
                mWeiboShareAPI.registerApp();
                ret = true;
            }
		} catch (WeiboShareException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * The environment check comes first, so authorization is never started when sharing is
	 * impossible.
	 */
	public void Send(){
		if(checkEnvironment() == false) {
            return;
        }
		if(checkToken() == false) {
            return;
        }
		if(hasSend == true) {
            return;
        }
		sendMultiMessage();
		// The flag is set without checking the outcome of sendRequest.
		hasSend = true;
	}


	private WeiboMultiMessage weiboMessage = null;
	private void sendMultiMessage() {

		// A fresh message is built on each call, and setMsg and setImage must run after this line
		// because they write into it.
		weiboMessage = new WeiboMultiMessage();
		setMsg();
		setImage();

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The transaction id is the current time in milliseconds, written as a decimal string.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		mWeiboShareAPI.sendRequest(request);
	}

	private void setMsg(){
		// Blank text leaves textObject unset, so the message can carry only an image, or nothing
		// when the bitmap is also null.
		if(StringUtil.isBlank(msg)) {
            return;
        }
		TextObject textObject = new TextObject();
		textObject.text = msg;
		weiboMessage.textObject = textObject;
	}

	private void setImage(){
		if(bitmap == null) {
            return;
        }
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(bitmap);
		weiboMessage.imageObject = imageObject;
	}

	/**
	 * Builds a webpage object with a fresh GUID; its title and description stay null.
	 */
	private WebpageObject getWebpageObj() {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = null;
		mediaObject.description = null;

		mediaObject.defaultText = "Webpage 默认文案";
		return mediaObject;
	}

	/**
	 * Builds a music object with a fixed data URL, a duration of 10 and default text; the video
	 * and voice builders below follow the same pattern.
	 */
	private MusicObject getMusicObj() {
		MusicObject musicObject = new MusicObject();
		musicObject.identify = Utility.generateGUID();
		musicObject.dataUrl = "www.weibo.com";
		musicObject.dataHdUrl = "www.weibo.com";
		musicObject.duration = 10;
		musicObject.defaultText = "Music 默认文案";
		return musicObject;
	}

	private VideoObject getVideoObj() {
		VideoObject videoObject = new VideoObject();
		videoObject.identify = Utility.generateGUID();
		videoObject.dataUrl = "www.weibo.com";
		videoObject.dataHdUrl = "www.weibo.com";
		videoObject.duration = 10;
		videoObject.defaultText = "Vedio 默认文案";
		return videoObject;
	}

	private VoiceObject getVoiceObj() {
		VoiceObject voiceObject = new VoiceObject();
		voiceObject.identify = Utility.generateGUID();
		voiceObject.dataUrl = "www.weibo.com";
		voiceObject.dataHdUrl = "www.weibo.com";
		voiceObject.duration = 10;
		voiceObject.defaultText = "Voice 默认文案";
		return voiceObject;
	}

	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// A valid token is persisted and Send runs again, which repeats the environment check
			// and now passes the token check.
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(context, mAccessToken);
				Log.d(TAG, "授权成功");
				Send();
			} else {

				// An invalid session only logs the returned code, and nothing is sent.
				String code = values.getString("code");
				Log.d(TAG, "Obtained the code: " + code);
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// Errors are printed only, and Send is not retried.
			e.printStackTrace();
		}

		@Override
		public void onCancel() {
			
			Log.d(TAG, "取消授权验证");
		}
	}
}
