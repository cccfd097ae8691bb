/*
 * Shows the signed-in user's profile page: header, level progress bar, per-category counters,
 * daily check-in and a new-message badge, and lets the user replace the avatar. When the page
 * becomes visible it checks login and then fetches the user; success stores the model and runs
 * reloadView, which builds every view part from it. A second request then refreshes the coin
 * balance. The avatar flow runs as a chain: source dialog, camera or gallery result, square crop,
 * downscale and compress, image upload, then a profile update with the returned URL. The temporary
 * paths set in the dialog are shared by every later step of that chain.
 */
package com.torvetra.android.torvetra;

import com.torvetra.android.torvetra.activity.MainActivity;
import com.torvetra.android.torvetra.activity.WebActivity;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.torvetra.android.torvetra.activity.cart.CartActivity;
import com.torvetra.android.torvetra.activity.login.LoginActivity;
import com.torvetra.android.torvetra.activity.setting.SettingListActivity;
import com.torvetra.android.torvetra.activity.usercenter.MyMessageActivity;
import com.torvetra.android.torvetra.activity.usercenter.MyTradeActivity;
import com.torvetra.android.torvetra.activity.usercenter.UserItemListActivity;
import com.torvetra.android.torvetra.api.SFAPIImageUpload;
import com.torvetra.android.torvetra.api.SFAPIUser;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseActivity;
import com.torvetra.android.torvetra.event.NewAlertNumEvent;
import com.torvetra.android.torvetra.libraries.UserButton;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.model.UserCheckinModel;
import com.torvetra.android.torvetra.model.UserModel;
import com.torvetra.android.torvetra.util.ChatHelper;
import com.pritavan.base.ApplicationContext;
import com.pritavan.util.ActivityUtil;
import com.pritavan.util.DialogUtil;
import com.pritavan.util.FileUtil;
import com.pritavan.util.ImageUtil;
import com.pritavan.util.ScreenUtil;
import com.pritavan.util.StringUtil;
import com.pritavan.util.ToastUtil;
import com.pritavan.view.StarListView;
import com.soundcloud.android.crop.Crop;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class MeActivity extends BaseActivity {

    /**
     * Request codes for startActivityForResult; onActivityResult tells the camera result apart
     * from the gallery result by these values.
     */
    private static final int TAKE_PHOTO_ID = 1;
    private static final int LOCAL_PHOTO_ID = 2;

    /**
     * Row labels for the counter list, indexed by the Integer tag set on each row; there are seven
     * entries, and addItemView builds exactly seven values to match.
     */
    private String[] MyItemNames = {"我的藏币","我的藏品","寻求鉴定","我的学堂","我的竞拍","我的随缘","禅意生活"};
    /**
     * Theme names in the same order as MyItemNames; entry 0 is empty and is never read, because
     * row 0 opens a web page instead of the item list.
     */
    private String[] MyItemThemeNames = {"","藏品","鉴定","学堂","竞拍","随缘","禅意生活"};

    private UserButton user_avatar;
    /**
     * Stays null until the first successful getuser response, so reloadView checks it before
     * building any view.
     */
    private UserModel userModel = null;
    private TextView tv_coin_num = null;

    private String avatar_url;
    /**
     * Set by compress() and read by upload_avatar() as the file to send.
     */
    private String avatar_path;  // 裁剪后的图片的本地地址

    /**
     * Set each time uploadAvatar runs; the dialog choice builds the camera and crop temp paths
     * from it.
     */
    private String cameraRootPath;
    private String tmpImgPath;
    private String tmpImgPathCrop;
    protected TextView mRedBadgeAtMe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_me);

        // When no user is logged in, the login screen opens and this page closes without looking
        // up its views, so those fields stay null.
        if (!UserModel.isLogIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            user_avatar = (UserButton)findViewById(R.id.user_avatar);
            tv_coin_num = (TextView)findViewById(R.id.tv_coin_num);
            mRedBadgeAtMe = (TextView) findViewById(R.id.tv_my_msg_tip);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs on every return to the foreground, so a session that ends while the page is
        // stopped sends the user to login here instead of loading data.
        if (!UserModel.isLogIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }else {
            loadDataDelayed();
            // Registering here and unregistering in onStop means badge events only arrive while
            // the page is visible.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void addItemView() {
        // Values line up index by index with MyItemNames: coins first, then six counters from the
        // user stats. Row 0 shows the coin count fetched with the user; the later balance request
        // updates only tv_coin_num and the model, not this row.
        int[] itemValue={userModel.getCangMoney(),userModel.getUserStats().ShangXi,
                userModel.getUserStats().JianDing,userModel.getUserStats().XueTang,
                userModel.getUserStats().JingPai,userModel.getUserStats().SuiYuan,
                userModel.getUserStats().ChanYi};

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layoutItemView = (LinearLayout) findViewById(R.id.layout_item);
        // Clearing first keeps repeated reloads, one per onStart, from stacking duplicate rows.
        layoutItemView.removeAllViews();
        for (int i = 0; i < MyItemNames.length; i++) {
            View itemView = inflater.inflate(R.layout.c_activity_mine_item, null);
            TextView name = (TextView) itemView.findViewById(R.id.tv_name);
            name.setText(MyItemNames[i]);
            TextView value = (TextView) itemView.findViewById(R.id.tv_value);
            // Row 0 is the coin balance, drawn in gold with the coin suffix; every other row uses
            // the count suffix.
            if (i==0){
                value.setTextColor(getResources().getColor( R.color.golden));
                value.setText(itemValue[i]+"币");
            }else {
                value.setText(itemValue[i]+"篇");
            }
            // The row index stored as the tag is how myPublishClickListener knows which row was
            // tapped.
            itemView.setTag(i);
            itemView.setOnClickListener(myPublishClickListener);
            layoutItemView.addView(itemView);
        }
    }

    private void addUserSignin(){
        // 签到按钮
        final Button btn_sign = (Button)findViewById(R.id.btn_sign);
        // A user who already checked in today gets a disabled button and no listener; otherwise a
        // tap sends one check-in request.
        if (userModel.getIsCheckin()) {
            btn_sign.setEnabled(false);
            btn_sign.setText("已签到");
        } else {
            btn_sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabling before the request stops repeated taps from sending more check-ins
                    // while one is pending.
                    btn_sign.setEnabled(false);

                    SFAPIUser.checkin(new SFCallBack<SRModel<UserCheckinModel>>() {
                        @Override
                        public void onSuccess(SRModel<UserCheckinModel> srModel) {
                            // A non-zero code re-enables the button so the user can retry. On
                            // success the button stays disabled and a dialog shows the rank and
                            // points from the response.
                            if (srModel.code != 0) {
                                btn_sign.setEnabled(true);
                            } else {
                                btn_sign.setText("已签到");
                                DialogUtil.show("每日签到", String.format("签到成功!\n\n今日排行[ %d ]位,您当前积分[ %d ]\n\n", srModel.data.SigninRank, srModel.data.Points));
                                StatService.onEvent(ApplicationContext.getActivity(), "签到", "pass", 1);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Wires the avatar tap to the upload flow, binds the model to the avatar button, and sizes the
     * level progress bar from the user's points. The bar is a slice of a 53dp full width, and the
     * fill restarts at each point band: up to 1500, above 1500 to 4000, above 4000 to 10000, and a
     * fixed two-thirds from 10000 up.
     */
    public void updateUserInfo(){
        user_avatar.setUserOnClickListener(new UserButton.OnClickListener(){
            @Override
            public void onClick(View view) {
                uploadAvatar(view);
            }
        });
        user_avatar.setUserp(userModel);

        TextView tv = (TextView) findViewById(R.id.me_level_num);
        tv.setText(""+userModel.getLevel());
        int chengZhangDengJi = userModel.getPoints();
        TextView progressTxt = (TextView) findViewById(R.id.me_point_value);
        progressTxt.setText("" + chengZhangDengJi);
        View progress = findViewById(R.id.me_level_progress);
        ViewGroup.LayoutParams lp = progress.getLayoutParams();
        int fullWidth = ScreenUtil.dpToPxInt(this, 53);
        float width;
        // Worked numbers: 3000 points gives (3000-1500)/2500 = 0.6 of full width, 5000 gives
        // 1000/6000 of full width, and exactly 1500 takes the last branch and fills the whole
        // width. Anything at or above 10000 is a fixed 0.67.
        if (chengZhangDengJi >= 10000)
        {
            width = fullWidth * 0.67f;
        }
        else if (chengZhangDengJi > 4000)
        {
            width = (chengZhangDengJi - 4000) * fullWidth / 6000.0f;
        }
        else if (chengZhangDengJi > 1500)
        {
            width = (chengZhangDengJi - 1500) * fullWidth / 2500.0f;
        }
        else
        {
            width = chengZhangDengJi * fullWidth / 1500.0f;
        }
        // Truncating the float to int drops any fraction of a pixel.
        lp.width = (int) width;
        progress.setLayoutParams(lp);
    }

    private void reloadView() {
        // Does nothing until loadDataDelayed has stored a model; it then fills the header labels,
        // wires the three top links, and rebuilds the rows, check-in button and avatar area in
        // that order.
        if(userModel!=null){
            TextView tv = (TextView) findViewById(R.id.tv_name);
            tv.setText(userModel.getNickName());
            tv = (TextView) findViewById(R.id.tv_level);
            tv.setText("等级: " + userModel.nameWithLevel(-1));
            tv = (TextView) findViewById(R.id.tv_fans);
            tv.setText("粉丝: " + userModel.getUserStats().Fans);
            tv = (TextView) findViewById(R.id.tv_zili);
            tv.setText("资历: " + userModel.getZili() + "月");
            StarListView tv_levelstars = (StarListView) findViewById(R.id.tv_levelstars);
            // A credit level of zero or more uses one star label, and a negative level uses the
            // other label with the same value.
            if (userModel.getCreditLevel() >= 0) {
                tv_levelstars.setStars("诚信: ", userModel.getCreditLevel());
            } else {
                tv_levelstars.setStars("失信: ", userModel.getCreditLevel());
            }

            findViewById(R.id.layout_my_message).setOnClickListener(clickListener);
            findViewById(R.id.layout_my_favor).setOnClickListener(clickListener);
            findViewById(R.id.layout_my_trade).setOnClickListener(clickListener);

            addItemView();

            addUserSignin();


            updateUserInfo();
        }
    }

    /**
     * Handles taps on the counter rows. Row 0 opens a web page for coins with share extras built
     * from the current user's id. Every other row opens the user's item list, filtered by that
     * row's theme name. Row 5 opens only for users who have that right; other users see a dialog
     * with a support number instead.
     */
    View.OnClickListener myPublishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reads back the Integer tag set in addItemView; a view without that tag would fail
            // this unboxing cast.
            int i=(int)view.getTag();
            String themeName,pageTitle;
            Intent intent = new Intent();

            if(i==0){
                intent.setClass(mContext, WebActivity.class);
                String url = "http://www.app-host.example/mobile/coin.aspx?userid=" + UserModel.currentUser().getId();
                intent.putExtra("weburl", url);
                intent.putExtra("share_msg", "送藏币啦！只要新注册用户藏友汇平台免费送10个藏币，赶紧下载APP注册领取吧");
                intent.putExtra("share_imgId", R.drawable.icon_cangbishared);
                intent.putExtra("share_url", "http://www.app-host.example/u/invitation/"+UserModel.currentUser().getId());
            }else{
                themeName=MyItemThemeNames[i];
                pageTitle=MyItemNames[i];
                intent.setClass(mContext, UserItemListActivity.class);
                intent.putExtra("PageTitle",pageTitle);
                intent.putExtra("ShowMode","用户发布");
                intent.putExtra("ThemeName",themeName);
                intent.putExtra("UserID",0);
            }
            if(i==5 && !UserModel.currentUser().isSuiYuan()){
                DialogUtil.show("申请开通随缘权限，请联系官方客服:400-0000-000");
            }else{
                startActivity(intent);
            }
        }
    };

    /**
     * Opens messages, trades or the liked-items list, chosen by which of the three top layouts was
     * tapped; UserID 0 is passed to the list along with the display mode.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            switch (view.getId()){
                case R.id.layout_my_message:
                    intent.setClass(mContext, MyMessageActivity.class);
                    break;
                case R.id.layout_my_trade:
                    intent.setClass(mContext, MyTradeActivity.class);
                    break;
                case R.id.layout_my_favor:
                    intent.setClass(mContext, UserItemListActivity.class);
                    intent.putExtra("ShowMode","用户喜欢");
                    intent.putExtra("UserID", 0);
                    break;
                default:
                    break;
            }
            startActivity(intent);
        }
    };

    public void toSetting(View view) {
        ActivityUtil.start(SettingListActivity.class);
    }

    public void toCart(View view) {ActivityUtil.start(CartActivity.class); }

    /**
     * Opens chat with a bundle whose fromType is "0", handled by ChatHelper.
     */
    public void toChat(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("fromType", "0");
        ChatHelper.JumpToChat(this, bundle);
    }

    /**
     * Requests the user with id 0 and then, inside the success branch, the available coin balance,
     * so the balance request starts only after the model exists for setCangMoney to write into. A
     * non-zero code on the first request sends the user to login and closes this page.
     */
    public void loadDataDelayed(){
        SFAPIUser.getuser(0, new SFCallBack<SRModel<UserModel>>() {
            @Override
            public void onSuccess(SRModel<UserModel> srModel) {
                if (srModel.code != 0) {                   // 转向登录页
                    startActivity(new Intent(MeActivity.this, LoginActivity.class));
                    finish();
                } else {
                    userModel = srModel.data;

                    reloadView();

                    SFAPIUser.availablecangmoney(new SFCallBack<Integer>() {
                        @Override
                        public void onSuccess(Integer cangMoney) {
                            // A null balance leaves both the label and the model as they were.
                            if(cangMoney!=null){
                                tv_coin_num.setText(cangMoney+"币");
                                userModel.setCangMoney(cangMoney);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 上传头像
     */

    public void uploadAvatar(View view) {
        // The camera folder on external storage is created if missing, so the temp files written
        // there have a parent directory.
        cameraRootPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        File dir = new File(cameraRootPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("照片来源");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        //设置一个下拉的列表选择项
        builder.setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both temp paths are fixed names, so each new pick overwrites the previous
                // capture and crop files.
                tmpImgPath = cameraRootPath + "tmp_avatar_for_cyh.jpg";
                tmpImgPathCrop = cameraRootPath  + "tmp_avatar_for_cyh_crop.jpg";

                switch(which){
                    case 0:
                        // The camera writes straight to tmpImgPath through EXTRA_OUTPUT, which is
                        // why the TAKE_PHOTO_ID branch builds its URI from that path rather than
                        // reading the result intent.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            File f_tmpimg = new File(tmpImgPath);
                            Uri imageUri = Uri.fromFile(f_tmpimg);
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            startActivityForResult(intent, TAKE_PHOTO_ID);
                        } else {
                            ToastUtil.show("请插入SD卡");
                        }
                        break;
                    case 1:
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        startActivityForResult(intent, LOCAL_PHOTO_ID); // 选择图片
                        break;
                }
            }
        });
        builder.create().show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled results are ignored, so a cancelled camera, gallery or crop step ends the flow
        // without touching any state.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TAKE_PHOTO_ID:
                    File f_camera = new File(tmpImgPath);
                    Uri cameraUri = Uri.fromFile(f_camera);
                    clip(cameraUri);
                    break;
                case LOCAL_PHOTO_ID:
                    Uri uri = intent.getData();
                    Cursor cursor = null;
                    try {
                        cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        cursor.moveToFirst();
                        // The DATA column of the query result is taken as the file path. A null cursor or
                        // any other exception falls into the catch and skips cropping. A provider
                        // without that column gives no path, and the picture is cropped from its URI.
                        int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        String path = column < 0 ? null : cursor.getString(column);
                        // A path that fails ImageUtil's image check, or that equals the camera
                        // temp file, shows an alert and breaks out of the switch. The finally
                        // block still closes the cursor and cropping is skipped.
                        if (path != null && (!ImageUtil.isCorrectImg(path) || path.equals(tmpImgPath))) {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                            dialog.setTitle("提示");
                            dialog.setMessage("您选择的不是有效的图片");
                            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create();
                            dialog.show();
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    // Reached only when no break above fired; the original content URI, not the
                    // resolved path, is handed to the cropper.
                    clip(uri);
                    break;
                case Crop.REQUEST_CROP:
                    // The crop library reports with its own request code, which leads here; the
                    // cropped file at tmpImgPathCrop is then shrunk and uploaded.
                    compress();
                    break;
            }
        }
    }

    /**
     * Starts a square crop of the given picture that writes its output to tmpImgPathCrop, so
     * compress() can find it once the crop result comes back.
     */
    private void clip(Uri uri) {
        Crop crop = new Crop(uri);
        File f_crop = new File(tmpImgPathCrop);
        Uri outputUri = Uri.fromFile(f_crop);
        crop.output(outputUri).asSquare().start(this);
    }

    protected void compress() {
        // Scales the crop to fit 400 by 400, keeping its ratio, then writes it beside the crop
        // file: a name ending in "_crop.jpg" becomes "_crop_avatar.jpg".
        Bitmap bmp = ImageUtil.scaleImageBySameRatio(tmpImgPathCrop, 400, 400);
        avatar_path = tmpImgPathCrop.replace(".jpg", "_avatar.jpg");
        ImageUtil.compress(bmp, avatar_path);
        upload_avatar();
    }

    /**
     * 开始上传图片
     */
    protected void upload_avatar() {
        // Sends the compressed avatar file. A negative code shows the server message; any other
        // code takes data as the image URL and moves on to the profile update.
        InputStream in_fs = FileUtil.getStream(avatar_path);
        SFAPIImageUpload.upload(false, in_fs, new SFCallBack<SRModel<String>>() {
            @Override
            public void onSuccess(SRModel<String> stringSRModel) {
                if (stringSRModel.code < 0) {
                    DialogUtil.show(stringSRModel.message);
                } else {
                    avatar_url = stringSRModel.data;
                    submit_avatar_data();
                }
            }
        });
    }

    /**
     * 提交头像数据
     */
    protected void submit_avatar_data() {
        // A blank URL from the upload ends the flow here without a profile request.
        if(!StringUtil.isBlank(avatar_url)){
            JSONObject objUser = new JSONObject();
            try {
                objUser.putOpt("Photo", avatar_url);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            // Only a profile update that succeeds changes local state: the model photo, the avatar
            // view and a success toast, followed by loginInBackground.
            SFAPIUser.updateprofile(objUser, new SFCallBack<SRModel<String>>() {
                @Override
                public void onSuccess(SRModel<String> stringSRModel) {
                    if (stringSRModel.code < 0) {
                        DialogUtil.show(stringSRModel.message);
                    } else {
                        userModel.setPhoto(avatar_url);
                        user_avatar.setUserp(userModel);
                        ImageUtil.setImageFromUrl(user_avatar, avatar_url);

                        ToastUtil.show("修改成功");
                        UserModel.loginInBackground();
                    }
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press sends the home-screen intent, so this page stays alive in the
        // background instead of finishing; held-key repeats and every other key are reported as
        // unhandled without calling the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * EventBus calls methods with this name on the main thread, so the badge view can be changed
     * here directly. The null checks cover events that carry no count and a page that never looked
     * up its views because no one was logged in.
     */
    public void onEventMainThread(NewAlertNumEvent event) {
        if ( event != null && event.GetNum() != null && mRedBadgeAtMe != null) {
            if (event.GetNum().ShouldShowAlert()) {
                mRedBadgeAtMe.setVisibility(View.VISIBLE);
            } else {
                mRedBadgeAtMe.setVisibility(View.INVISIBLE);
            }
        }
    }
}
