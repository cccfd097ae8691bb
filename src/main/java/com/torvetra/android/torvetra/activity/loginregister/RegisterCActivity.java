/*
 * Runs the third registration step, in which the user picks an avatar and enters a nickname and
 * password, and the account is then created on the server. The avatar follows a chain of screen
 * results. uploadAvatar starts the camera or the gallery, and onActivityResult hands the image to
 * clip. The crop result returns to onActivityResult, which calls compress and then upload_avatar,
 * and a successful upload stores the returned URL in avatar_url. registerC later sends that URL,
 * together with the mobile number read from the cache in onCreate, and the temporary path fields
 * must be set by the chooser before any result arrives.
 */
package com.torvetra.android.torvetra.activity.loginregister;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.baidu.mobstat.StatService;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.api.SFAPIImageUpload;
import com.torvetra.android.torvetra.api.SFAPIUser;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseActivity;
import com.torvetra.android.torvetra.libraries.UserButton;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.model.UserModel;
import com.pritavan.base.ApplicationContext;
import com.pritavan.network.SFHttp;
import com.pritavan.util.ActivityUtil;
import com.pritavan.util.CacheUtil;
import com.pritavan.util.DialogUtil;
import com.pritavan.util.FileUtil;
import com.pritavan.util.ImageUtil;
import com.pritavan.util.StringUtil;
import com.pritavan.util.ToastUtil;
import com.pritavan.util.ViewUtil;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.InputStream;

public class RegisterCActivity extends BaseActivity {

    /**
     * 拍照
     */
    private static final int TAKE_PHOTO_ID = 1;
    /**
     * 本地相册
     */
    private static final int LOCAL_PHOTO_ID = 2;

    /**
     * Folder for the temporary camera, copy and crop files; it is built in onCreate and created on
     * disk if it does not exist.
     */
    private String cameraRootPath;
    /**
     * Full-size image file: the camera writes here and a gallery pick is copied here. It is set
     * only when a chooser item is clicked, so onActivityResult depends on that click having
     * happened in this instance.
     */
    private String tmpImgPath;
    /**
     * Output file of the square crop, which compress reads afterwards.
     */
    private String tmpImgPathCrop;
    /**
     * Scaled file that upload_avatar streams to the server; compress derives it from
     * tmpImgPathCrop.
     */
    private String avatar_path;

    /**
     * Read from the cache key RegMobile in onCreate and passed unchanged to SFAPIUser.reg.
     */
    private String mobile;
    private String nickname;
    private String password;

    /**
     * Server URL of the uploaded avatar. It stays null until an upload returns a non-negative
     * code, and registerC sends whatever it holds at that moment, so registering without an avatar
     * sends null.
     */
    private String avatar_url;


