/*
 * Shows a screenshot image and offers to share it through WeiXinShare friend and circle targets,
 * SinaWB, and two Tencent QQ targets. The image's file path arrives as the "imagepath" intent
 * extra. onCreate inflates the layout, binds the views, reads the path and creates the Tencent
 * client, then wires all six clickable views to onClick. The bitmap loaded from the path is what
 * the WeiXinShare and SinaWB routes send, while the QQ routes pass only the file path.
 */
package com.torvetra.android.torvetra.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidex.utils.ToastUtil;
import com.torvetra.android.torvetra.CyhApplication;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.libraries.WeiXinShare;
import com.pritavan.sinawb.SinaWB;
import com.pritavan.util.ImageUtil;
import com.joanzapata.iconify.widget.IconTextView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Locale;

import org.json.JSONObject;

public class ScreenShotShareActivity extends Activity implements View.OnClickListener{
    /**
     * Stays null when the path is empty, so the WeiXinShare and SinaWB shares then receive a null
     * bitmap.
     */
    private Bitmap bitmap;
    private String mPath = "";
    Tencent mTencent = null;
    @BindView(R.id.iv_screen) ImageView iv_screen;

    @BindView(R.id.itv_close) IconTextView itv_close;
    @BindView(R.id.iv_wechat) ImageView iv_wechat;
    @BindView(R.id.iv_wechat_pyq) ImageView iv_wechat_pyq;
    @BindView(R.id.iv_sina) ImageView iv_sina;
    @BindView(R.id.iv_qq) ImageView iv_qq;
    @BindView(R.id.iv_qqkj) ImageView iv_qqkj;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks the views up in
        // the window's decor view.
        setContentView(R.layout.activity_screen_share);

        CyhApplication.GetInstance().init(this);
        ButterKnife.bind(this);


        mPath = getIntent().getStringExtra("imagepath");
        // Created before initView wires the clicks, so ImgShareToQQ always finds mTencent set.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        initView();
    }

    private void initView() {
        // An empty path skips loading and leaves the preview blank.
        if (!mPath.equals("")){
            bitmap = ImageUtil.getBitmaoFromFile(mPath);
            iv_screen.setImageBitmap(bitmap);
        }
        itv_close.setOnClickListener(this);
        iv_wechat.setOnClickListener(this);
        iv_wechat_pyq.setOnClickListener(this);
        iv_sina.setOnClickListener(this);
        iv_qq.setOnClickListener(this);
        iv_qqkj.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.itv_close:
                finish();
                break;
            case R.id.iv_wechat:
                WeiXinShare.imgToFriend(mPath, bitmap, null);
                finish();
                break;
            case R.id.iv_wechat_pyq:
                WeiXinShare.imgToCircle(mPath, bitmap, null);
                finish();
                break;
            case R.id.iv_sina:
                // Unlike the other share buttons, the Weibo branch does not call finish, so this
                // activity stays open.
                shareToWeibo();
                break;
            case R.id.iv_qq:
                ImgShareToQQ(0);
                finish();
                break;
            case R.id.iv_qqkj:
                ImgShareToQQ(1);
                finish();
                break;
            default:
                break;
        }
    }

    private void ImgShareToQQ(int cflag) {//0为qq分享，1为qq空间分享

        Bundle bundle = new Bundle();
        // 5: 图片分享类型
        bundle.putInt("req_type", 5);
        // Only cflag 1 adds the extra; any other value shares the same way as 0.
        if (cflag == 1){
            bundle.putInt("cflag", 1);
        }
        bundle.putString("imageLocalUrl", mPath);

        // Each listener callback reports the outcome only as a short toast.
        mTencent.shareToQQ(this, bundle, new ScreenShotShareActivity.BaseUiListener());
    }



    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            ToastUtil.showShort("分享成功");
            return;
        }
        @Override
        public void onError(UiError e) {

            ToastUtil.showShort("分享失败");
        }
        @Override
        public void onCancel() {
            ToastUtil.showShort("分享取消");
        }
        protected void doComplete(JSONObject values) {

        }
    }

    public void shareToWeibo() {

        // The "%1$s" pattern inserts its single argument unchanged, so defaultContent equals that
        // literal.
        String defaultContent = String.format(Locale.getDefault(), "%1$s", "藏友汇");
        SinaWB sinaWB = new SinaWB(this, defaultContent, bitmap);
        sinaWB.Send();
    }
}
