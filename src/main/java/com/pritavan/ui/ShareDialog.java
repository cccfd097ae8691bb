/*
 * Shows a share sheet at the bottom edge, spanning the screen width, with WeiXinShare friend and
 * circle actions, Weibo, and a cancel button. Each share reads the msg, url and img set through
 * the setters at click time. It then records a StatService event against
 * ApplicationContext.getActivity() and cancels the dialog. It never finishes an activity and
 * passes null as the activity argument to WeiXinShare.
 */
package com.pritavan.ui;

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

import com.baidu.mobstat.StatService;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.libraries.WeiXinShare;
import com.pritavan.base.ApplicationContext;
import com.pritavan.sinawb.SinaWB;
import com.pritavan.util.ScreenUtil;

import java.util.Locale;

public class ShareDialog extends Dialog {

    private TextView tv_share_to_weixin;
    private TextView tv_share_to_weixin_pyq;
    private TextView tv_share_to_weibo;
    private TextView tv_share_cancel;

    private Context context;

    private String msg;
    private String url;
    private Bitmap img;

    public ShareDialog(Context context) {
        super(context, R.style.shareDialogTheme);
        this.context = context;
    }

    /**
     * Lets the caller pick the theme; the one-argument constructor uses shareDialogTheme.
     */
    public ShareDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.el_share_dialog);

        tv_share_to_weixin = (TextView) findViewById(R.id.tv_share_to_weixin);
        tv_share_to_weixin_pyq = (TextView) findViewById(R.id.tv_share_to_weixin_pyq);
        tv_share_to_weibo = (TextView) findViewById(R.id.tv_share_to_weibo);
        tv_share_cancel = (TextView) findViewById(R.id.tv_share_cancel);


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

        // The cancel button only dismisses the dialog, with no share and no statistics event.
        tv_share_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        // Touches outside the window do not dismiss the sheet.
        this.setCanceledOnTouchOutside(false);

        // 设置位置和宽度
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Anchored to the left and bottom with full screen width; height keeps whatever the window
        // attributes already hold.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        lp.width = ScreenUtil.getWidth(); // 宽度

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
     * The drawable is cast to BitmapDrawable, so resId must name a bitmap resource; any other type
     * throws ClassCastException.
     */
    public void setImgId(int resId) {
        BitmapDrawable d = (BitmapDrawable) this.context.getResources().getDrawable(resId);
        this.img = d.getBitmap();
    }

    public void shareToWeixin(View v) {
        WeiXinShare.toFriend(this.msg, this.url, this.img, " ", null);
        // Baidu stat
        StatService.onEvent(ApplicationContext.getActivity(), "分享好友", "pass", 1);

        this.cancel();
    }

    public void shareToPengyou(View v) {
        WeiXinShare.toCircle(this.msg, this.url, this.img, " ", null);

        // Baidu stat
        StatService.onEvent(ApplicationContext.getActivity(), "分享朋友圈", "pass", 1);

        this.cancel();
    }

    public void shareToWeibo(View v) {
        // Message and URL are joined with one space, e.g. "Hi" and "x" give "Hi x"; a null field
        // prints as "null".
        String send_msg = String.format(Locale.getDefault(), "%1$s %2$s", this.msg, this.url);
        // The send may wait on authorization inside SinaWB while this sheet closes right away.
        new SinaWB(send_msg, this.img).Send();

        // Baidu stat
        StatService.onEvent(ApplicationContext.getActivity(), "分享微博", "pass", 1);

        this.cancel();
    }
}
