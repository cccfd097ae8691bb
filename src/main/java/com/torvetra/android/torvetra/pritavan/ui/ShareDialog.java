/*
 * Shows a bottom-anchored share sheet that sends the caller-supplied title, link, description and
 * image to WeiXinShare friends or circle, SinaWB, QQ or Qzone, or copies the link. Callers set the
 * content through the setters before showing the dialog; the bitmap img feeds WeiXinShare and
 * SinaWB, while the string imgurl feeds only QQ. Every share target also calls sendDataToServer,
 * which reports the share to the current live room over the shared RTMPBaseActivity socket; the
 * copy and cancel buttons do not report. Each button closes the dialog, either directly or inside
 * its share method.
 */
package com.torvetra.android.torvetra.pritavan.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.androidex.utils.ScreenUtil;
import com.androidex.utils.ToastUtil;
import com.torvetra.android.torvetra.CyhApplication;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.libraries.WeiXinShare;
import com.torvetra.android.torvetra.live.LiveMessage;
import com.torvetra.android.torvetra.live.RTMPBaseActivity;
import com.torvetra.android.torvetra.model.UserModel;
import com.pritavan.sinawb.SinaWB;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Locale;

import org.json.JSONObject;

public class ShareDialog extends Dialog {
    private String msg;
    private String url;
    private String imgurl;
    private Bitmap img;
    private String desc;
    private Context context;
    private TextView tv_share_to_weixin, tv_share_to_weixin_pyq, tv_share_to_weibo, tv_share_cancel, tv_share_to_qq, tv_share_to_qq_zone, tv_share_copy;
    /**
     * Created only by the single-argument constructor; ShareToQQ calls it.
     */
    Tencent mTencent = null;
    protected final String ACTION_SHARE = "分享";

    public ShareDialog(Context context) {
        super(context, R.style.shareDialogTheme);
        this.context = context;
        this.mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.context.getApplicationContext());
    }

    public ShareDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.el_share_dialog);
        tv_share_to_weixin = (TextView) findViewById(R.id.tv_share_to_weixin);
        tv_share_to_weixin_pyq = (TextView) findViewById(R.id.tv_share_to_weixin_pyq);
        tv_share_to_weibo = (TextView) findViewById(R.id.tv_share_to_weibo);
        tv_share_cancel = (TextView) findViewById(R.id.tv_share_cancel);
        tv_share_to_qq = (TextView) findViewById(R.id.tv_share_to_qq);
        tv_share_to_qq_zone = (TextView) findViewById(R.id.tv_share_to_qq_zone);
        tv_share_copy=(TextView) findViewById(R.id.tv_share_copy);

        // 分享给朋友
        tv_share_to_qq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Type 0 is a plain QQ share and type 1 also asks to open Qzone; the room is
                // notified before the sheet closes.
                ShareToQQ(0);
                sendDataToServer();
                cancel();
            }
        });
        // 分享到空间
        tv_share_to_qq_zone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareToQQ(1);
                sendDataToServer();
                cancel();
            }
        });
        // 复制链接
        tv_share_copy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the legacy text ClipboardManager, which takes the url as plain text; a null
                // url is passed through unchanged.
                ClipboardManager cmbs = (android.text.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmbs.setText(url);
                ToastUtil.showShort("已复制链接");
                cancel();
            }
        });
        // 微信分享
        tv_share_to_weixin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // shareToWeixin already cancels the dialog, so the room is notified after the
                // sheet closes.
                shareToWeixin(v);
                sendDataToServer();
            }
        });
        // 微信朋友圈分享
        tv_share_to_weixin_pyq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareToPengyou(v);
                sendDataToServer();
            }
        });
        // 微博分享
        tv_share_to_weibo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareToWeibo(v);
                sendDataToServer();
            }
        });
        // 取消分享
        tv_share_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        // The sheet cannot be dismissed by tapping outside it; it sits at the bottom-left and
        // spans the full screen width, keeping its layout height.
        this.setCanceledOnTouchOutside(false);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        lp.width = ScreenUtil.getWidth();
        dialogWindow.setAttributes(lp);
    }

    /**
     * Tells the live room the viewer is in; outside a room (no socket) there is no one to tell.
     */
    private void sendDataToServer() {
        if (RTMPBaseActivity.mWebSocket == null) return; // not in a live room
        LiveMessage message = new LiveMessage(UserModel.currentUser())
                .setRoomId(RTMPBaseActivity.mRoomId)
                .setMsgType(LiveMessage.MsgType.ShareLive)
                .setShare();
        RTMPBaseActivity.mWebSocket.send(message.toJsonString());
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImg(Bitmap img) {
        this.img = img;
    }

    /**
     * The QQ share uses this image URL, while the WeiXinShare and SinaWB shares use the bitmap
     * from the other setImg.
     */
    public void setImg(String img) {
        this.imgurl=img;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImgId(int id) {
        this.img = ((BitmapDrawable)context.getResources().getDrawable(id)).getBitmap();
    }

    public void shareToWeixin(View v) {
        // desc gets a trailing space here, so desc "Hi" is sent as "Hi "; no activity is passed
        // on.
        WeiXinShare.toFriend(this.msg, this.url, this.img, this.desc+" ", null);
        this.cancel();
    }

    public void shareToPengyou( View v) {
        WeiXinShare.toCircle(this.msg, this.url, this.img, this.desc+" ", null);
        this.cancel();
    }

    public void shareToWeibo( View v) {
        // Formats the message as "msg url" with one space, and it must be final so the Runnable
        // can use it.
        final String send_msg = String.format(Locale.getDefault(), "%1$s %2$s",  this.msg, this.url);
        ((Activity) this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new SinaWB(context, send_msg, img).Send();
            }
        });
        this.cancel();
    }

    /**
     * Builds the QQShare parameter bundle from the current fields and opens the share from the
     * activity returned by CyhApplication.getActivity(), not from this dialog's context.
     */
    private void ShareToQQ( int type) {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        // Any type other than 1 leaves out the Qzone flag and shares to QQ only.
        if(type == 1)
            params.putInt(QQShare.SHARE_TO_QQ_EXT_INT,QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, msg);//标题
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, desc);//内容
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);//链接
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgurl);//图片链接
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "藏友汇");//app名字
        mTencent.shareToQQ((Activity)CyhApplication.getActivity(),params,new BaseUiListener());
    }

    /**
     * Only shows a toast for success, error or cancel; the response and error details are not
     * used.
     */
    private class BaseUiListener implements IUiListener {

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onComplete(Object response) {
            ToastUtil.showShort("分享成功");
        }

        @Override
        public void onError(UiError e) {
            ToastUtil.showShort("分享失败");
        }

        @Override
        public void onCancel() {
            ToastUtil.showShort("分享取消");
        }
    }
}
