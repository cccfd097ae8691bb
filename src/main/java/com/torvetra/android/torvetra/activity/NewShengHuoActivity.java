/*
 * Lets the user compose a post made of either photos or one video plus a text description, upload
 * the media, and submit it to the item API, optionally sharing the result through
 * WeiXinShare.toCircle. The launching intent's "type" extra fixes the mode at creation, and that
 * mode decides which layout, grid and validation rules apply. Media is picked through
 * onActivityResult; uploads are started here but run by BaseNewActivity's doUploadPictures and
 * doUploadVideo, which report back through the upload finished and failed callbacks. doSubmitItem
 * comes last and refuses to send until the shared uploadFinished flag is true and the uploaded
 * lists hold the media.
 */
package com.torvetra.android.torvetra.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidex.utils.ToastUtil;
import com.torvetra.android.torvetra.CyhApplication;
import com.torvetra.android.torvetra.CyhConstants;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.activity.base.BaseNewActivity;
import com.torvetra.android.torvetra.activity.base.item.UploadImageGridAdapter;
import com.torvetra.android.torvetra.data.api.CyhAPIProvider;
import com.torvetra.android.torvetra.libraries.WeiXinShare;
import com.torvetra.android.torvetra.model.CyhModel;
import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.pritavan.ui.FinalBitmapButton;
import com.pritavan.util.ImageUtil;
import com.pritavan.view.ExpandableHeightGridView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import nl.changer.polypicker.ImagePickerActivity;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class NewShengHuoActivity extends BaseNewActivity {

    Unbinder unbinder;

    @BindView(R.id.btn_choose_photos)
    Button choose_p;

    @BindView(R.id.btn_upload)
    Button upload_p;

    @BindView(R.id.photo_layout_item)
    LinearLayout photo_layout_item;

    @BindView(R.id.item_new_choose_video)
    Button choose_v;

    @BindView(R.id.item_new_upload_video)
    Button upload_v;

    @BindView(R.id.video_layout_item)
    LinearLayout video_layout_item;

    @BindView(R.id.iv_share_to_weixin_pyq)
    ImageView iv_share_to_weixin_pyq;

    @BindView(R.id.rb_shenghuo)
    RadioButton rb_shenghuo;

    @BindView(R.id.rb_xingshan)
    RadioButton rb_xingshan;

    /**
     * Toggled by the share icon and read after a successful submit: true shares the new post,
     * false just closes the screen. Starts true, but initComponents turns it off when an existing
     * item is loaded.
     */
    private boolean isShare = true;

    /**
     * 0 selects photo mode; any other value selects video mode, though doSubmitItem enforces the
     * video check only when it is exactly 1.
     */
    private int mType;
    private FinalBitmapButton fb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_shenghuo);
        ButterKnife.bind(this);
        // A missing extra gives 0, so the screen opens in photo mode unless the caller asks
        // otherwise.
        mType = getIntent().getIntExtra("type",0);
        if(mType ==0){
            photo_layout_item.setVisibility(View.VISIBLE);
            video_layout_item.setVisibility(View.GONE);
        }else{
            photo_layout_item.setVisibility(View.GONE);
            video_layout_item.setVisibility(View.VISIBLE);
        }
        stopFileChangedObserer();
        fb = FinalBitmapButton.create(CyhApplication.get());

        ((ImageView)findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 勾选是否要分享
        iv_share_to_weixin_pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A gray icon means sharing is off; each tap swaps the icon and flips isShare in
                // the same step.
                if(isShare){
                    iv_share_to_weixin_pyq.setImageDrawable(getResources().getDrawable(R.mipmap.icon_sns_circle_round_gray));
                    isShare = false;
                }else{
                    iv_share_to_weixin_pyq.setImageDrawable(getResources().getDrawable(R.mipmap.icon_sns_circle_round));
                    isShare = true;
                }
            }
        });
        initComponents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void initComponents() {
        // A non-null item from CyhModel is loaded for editing: it replaces mItem and sharing
        // starts off. Otherwise the mItem already held by the activity is used.
        ItemModel item = CyhModel.getItem();
        if (item != null) {
            mItem = item;
            iv_share_to_weixin_pyq.setImageDrawable(getResources().getDrawable(R.mipmap.icon_sns_circle_round_gray));
            isShare = false;
        }

        // Theme 7 checks the first radio button; any other theme, including the 70 that
        // doSubmitItem writes, checks the second.
        if (mItem.getTheme() == 7) {
            rb_shenghuo.setChecked(true);
        } else {
            rb_xingshan.setChecked(true);
        }

        if (mItem.getDescription().length() > 0) {
            ((TextView)findViewById(R.id.new_shenghuo_description)).setText(mItem.getDescription());
        }

       // Existing pictures go into two separate lists: mPictures feeds the grid, and
       // mPicturesUploaded is what doSubmitItem later writes back into the item.
       if (mItem.getPictures().length > 0) {
           mPictures = new ArrayList<>(Arrays.asList(mItem.getPictures()));
           mPicturesUploaded = new ArrayList<>(Arrays.asList(mItem.getPictures()));
       }

        // Only the grid for the current mode is created; the last adapter argument is 0 for
        // pictures and 1 for the video thumbnail.
        if(mType == 0){
            mPictureGrid = (ExpandableHeightGridView)findViewById(R.id.pictureList_shenghuo);
            mPictureGrid.setExpanded(true);
            mAdapter = new UploadImageGridAdapter(getApplicationContext(), 0, mPictures, 0);
            mPictureGrid.setAdapter(mAdapter);
        }else{
            mVideoGrid = (ExpandableHeightGridView)findViewById(R.id.video_item);
            mVideoGrid.setExpanded(true);
            mVideoAdapter = new UploadImageGridAdapter(getApplicationContext(), 0, mVideoPicture, 1);
            mVideoGrid.setAdapter(mVideoAdapter);
        }

        ((TextView)findViewById(R.id.iv_upload)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmitItem();
            }
        });
    }

    @OnClick(R.id.btn_choose_photos)
    public void choosePhotosClicked(View view) {
        Intent intent = new Intent(view.getContext(), ImagePickerActivity.class);
        // The picker caps the selection at SHENGHUO_UPLOAD_LIMIT; request code 8412 routes the
        // result to the picture branch of onActivityResult.
        intent.putExtra("nl.changer.changer.nl.polypicker.extra.selection_limit", CyhConstants.SHENGHUO_UPLOAD_LIMIT);
        startActivityForResult(intent, 8412);
    }

    @OnClick(R.id.item_new_choose_video)
    public void chooseVideoClicked(View view){
        // The shared static paths are cleared first, so a cancelled or failed pick leaves no path
        // from an earlier choice; request code 5 routes to the video branch.
        CyhConstants.videopath = "";
        CyhConstants.vodeoimagePath ="";
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 5);
    }


    @OnClick(R.id.btn_upload)
    public void uploadPhotosClicked(View view) {
        // The list is filled by updateSelectedPictures, so nothing can upload before a successful
        // pick.
        if (mPictures.size() < 1) {
            ToastUtil.showShort("请选择要上传的图片");
            return;
        }

        // 禁用按钮
        choose_p.setEnabled(false);
        upload_p.setEnabled(false);

        // 标记还未上传完成
        uploadFinished = false;
        // Both flags are reset before each run so a second upload does not reuse the previous
        // run's state.
        uploadIndex = 0;
        // The buttons stay disabled until one of the upload callbacks below re-enables them.
        super.doUploadPictures();
    }

    @OnClick(R.id.item_new_upload_video)
    public void uploadvideoClicked(View view){
        // mVideoPicture holds the thumbnail that onActivityResult stores after a video is picked.
        if (mVideoPicture.size() < 1) {
            ToastUtil.showShort("请选择要上传的视频");
            return;
        }

        // 禁用按钮
        choose_v.setEnabled(false);
        upload_v.setEnabled(false);

        // 标记还未上传完成
        uploadFinished = false;
        //上传视频
        doUploadVideo();
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // Submit
    public void doSubmitItem() {
        // This overwrites whatever theme initComponents loaded: the first radio button gives 7,
        // the other gives 70.
        if (rb_shenghuo.isChecked()) {
            mItem.setTheme(7);
        } else {
            mItem.setTheme(70);
        }

        // 检查
        mItem.setPictures(mPicturesUploaded.toArray(new String[mPicturesUploaded.size()]));
        // The picture list comes from mPicturesUploaded rather than the picked mPictures; photo
        // mode then needs at least one entry.
        if (mType ==0&& mItem.getPictures().length < 1) {
            ToastUtil.showShort("请上传图片");
            return;
        }
        // Only the first uploaded video URL is used.
        if(mVideoPictureUploaded.size()>0){
            mItem.setVideoUrl(mVideoPictureUploaded.get(0));
        }
        // The empty-URL check applies only when mType is exactly 1.
        if (mType == 1 &&mItem.getVideoUrl().equals("")) {
            ToastUtil.showShort("请上传视频");
            return;
        }

        String s = ((TextView)findViewById(R.id.new_shenghuo_description)).getText().toString();
        // Trimmed text shorter than 5 characters is rejected, so "abcd" fails while " hello "
        // trims to 5 and passes; the untrimmed text is what gets stored.
        if (s.trim().length() < 5) {
            ToastUtil.showShort("请添加描述");
            return;
        }
        mItem.setDescription(s);

        // Checked after the content checks, so missing fields are reported first; the wording
        // depends on the mode.
        if (!uploadFinished) {
            if(mType ==0){
                ToastUtil.showShort("请等待图片上传完成再提交");
            }else{
                ToastUtil.showShort("请等待视频上传完成再提交");
            }
            return;
        }

        Log.v("---- submit", mItem.jsonStringToSubmit());
        // The request is registered with addSubscription and its result is observed on the main
        // thread, so the toasts and dialog below run on the UI thread.
        addSubscription(
                CyhAPIProvider.Instance()
                        .item_additem(mItem.jsonStringToSubmit())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<SRModel<ItemModel>>() {
                            @Override
                            public void call(SRModel<ItemModel> result) {
                                // Code 0 means success; any other code shows an error dialog and
                                // the screen stays open.
                                if (result.code == 0) {
                                    ToastUtil.showShort("发布成功");
                                    if(isShare) {
                                        System.out.println("分享url= "+result.data.getShare().getUrl());

                                        // 分享这个商品
                                        String finalimgurl ;
                                        // Everything from the first '?' on is dropped, so
                                        // "a.jpg?w=100" becomes "a.jpg".
                                        if (result.data.getShare().getImgurl().contains("?")) {
                                            finalimgurl = result.data.getShare().getImgurl().split("\\?")[0];
                                        } else {
                                            finalimgurl = result.data.getShare().getImgurl();
                                        }

                                        // The image is fetched off the main thread.
                                        // Looper.prepare() gives this thread a message queue, and
                                        // Looper.loop() runs the messages already queued by the
                                        // share call, then returns so the thread ends.
                                        new Thread() {
                                            public void run() {
                                                Looper.prepare();
                                                Bitmap bitmap = ImageUtil.getBitmapFromUrl(finalimgurl, 5000);
                                                WeiXinShare.toCircle(result.data.getShare().getDesc(), result.data.getShare().getUrl(), bitmap, result.data.getShare().getDesc(),NewShengHuoActivity.this);
                                                new Handler().post(() -> Looper.myLooper().quit());
                                                Looper.loop();
                                            }
                                        }.start();
                                    }else{
                                        // Without sharing the screen closes right after success;
                                        // the share path leaves it open.
                                        finish();
                                    }
                                } else {
                                    new SweetAlertDialog(NewShengHuoActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("错误")
                                            .setContentText("发布失败")
                                            .setConfirmText("确定")
                                            .show();
                                }
                            }
                        }, e -> ToastUtil.showShort("发布失败,请稍后再试"))
        );
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // 从相册选择图片或视频
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This returns early only when the result is not OK and the request is not 5, so a video
        // pick with any result code reaches the video branch and its null checks.
        if (resultCode != Activity.RESULT_OK && requestCode != 5) return;

        if (requestCode == 8412) {
            Parcelable[] parcelableUris = data.getParcelableArrayExtra("nl.changer.changer.nl.polypicker.extra.selected_image_uris");
            updateSelectedPictures(parcelableUris);
        }else if (requestCode == 5) {
            //添加视频
            if(data == null) return;
            // Each step returns quietly on null: no file path for the URI, no thumbnail, or a
            // thumbnail that could not be written.
            String picPath = getPath(data.getData());
            if(picPath == null) return;
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(picPath, 2);
            if(bitmap == null) return;
            String imagePath = storeImage(bitmap);
            if(imagePath == null) return;
            CyhConstants.videopath = picPath;
            CyhConstants.vodeoimagePath = imagePath;
            // The new video replaces any earlier one: mVideoPicture is cleared to hold a single
            // thumbnail path, and videopath keeps the source file for the upload.
            if(!CyhConstants.videopath.equals("") &&!CyhConstants.vodeoimagePath.equals("")) {
                videopath = CyhConstants.videopath;
                mVideoPicture.clear();
                mVideoPicture.add(CyhConstants.vodeoimagePath);
                updateVideoGrid();
                upload_v.setVisibility(View.VISIBLE);
                upload_v.setText("上传视频");
                upload_v.setEnabled(true);
                System.out.println("地址：" + videopath +"图片："+mVideoPicture.get(0));
            }

        }
    }

    private String storeImage(Bitmap image) {
        // Names have minute resolution, so two thumbnails stored within the same minute go to the
        // same file and the later one overwrites it.
        String time= new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date());
        String filename="MI_"+time+".jpg";
        File pictureFile = new File(getExternalCacheDir() + File.separator + filename);
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // If opening, compressing or closing fails, the exception is logged and null is
            // returned, which makes onActivityResult drop the pick.
            image.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
            return pictureFile.getAbsolutePath();
        } catch (FileNotFoundException e) {
            Log.d("=====", "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d("=====", "Error accessing file: " + e.getMessage());
        }
        return null;
    }


    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // Reads the DATA column of the first row; managedQuery leaves the cursor's lifecycle to
        // the activity, so it is not closed here. A null cursor gives null.
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }
        return null;
    }

    private void updateSelectedPictures(Parcelable[] parcelableUris) {
        // An empty or null selection shows a toast and keeps the current pictures.
        if (parcelableUris == null || parcelableUris.length < 1) {
            ToastUtil.showShort("没有选择图片");
            return;
        }

        // The item's picture array is emptied whenever a new selection arrives.
        mItem.setPictures(new String[0]);

        // 更新视图
        Uri[] uris = new Uri[parcelableUris.length];
        // System.arraycopy checks each element at runtime; one that is not a Uri throws
        // ArrayStoreException.
        System.arraycopy(parcelableUris, 0, uris, 0, parcelableUris.length);

        // The new selection replaces the grid's list instead of extending it; each entry is the
        // URI's string form.
        mPictures.clear();
        for (Uri uri : uris) {
            mPictures.add(uri.toString());
        }
        updatePictureGrid();
        upload_p.setVisibility(View.VISIBLE);
        upload_p.setText("上传图片");
        upload_p.setEnabled(true);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    // UploadUI
    @Override
    public void uploadPicturesFinished() {
        Log.i("TAG","上传完毕");
        // upload_p stays disabled with the finished label until updateSelectedPictures re-enables
        // it; unlike uploadVideoFinished, this method does not set uploadFinished.
        choose_p.setEnabled(true);
        upload_p.setText("上传完毕");
        ToastUtil.showShort("图片上传完毕...");
    }

    @Override
    public void uploadPicturesFailed() {
        // Both picture buttons come back, so the same selection can be uploaded again.
        choose_p.setEnabled(true);
        upload_p.setEnabled(true);
    }

    @Override
    public void uploadVideoFailed() {
        choose_v.setEnabled(true);
        upload_v.setEnabled(true);
        ToastUtil.showShort("上传失败");
    }

    @Override
    public void uploadVideoFinished() {
        choose_v.setEnabled(true);
        upload_v.setText("上传完毕");
        // Setting uploadFinished here is what lets doSubmitItem pass its upload check in video
        // mode; upload_v stays disabled with the finished label until a new video is picked.
        uploadFinished = true;
        ToastUtil.showShort("视频上传完毕...");
    }

}
