/*
 * Shows a full-screen dialog after a publish that offers to share to WeiXinShare friends,
 * WeiXinShare circle or SinaWB, or to finish. Callers must call the setters before a button is
 * tapped, because the share methods read msg, url and img at click time. activityToClose, when
 * set, is finished by the complete button and by the SinaWB share, and is passed to both
 * WeiXinShare calls. After the complete button, the optional IAfterComplete callback runs once the
 * dialog is cancelled.
 */
package com.torvetra.android.torvetra.pritavan.ui;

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

import com.androidex.utils.ScreenUtil;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.libraries.GradientNavigationTextView;
import com.torvetra.android.torvetra.libraries.WeiXinShare;
import com.torvetra.android.torvetra.pritavan.sinawb.SinaWB;

import java.util.Locale;

public class PublishSuccessDialog extends Dialog {
    /**
     * Can be null; each path that finishes this activity checks for null first.
     */
    public Activity activityToClose = null ;
    private String msg;
    private String url;
    private Bitmap img;
    private Context context;
    private TextView tv_share_to_weixin, tv_share_to_weixin_pyq, tv_share_to_weibo;
    private GradientNavigationTextView gtv_publish_complete;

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

        // 发表完成
        gtv_publish_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity is finished before onComplete, so the callback runs after that
                // activity has been asked to finish.
                if(activityToClose != null) {
                    activityToClose.finish();
                }
                onComplete(v);
            }
        });
        // 微信
        tv_share_to_weixin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareToWeixin(v);
            }
        });
        // 朋友圈
        tv_share_to_weixin_pyq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareToPengyou(v);
            }
        });
        // 微博
        tv_share_to_weibo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareToWeibo(v);
            }
        });
        // The dialog cannot be dismissed by touching outside it, and its window is sized to the
        // full screen reported by ScreenUtil.
        this.setCanceledOnTouchOutside(false);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = ScreenUtil.getWidth();
        lp.height = ScreenUtil.getHeight();
        dialogWindow.setAttributes(lp);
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
     * Throws ClassCastException if the drawable with this id is not a BitmapDrawable.
     */
    public void setImgId(int id) {
        this.img = ((BitmapDrawable)context.getResources().getDrawable(id)).getBitmap();
    }

    public void shareToWeixin(View v) {
        // The single space is passed as the description, and activityToClose is handed over rather
        // than finished here.
        WeiXinShare.toFriend(this.msg, this.url, this.img, " ", activityToClose);
        this.cancel();
    }

    public void shareToPengyou(View v) {
        WeiXinShare.toCircle(this.msg, this.url, this.img, " ", activityToClose);
        this.cancel();
    }

    public void shareToWeibo(View v) {
        // Joins message and link with one space: msg "Done" and url "u" give "Done u"; a field
        // that was never set prints as "null".
        String send_msg = String.format(Locale.getDefault(), "%1$s %2$s", this.msg, this.url);
        new SinaWB(context, send_msg, this.img).Send();
        if(activityToClose != null) {
            activityToClose.finish();
        }
        this.cancel();
    }

    /**
     * Cancels first, then runs the callback if one was registered with setOnAfterComplete.
     */
    public void onComplete(View v) {
        this.cancel();
        if(i_after_complete != null) {
            i_after_complete.onAfterComplete();
        }
    }

    public interface IAfterComplete {
        void onAfterComplete();
    }

    /**
     * Holds at most one callback; a later setOnAfterComplete call replaces the earlier one.
     */
    private IAfterComplete i_after_complete = null;
    public void setOnAfterComplete(IAfterComplete after_complete) {
        this.i_after_complete = after_complete;
    }
}
