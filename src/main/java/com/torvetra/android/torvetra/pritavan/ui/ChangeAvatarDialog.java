/*
 * Runs a picker that turns a new camera photo or a gallery image into the user's avatar and saves
 * it to the profile. The steps are chained through onActivityResult: a photo or gallery pick goes
 * to clip, the crop result goes to compress, and compress calls upload_avatar, which calls
 * submit_avatar_data. The steps share state only through the path fields and avatar_url. The
 * activity finishes itself only on cancel or after the profile update succeeds, and then it
 * returns result code 110.
 */
package com.torvetra.android.torvetra.pritavan.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidex.utils.FileUtil;
import com.androidex.utils.ToastUtil;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.data.api.CyhAPIProvider;
import com.torvetra.android.torvetra.fragment.FiveFrgs.MineFragment;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.model.UserModel;
import com.pritavan.util.ImageUtil;
import com.pritavan.util.StringUtil;
import com.soundcloud.android.crop.Crop;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class ChangeAvatarDialog extends Activity {
    /**
     * These request codes, together with Crop.REQUEST_CROP, tell onActivityResult which step has
     * just returned, so each code must differ from the others.
     */
    private static final int TAKE_PHOTO_ID = 1;
    private static final int LOCAL_PHOTO_ID = 2;
    @BindView(R.id.take_photo)
    TextView take_photo;
    @BindView(R.id.local_photo)
    TextView local_photo;
    @BindView(R.id.cancle)
    TextView cancle;
    private String cameraRootPath;
    private String tmpImgPath;    // 拍照所得图路
    private String tmpImgPathCrop;    // 裁切过后的图路

    /**
     * avatar_path names the compressed file that gets uploaded; avatar_url holds the URL the
     * upload returns, and a successful profile update replaces it with that response's data.
     */
    private String avatar_path;
    private String avatar_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_avatar_dialog);
        ButterKnife.bind(this);
        cameraRootPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";	// 拍照存放的地址
        File file = new File(cameraRootPath);
        // The folder must exist before the camera and Crop can write the fixed temporary files
        // into it; the result of mkdirs is not checked.
        if(!file.exists()) file.mkdirs();
        // The file names are fixed, so each run overwrites the files left by the previous one.
        this.tmpImgPath = cameraRootPath + "tmp_avatar_for_cyh.jpg";
        this.tmpImgPathCrop = cameraRootPath + "tmp_avatar_for_cyh_crop.jpg";
        take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera writes its output to external storage, so the camera is launched only
                // while that storage is mounted; otherwise the user sees a toast.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Uri uriTmpImgPath = Uri.fromFile(new File(tmpImgPath));
                    Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    // With EXTRA_OUTPUT set, the camera writes the full image to tmpImgPath, so
                    // the TAKE_PHOTO_ID branch reads that file and ignores the returned intent.
                    intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uriTmpImgPath);
                    startActivityForResult(intent, TAKE_PHOTO_ID);
                } else {
                    ToastUtil.showShort("请插入SD卡");
                }
            }
        });
        local_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
                getImage.setType("image/*");
                startActivityForResult(getImage, LOCAL_PHOTO_ID);
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel or failure at any step ends the chain quietly and leaves the dialog open, so
        // the user can try again.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case TAKE_PHOTO_ID:
                clip(Uri.fromFile(new File(tmpImgPath)));
                break;
            case LOCAL_PHOTO_ID:
                // The gallery uri is resolved to a file path only for validation; the crop itself
                // is given the uri.
                Uri uri = data.getData();
                String[] proj = { android.provider.MediaStore.Images.Media.DATA };
                Log.i("TAG", "uri=" + uri);
                try {
                    Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                    // If the cursor or the path is null, the check is skipped and the uri goes
                    // straight to clip.
                    if (cursor != null) {
                        String path;
                        try {
                            cursor.moveToFirst();
                            // A provider without a file path column gives no path.
                            int column = cursor.getColumnIndex(proj[0]);
                            path = column < 0 ? null : cursor.getString(column);
                        } finally {
                            cursor.close();
                        }
                        // The pick is refused when ImageUtil.isCorrectImg rejects the file or when
                        // the file is the camera's own temporary file; in that case nothing is
                        // cropped.
                        if (path != null
                                && (!ImageUtil.isCorrectImg(path) || path.equals(tmpImgPath))) {
                            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("提示")
                                    .setContentText("您选择的不是有效的图片")
                                    .setConfirmText("确定")
                                    .show();
                            return;
                        }
                    }
                }
                catch (Exception e) {
                    Log.i("TAG", e.toString());
                    e.printStackTrace();
                    return;
                }
                clip(uri);
                break;
            // Crop has now written the square image to tmpImgPathCrop.
            case Crop.REQUEST_CROP:
                compress();
                break;
            default:
                break;
        }
    }

    /**
     * Crops the source to a square and writes the result to tmpImgPathCrop; Crop reports back
     * through onActivityResult with Crop.REQUEST_CROP.
     */
    private void clip(Uri source) {
        new Crop(source).output(Uri.fromFile(new File(tmpImgPathCrop))).
                asSquare().
                start(this);
    }

    protected void compress() {
        // The cropped file is scaled to fit within 400 by 400 before it is compressed.
        Bitmap compress_bm = ImageUtil.scaleImageBySameRatio(tmpImgPathCrop, 400, 400);
        // replace changes every ".jpg" in the path, so ".../tmp_avatar_for_cyh_crop.jpg" becomes
        // ".../tmp_avatar_for_cyh_crop_avatar.jpg".
        avatar_path = tmpImgPathCrop.replace(".jpg", "_avatar.jpg");
        ImageUtil.compress(compress_bm, avatar_path);
        upload_avatar();
    }

    protected void upload_avatar() {
        FileUtil.getStream(avatar_path);
        // Results are observed on the main thread because the callbacks show dialogs and go on to
        // the next step.
        new CompositeSubscription().add(CyhAPIProvider.Instance().img_upload(avatar_path, false)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SRModel<String>>() {
                    @Override
                    public void call(SRModel<String> sr) {
                        // A negative code is a server-side failure and shows the server's message;
                        // any other code counts as success.
                        if (sr.code < 0) {
                            new SweetAlertDialog(ChangeAvatarDialog.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("错误")
                                    .setContentText(sr.message)
                                    .setConfirmText("确定")
                                    .show();
                            return;
                        }
                        // 返回的data是头像URL
                        avatar_url = sr.data;
                        submit_avatar_data();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.i("TAG", e.toString());
                    }
                }));
    }

    protected void submit_avatar_data() {
        // With no URL from the upload, there is nothing to save to the profile.
        if(StringUtil.isBlank(avatar_url)) {
            Log.i("TAG", "submit_avatar_data =====> return");
            return ;
        }
        JSONObject params = new JSONObject();
        try {
            params.putOpt("Photo", avatar_url);	// 这里传递头像地址
        } catch (JSONException e1) {
            e1.printStackTrace();
            return;
        }
        new CompositeSubscription().add(CyhAPIProvider.Instance().user_updateprofile(params)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SRModel<String>>() {
                    @Override
                    public void call(SRModel<String> sr) {
                        // Uses the same rule as the upload: a negative code stops the flow with
                        // the server's message.
                        if (sr.code < 0) {
                            new SweetAlertDialog(ChangeAvatarDialog.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("错误")
                                    .setContentText(sr.message)
                                    .setConfirmText("确定")
                                    .show();
                            return;
                        }
                        ToastUtil.showShort("修改成功");
                        avatar_url = sr.data;
                        // 刷新头像
                        UserModel.loginInBackground();
                        // The caller receives result code 110 along with this intent, and the
                        // activity closes only on this path.
                        setResult(110, new Intent(ChangeAvatarDialog.this, MineFragment.class));
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.i("TAG", e.toString());
                    }
                }));
    }
}
