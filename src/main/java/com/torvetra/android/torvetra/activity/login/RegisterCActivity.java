/*
 * Final registration form: a nickname, a password and an optional avatar for the mobile number
 * stored under "RegMobile". The avatar comes from the camera or the gallery. It is cropped to a
 * square, scaled and compressed into a file, then uploaded, and the returned URL is kept in
 * avatar_url and shown in the avatar button. registerC validates the fields and registers with
 * whatever avatar_url holds at that moment. A successful registration caches the returned user
 * under "UserModel" and opens RegisterDActivity. The temporary image paths are set when a photo
 * source is chosen and reused by the crop and compress steps.
 */
package com.torvetra.android.torvetra.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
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

import com.androidex.activity.ExActivity;
import com.androidex.utils.FileUtil;
import com.androidex.utils.ToastUtil;
import com.androidex.utils.ViewUtil;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.data.api.CyhAPIProvider;
import com.torvetra.android.torvetra.libraries.UserButton;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.model.TSRModel;
import com.torvetra.android.torvetra.model.UserModel;
import com.pritavan.util.CacheUtil;
import com.pritavan.util.ImageUtil;
import com.pritavan.util.StringUtil;
import com.soundcloud.android.crop.Crop;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RegisterCActivity extends ExActivity {
    /**
     * Request codes that let onActivityResult tell a camera result from a gallery result;
     * Crop.REQUEST_CROP marks the crop result.
     */
    private static final int TAKE_PHOTO_ID = 1;
    private static final int LOCAL_PHOTO_ID = 2;

    private UserButton ub_reg_avatar;
    private EditText edt_nickname;
    private EditText edt_password;

    private String mobile;
    private String nickname;
    /**
     * Set only by a successful image upload; stays null until then.
     */
    private String avatar_url;
    private String password;

    /** 相机跟目录 */
    private String cameraRootPath;
    /** 临时拍照图片存储地址 */
    private String tmpImgPath;
    /** 临时裁剪图片存储地址 */
    private String tmpImgPathCrop;
    /** 压缩后头像存储地址 */
    private String avatar_path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_c);

        ub_reg_avatar = (UserButton) findViewById(R.id.ub_reg_avatar);
        edt_nickname = (EditText) findViewById(R.id.edt_nickname);
        edt_password = (EditText) findViewById(R.id.edt_password);

        mobile = CacheUtil.get().getAsString("RegMobile");

        // Camera and temporary images are written under the camera folder of external storage,
        // which is created here if missing.
        cameraRootPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        File file = new File(cameraRootPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        ub_reg_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadAvatar(v); //选取图片
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void registerC(View view) {
        nickname = edt_nickname.getText().toString().trim();
        // Checks run in order: nickname format, nickname length from StringUtil.getAllLength
        // between 2 and 11, then trimmed password length between 6 and 40. For example, a
        // 40-character password passes and a 41-character one is rejected. The first failure shows
        // a toast and focuses its field.
        if (!StringUtil.isNickname(nickname)) {
            ToastUtil.showShort("昵称只能含字母、数字或中文，且不能全为数字");
            ViewUtil.setFocus(edt_nickname);
            return;
        }
        int allLength = StringUtil.getAllLength(nickname);
        if (allLength < 2) {
            ToastUtil.showShort("昵称长度太短");
            ViewUtil.setFocus(edt_nickname);
            return;
        }
        if (allLength > 11) {
            ToastUtil.showShort("昵称长度太长");
            ViewUtil.setFocus(edt_nickname);
            return;
        }

        password = edt_password.getText().toString().trim();
        if (password.length() < 6) {
            ToastUtil.showShort("密码长度至少6位");
            ViewUtil.setFocus(edt_password);
            return;
        }
        if (password.length() > 40) {
            ToastUtil.showShort("密码太长");
            ViewUtil.setFocus(edt_password);
            return;
        }

        // Sends the cached mobile, an empty string in the second slot, and avatar_url, which is
        // still null if no upload has succeeded.
        addSubscription(CyhAPIProvider.Instance()
                .user_reg(mobile, "", nickname, avatar_url, password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TSRModel<UserModel>>() {
                    @Override
                    public void call(TSRModel<UserModel> tsrModel) {
                        if (tsrModel.isOk()) {
                            // The registered user is saved in the cache before the next screen
                            // opens; this activity is not finished here.
                            CacheUtil.get().put("UserModel", tsrModel.data);
                            RegisterDActivity.startActivity(RegisterCActivity.this);
                        }
                        else {
                            ToastUtil.showShort("" + tsrModel.message);
                        }
                    }
                }));
    }

    /**
     * 上传头像
     */
    public void uploadAvatar(View view) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("照片来源");
        alertDialogBuilder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        alertDialogBuilder.setItems(new String[] { "拍照", "从相册选择" },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both temporary paths are fixed names in the camera folder, so each new
                        // choice overwrites the previous files.
                        tmpImgPath = cameraRootPath + "tmp_avatar_for_cyh.jpg";
                        tmpImgPathCrop = cameraRootPath + "tmp_avatar_for_cyh_crop.jpg";
                        switch (which) {
                            case 0:
                                // The camera writes its photo to tmpImgPath through EXTRA_OUTPUT,
                                // so the result intent is not read later. Without mounted storage,
                                // only a toast is shown.
                                if (Environment.getExternalStorageState().equals(
                                        Environment.MEDIA_MOUNTED)) {
                                    Uri imageUri = Uri.fromFile(new File(tmpImgPath));
                                    Intent openCameraIntent = new Intent(
                                            MediaStore.ACTION_IMAGE_CAPTURE);
                                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                    startActivityForResult(openCameraIntent, TAKE_PHOTO_ID);
                                }
                                else {
                                    ToastUtil.showShort("请插入SD卡");
                                }
                                break;
                            case 1:
                                // Any app that returns an image can answer this request; the
                                // returned URI is checked in onActivityResult.
                                Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                                openAlbumIntent.setType("image/*");
                                startActivityForResult(openAlbumIntent, LOCAL_PHOTO_ID);
                                break;
                            default:
                                break;
                        }
                    }
                });
        alertDialogBuilder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results from any of the three requests are ignored, leaving
        // avatar_url unchanged.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            case TAKE_PHOTO_ID:
                // The photo is read back from the file handed to the camera, not from data.
                clip(Uri.fromFile(new File(tmpImgPath)));

                break;
            case LOCAL_PHOTO_ID:
                // The DATA column of the first row is used as a file path. The camera temp file
                // and invalid images are rejected. Any exception, such as a null or empty cursor,
                // ignores the choice.
                Uri uri = data.getData();
                Cursor cursor = null;
                try {
                    ContentResolver cr = getContentResolver();
                    cursor = cr.query(uri, null, null, null, null);
                    cursor.moveToFirst();
                    // A provider without the DATA column gives no path; the crop reads the URI.
                    int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    String cursorString = column < 0 ? null : cursor.getString(column);
                    if (cursorString != null && (!ImageUtil.isCorrectImg(cursorString) || cursorString.equals(tmpImgPath))) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                        alertDialogBuilder.setTitle("提示");
                        alertDialogBuilder.setMessage("您选择的不是有效的图片");
                        alertDialogBuilder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).create();
                        alertDialogBuilder.show();
                        return;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                finally {
                    // Also runs on the early returns, so the cursor is closed on every path once
                    // the query has returned one.
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // Reached only when no dialog was shown and no exception was thrown; the crop
                // reads the original URI.
                clip(uri);
                break;
            case Crop.REQUEST_CROP:
                compress();
                break;
            default:
                break;
        }
    }

    /**
     * 对图片进行裁剪
     */
    private void clip(Uri uri) {
        // The cropped output always goes to tmpImgPathCrop, which compress reads when the
        // Crop.REQUEST_CROP result arrives.
        new Crop(uri).output(Uri.fromFile(new File(tmpImgPathCrop)))
                .asSquare()
                .start(this);
    }

    /** 如果截取过了,就压缩 */
    protected void compress() {
        // The crop result is scaled through ImageUtil with 400 by 400 limits before compression.
        Bitmap bitmap = ImageUtil.scaleImageBySameRatio(tmpImgPathCrop, 400, 400);
        // Replacing ".jpg" gives a sibling file: tmp_avatar_for_cyh_crop.jpg becomes
        // tmp_avatar_for_cyh_crop_avatar.jpg.
        avatar_path = tmpImgPathCrop.replace(".jpg", "_avatar.jpg");
        ImageUtil.compress(bitmap, avatar_path);
        upload_avatar();
    }

    /** 上传头像 */
    protected void upload_avatar() {
        // The returned stream is not used; the upload is given the path.
        FileUtil.getStream(avatar_path);
        // A negative code shows the server message and keeps the previous avatar_url.
        addSubscription(CyhAPIProvider.Instance()
                .img_upload(avatar_path, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SRModel<String>>() {
                    @Override
                    public void call(SRModel<String> srModel) {
                        if (srModel.code < 0) {
                            ToastUtil.showShort(srModel.message);
                        }
                        else {
                            avatar_url = srModel.data;
                            // The button shows the uploaded image from its URL once the server has
                            // accepted it.
                            ub_reg_avatar.setCircle(avatar_url);
                        }
                    }
                }));
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, RegisterCActivity.class);
        activity.startActivity(intent);
    }
}
