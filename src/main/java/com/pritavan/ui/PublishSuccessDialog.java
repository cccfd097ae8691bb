/*
 * Shows a full-screen dialog after publishing, with a Complete button and share actions for
 * WeiXinShare friends, WeiXinShare circle and Weibo. Callers set msg, url and img through the
 * setters before a button is pressed, because the share methods read those fields at click time.
 * When activityToClose is set, Complete and the Weibo share finish it, and both WeiXinShare calls
 * receive it. Complete cancels the dialog and then runs the optional IAfterComplete callback.
 */
package com.pritavan.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.libraries.GradientNavigationTextView;
import com.torvetra.android.torvetra.libraries.WeiXinShare;
import com.pritavan.sinawb.SinaWB;
import com.pritavan.util.ScreenUtil;

import java.util.Locale;

public class PublishSuccessDialog extends Dialog {

    /**
     * Optional and public; when left null, no activity is finished.
     */
    public Activity activityToClose = null;

    private Context context;
    private GradientNavigationTextView gtv_publish_complete;
    private TextView tv_share_to_weixin;
    private TextView tv_share_to_weixin_pyq;
    private TextView tv_share_to_weibo;

    private String msg;
    private String url;
    private Bitmap img;

    public PublishSuccessDialog(Context context) {
        super(context, R.style.shareDialogTheme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.el_publish_dialog);

        gtv_publish_complete = (GradientNavigationTextView) findViewById(R.id.gtv_publish_complete);
        tv_share_to_weixin = (TextView) findViewById(R.id.tv_share_to_weixin);
        tv_share_to_weixin_pyq = (TextView) findViewById(R.id.tv_share_to_weixin_pyq);
        tv_share_to_weibo = (TextView) findViewById(R.id.tv_share_to_weibo);

        // Finishes activityToClose first, then onComplete cancels this dialog and runs the
        // callback.
        gtv_publish_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( PublishSuccessDialog.this.activityToClose != null ) {
                    PublishSuccessDialog.this.activityToClose.finish();
                }
                onComplete(v);
            }
        });

        tv_share_to_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWeixin(v);
            }
        });

        tv_share_to_weixin_pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToPengyou(v);
            }
        });

        tv_share_to_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWeibo(v);
            }
        });

        // Touches outside the window do not dismiss the dialog.
        this.setCanceledOnTouchOutside(false);

        // 设置全屏
        Window dialogWindow = this.getWindow();
        // Width and height come from ScreenUtil, so the centred window covers the screen.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        lp.width = ScreenUtil.getWidth(); // 宽度
        lp.height = ScreenUtil.getHeight(); // 高度

        dialogWindow.setAttributes(lp);
    }

    public void setMsg(String _msg) {
        this.msg = _msg;
    }

    public void setUrl(String _url) {
        this.url = _url;
    }

    public void setImg(Bitmap _img) {
        this.img = _img;
    }

    /**
     * The drawable is cast to BitmapDrawable, so resId must name a bitmap resource; any other
     * drawable type throws ClassCastException.
     */
    public void setImgId(int resId) {
        BitmapDrawable d = (BitmapDrawable) this.context.getResources().getDrawable(resId);
        this.img = d.getBitmap();
    }

    public void shareToWeixin(View v) {
        // Closes the dialog right after handing off to WeiXinShare; activityToClose is passed
        // along here, not finished.
        WeiXinShare.toFriend(this.msg, this.url, this.img, " ", this.activityToClose);
        this.cancel();
    }

    public void shareToPengyou(View v) {
        WeiXinShare.toCircle(this.msg, this.url, this.img, " ", this.activityToClose);
        this.cancel();
    }

    public void shareToWeibo(View v) {
        // Joins the message and URL with one space, e.g. msg "Hi" and url "x" give "Hi x"; a null
        // field prints as "null".
        String send_msg = String.format(Locale.getDefault(), "%1$s %2$s", this.msg, this.url);
        // SinaWB either sends now or after authorization; this dialog finishes the activity and
        // closes without waiting for either.
        new SinaWB(send_msg, this.img).Send();
        if ( this.activityToClose != null ) {
            this.activityToClose.finish();
        }
        this.cancel();
    }

    /**
     * Callback that onComplete runs after the dialog is cancelled.
     */
    public interface IAfterComplete {
        void onAfterComplete();
    }
    private IAfterComplete i_after_complete = null;
    public void setOnAfterComplete(IAfterComplete callback) {
        this.i_after_complete = callback;
    }
    /**
     * Cancels first, then calls the callback if one is set; with no callback it only cancels.
     */
    public void onComplete(View v) {
        this.cancel();
        // 完成时的需要执行的事件
        if ( this.i_after_complete != null ) {
            this.i_after_complete.onAfterComplete();
        }
    }
}