    private UserButton ub_reg_avatar;
    private EditText edt_nickname;
    private EditText edt_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_c);

        // 获取控件
        ub_reg_avatar = (UserButton) findViewById(R.id.ub_reg_avatar);
        edt_nickname = (EditText) findViewById(R.id.edt_nickname);
        edt_password = (EditText) findViewById(R.id.edt_password);

        // 获取注册时的手机号码
        CacheUtil cache = CacheUtil.get();
        mobile = cache.getAsString("RegMobile");

        // 照片存储路径
        cameraRootPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        // 不存在就创建
        File dir = new File(cameraRootPath);
        // Creating the folder here lets the camera and the copy step write into it later without
        // each having to create it.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Tapping the avatar button opens the photo-source chooser.
        ub_reg_avatar.setUserOnClickListener(new UserButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadAvatar(v);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with StatService.onPause below so the statistics SDK records each visit to this
        // page.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    // 注册第三步, 点击完成
    public void registerC(View v) {
        // 检查昵称是否为空
        nickname = edt_nickname.getText().toString().trim();
        // Checks run in order: nickname format, then nickname length, then password length. The
        // first failure shows a toast, moves focus to the field and returns without calling the
        // server.
        if (!StringUtil.isNickname(nickname)) {
            ToastUtil.show("昵称只能含字母、数字或中文，且不能全为数字");
            ViewUtil.setFocus(edt_nickname);
            return;
        } else {
            // The bound applies to StringUtil.getAllLength, not String.length, and the value must
            // be 2 to 11 inclusive.
            int nickLen = StringUtil.getAllLength(nickname);
            if (nickLen < 2) {
                ToastUtil.show("昵称长度太短");
                ViewUtil.setFocus(edt_nickname);
                return;
            }
            if (nickLen > 11) {
                ToastUtil.show("昵称长度太长");
                ViewUtil.setFocus(edt_nickname);
                return;
            }
        }

        // 检查密码
        password = edt_password.getText().toString().trim();
        // The trimmed password must be 6 to 40 characters long. For example "12345" (5) is
        // rejected as too short, while "123456" passes, and surrounding spaces are removed before
        // counting.
        if (password.length() < 6) {
            ToastUtil.show("密码长度至少6位");
            ViewUtil.setFocus(edt_password);
            return;
        } else if (password.length() > 40) {
            ToastUtil.show("密码太长");
            ViewUtil.setFocus(edt_password);
            return;
        }

        SFAPIUser.reg(mobile, "", nickname, avatar_url, password,
                new SFCallBack<SRModel<UserModel>>() {
                    @Override
                    public void onSuccess(SRModel<UserModel> userModelSRModel) {
                        // A negative code is a rejection by the server; its message is shown and
                        // the user stays on this page to retry.
                        if (userModelSRModel.code < 0) {
                            DialogUtil.show(userModelSRModel.message);
                        } else {
                            // 将 cache 中储存的用户对象改为新的
                            CacheUtil cache = CacheUtil.get();
                            // 清空 cache
                            CacheUtil.get().clear();
                            // clear() runs before this put, so the new UserModel is not removed by
                            // it. The current user, the auth cookie and the next screen are then
                            // updated in that order.
                            cache.put("UserModel", userModelSRModel.data, 8640000);

                            // 新的 user 写入单机版管理
                            UserModel.setCurrentUser(userModelSRModel.data);

                            // 更新 processAuthCookie
                            SFHttp.processAuthCookie();

                            // 页面跳转
                            ActivityUtil.start(RegisterDActivity.class);
                            // 百度统计自定义事件
                            StatService.onEvent(ApplicationContext.getActivity(), "注册3", "pass", 1);
                        }
                    }
                }
        );
    }

    // 上传头像
    public void uploadAvatar(View v) {
        // Builds the photo-source chooser with two items and a cancel button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("照片来源");
        // 设置一个NegativeButton
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }); // 点击后关闭对话框
        builder.setItems(new String[]{"拍照", "从相册选择"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both temporary paths are fixed names under cameraRootPath, so each new
                        // pick overwrites the previous files. They are set here, before either
                        // activity starts, because onActivityResult, clip and compress read them.
                        tmpImgPath  = cameraRootPath + "tmp_avatar_for_cyh.jpg";
                        tmpImgPathCrop = cameraRootPath + "tmp_avatar_for_cyh_crop.jpg";

                        // which is the index into the items array: 0 is the camera and 1 is the
                        // gallery.
                        switch (which) {
                            case 0:
                                // 拍照
                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                                    File f_tmpimg = new File(tmpImgPath);
                                    Uri imageUri = Uri.fromFile(f_tmpimg);

                                    Intent intent;
                                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// "android.media.action.IMAGE_CAPTURE"
                                    // 指定调用相机拍照后的照片存储的路径
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                    startActivityForResult(intent, TAKE_PHOTO_ID);
                                } else {
                                    ToastUtil.show("请插入SD卡");
                                }
                                break;
                            case 1:
                                // 相册
                                Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
                                // Any image MIME type is accepted; the chosen content Uri comes
                                // back to onActivityResult with request code 2.
                                intent1.setType("image/*");
                                startActivityForResult(intent1, LOCAL_PHOTO_ID);
                                break;
                        }
                    }
                });

        builder.create().show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri;
        // Cancelled or failed results are ignored, which leaves the earlier files and avatar_url
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The case labels 1 and 2 are the values of TAKE_PHOTO_ID and LOCAL_PHOTO_ID. The
                // camera was told to write to tmpImgPath, so the Uri is rebuilt from that path
                // instead of being read from data.
                case 1: // 从拍照获取
                    File f_camera = new File(tmpImgPath);
                    Uri cameraUri = Uri.fromFile(f_camera);
                    // 剪切
                    clip(cameraUri);
                    break;

                case 2:
                    // 从相册获取
                    uri = data.getData();
                    try {
                        //获得文件的原始位置
                        Cursor cursor =  getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        // The DATA column is read as the file path. A null cursor or an empty result
                        // throws, the exception is caught below, and the pick is dropped.
                        String path;
                        try {
                            cursor.moveToFirst();
                            path = cursor.getString(0);
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }

                        // 如果是正确的图片格式，且不是默认路径,复制文件到默认路径
                        if (ImageUtil.isCorrectImg(path) && !path.equals(tmpImgPath)) {
                            if (FileUtil.copyFile(path, tmpImgPath)) {
                                // 剪切
                                clip(uri);
                            }
                        } else {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                            dialog.setTitle("提示");
                            dialog.setMessage("您选择的不是有效的图片");
                            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create();
                            dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Crop.REQUEST_CROP is the request code the crop library uses when clip starts it,
                // so a finished crop lands here.
                case Crop.REQUEST_CROP:
                    // 裁剪完成; 压缩裁剪后的图片
                    compress();
                    break;
            }
        }
    }

    /**
     * Starts the crop library on the given image with a square aspect and writes the result to
     * tmpImgPathCrop; the outcome comes back through onActivityResult.
     */
    private void clip(Uri uri) {
        // 启动裁剪
        Crop crop = new Crop(uri);
        File f_crop = new File(tmpImgPathCrop);
        Uri outputUri = Uri.fromFile(f_crop);
        // 裁剪完成之后, 会回到本页面
        crop.output(outputUri).asSquare().start(this);
    }

    // 压缩
    protected void compress() {
        // Loads the cropped file through ImageUtil.scaleImageBySameRatio with 400 and 400 as the
        // bounds.
        Bitmap bmp = ImageUtil.scaleImageBySameRatio(tmpImgPathCrop, 400, 400);
        // 压缩后上传的图片要加后缀, 避免和裁剪后的替换
        avatar_path = tmpImgPathCrop.replace(".jpg", "_avatar.jpg");
        ImageUtil.compress(bmp, avatar_path);
        // The upload starts only after the compressed file is written, because it streams
        // avatar_path.
        upload_avatar();
    }

    // 上传头像
    protected void upload_avatar() {
        InputStream in_fs = FileUtil.getStream(avatar_path);
        // On a non-negative code the returned string becomes avatar_url and is shown on the avatar
        // button. A negative code shows the server message and keeps the previous avatar_url.
        SFAPIImageUpload.upload(false, in_fs, new SFCallBack<SRModel<String>>() {
            @Override
            public void onSuccess(SRModel<String> stringSRModel) {
                if (stringSRModel.code < 0) {
                    DialogUtil.show(stringSRModel.message);
                } else {
                    avatar_url = stringSRModel.data;
                    ImageUtil.setImageFromUrl(ub_reg_avatar, avatar_url);
                }
            }
        });

    }
}
