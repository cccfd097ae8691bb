/*
 * Shares content to WeChat through the Tencent SDK, either as a web link with title, description
 * and optional thumbnail, or as a local image file with a thumbnail. toFriend/toCircle and
 * imgToFriend/imgToCircle only choose the scene and pass on to share or imgToshare. Those build
 * the message, send one request and then close the given activity.
 */
package com.torvetra.android.torvetra.libraries;

import android.app.Activity;
import android.graphics.Bitmap;

import com.torvetra.android.torvetra.CyhApplication;
import com.pritavan.util.ImageUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeiXinShare {
    /**
     * Private so the class is used only through its static methods.
     */
    private WeiXinShare() {

    }

    public static void toFriend(String title, String shareUrl, Bitmap media, String description, Activity finish) {
        share(0, title, shareUrl, media, description, finish);
    }

    public static void toCircle(String title, String shareUrl, Bitmap media,String description, Activity finish) {
        share(1, title, shareUrl, media, description, finish);
    }

    /**
     * Scene 0 targets a chat session and every other value targets the timeline, so 1 and, for
     * example, 5 both post to the timeline. The thumbnail step is skipped when media is null.
     */
    public static void share(int scene,String title, String shareUrl, Bitmap media,String description, Activity finish) {
        IWXAPI api = WXAPIFactory.createWXAPI(CyhApplication.GetInstance(), "YOUR_WEIXIN_APP_ID");
        api.registerApp("YOUR_WEIXIN_APP_ID");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        if(media != null) {
            msg.setThumbImage(ImageUtil.scaleImageBySameRatio(media, 100, 100));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds tags the request as its transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = (scene == 0) ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
        // The activity is closed right after the request is handed to the SDK, without waiting for
        // any result; null keeps it open.
        if (finish != null) {
            finish.finish();
        }
    }

    /**
     * 发送图片给微信好友
     */
    public static void imgToFriend(String path, Bitmap thumb, Activity finish) {
        imgToshare(0, path, thumb, finish);
    }

    /**
     * 发送图片给朋友圈
     */
    public static void imgToCircle(String path, Bitmap thumb, Activity finish) {
        imgToshare(1, path, thumb, finish);
    }

    /**
     * Same scene rule as share, but the payload is the image at path, and the thumbnail is built
     * from thumb with 250 by 250 arguments instead of 100.
     */
    public static void imgToshare(int scene, String path, Bitmap thumb, Activity finish) {
        IWXAPI api = WXAPIFactory.createWXAPI(CyhApplication.GetInstance(), "YOUR_WEIXIN_APP_ID");
        api.registerApp("YOUR_WEIXIN_APP_ID");
        WXImageObject imageObj = new WXImageObject();
        imageObj.imagePath = path;
        WXMediaMessage msg = new WXMediaMessage(imageObj);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        msg.setThumbImage(ImageUtil.scaleImageBySameRatio(thumb, 250, 250));
        // The "img" prefix marks image requests apart from link shares that are sent in the same
        // millisecond.
        req.transaction = "img" + String.valueOf(System.currentTimeMillis());
        req.scene = (scene == 0) ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
        if (finish != null) {
            finish.finish();
        }
    }
}
