/*
 * Base activity for screens that upload media. Pictures are scaled and uploaded one after another
 * through CyhAPIProvider. A thumbnail is stored on mItem or mmasterpiece. A video is uploaded
 * through an UploadManager task only after a signature for its remote name has been fetched.
 * Results reach subclasses through empty hook methods. Video callbacks post Messages to
 * NewHandler, which drives the progress dialog. Picture and video lists, grids and adapters are
 * static and therefore shared across instances. onDestroy clears them. Subclasses must assign the
 * grids and adapters before calling the grid update, upload or del methods.
 */
package com.torvetra.android.torvetra.activity.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidex.activity.ExActivity;
import com.androidex.utils.ToastUtil;
import com.torvetra.android.torvetra.CyhApplication;
import com.torvetra.android.torvetra.CyhConstants;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.activity.base.item.UploadImageGridAdapter;
import com.torvetra.android.torvetra.data.api.CyhAPIProvider;
import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.model.MasterpieceModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.pritavan.util.ImageUtil;
import com.pritavan.view.ExpandableHeightGridView;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.VideoUploadTask;

import java.util.ArrayList;
import java.util.Calendar;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class BaseNewActivity extends ExActivity {

    /**
     * Title bar of the screens built on this class: the title text and the back button.
     */
    public void setPageTitle(String title) {
        ((android.widget.TextView) findViewById(R.id.title_navigation_text)).setText(title);
    }

    /**
     * Shows nav_left with the given image, and its clicks call onBackPressed.
     */
    public void setLeftButImageResourceId(int resource) {
        android.widget.ImageButton left = (android.widget.ImageButton) findViewById(R.id.nav_left);
        left.setImageResource(resource);
        left.setVisibility(android.view.View.VISIBLE);
        left.setOnClickListener(v -> onBackPressed());
    }


    /**
     * Local file paths that are queued for upload. mPicturesUploaded collects the server paths in
     * the same order as the uploads succeed.
     */
    protected static ArrayList<String> mPictures = new ArrayList<>();
    protected static ArrayList<String> mVideoPicture = new ArrayList<>();
    protected static ArrayList<String> mPicturesUploaded = new ArrayList<>();
    protected static ArrayList<String> mVideoPictureUploaded = new ArrayList<>();
    /**
     * Server URL of the uploaded video. An empty string means no video has been uploaded.
     */
    protected static String mVidoeupLoaded = "";
    protected static ExpandableHeightGridView mPictureGrid;
    protected static ExpandableHeightGridView mVideoGrid;
    protected NewHandler myhandler;
    /**
     * Set in onDestroy so that NewHandler ignores any message that arrives afterwards.
     */
    private boolean destroyed = false;
    protected final int INTENT_REQUEST_GET_THUMB = 8413;
    protected final int INTENT_REQUEST_GET_IMAGES = 8412;
    protected final String BUCKET = "users";

    public static boolean NoPicture = false;

    /**
     * Index of the next picture to upload. The value 0 marks the start of a new batch.
     * uploadFinished is false while a batch is running.
     */
    protected int uploadIndex = 0;
    protected boolean uploadFinished = true;

    protected ItemModel mItem = new ItemModel();
    protected MasterpieceModel mmasterpiece = new MasterpieceModel();
    protected int mItemTheme = 1;

    protected static UploadImageGridAdapter mAdapter;
    protected static UploadImageGridAdapter mVideoAdapter;

    protected UploadManager videoUploadMgr = null;
    protected String videopath = "";

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The handler and the progress dialog are created here, so video uploads depend on
        // onCreate having run.
        myhandler = new NewHandler();
        progressDialog = new ProgressDialog(this);        //初始化进度条
        progressDialog.setTitle("上传中,请稍候");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    }

    /**
     * Keeps mItemTheme and the theme of mItem in step.
     */
    protected void setItemTheme(int type) {
        mItemTheme = type;
        mItem.setTheme(type);
    }


    /**
     * Scales the decoded image to the upload limits while keeping its ratio. It passes the image
     * and the same path to ImageUtil.compress, then uploads that path. On success with a
     * non-negative code, the returned path becomes mItem's thumbnail and uploadThumbFinished is
     * called. A negative code or a failed result shows a toast.
     */
    public void doUploadThumb(Uri uri) {

        String filename = uri.getPath();
        Bitmap image = BitmapFactory.decodeFile(filename);
        image = ImageUtil.scaleImageBySameRatio(image, CyhConstants.UPLOAD_MAX_WIDTH, CyhConstants.UPLOAD_MAX_HEIGHT);
        ImageUtil.compress(image, filename, Bitmap.CompressFormat.JPEG, CyhConstants.COMPRESS_QUALITY);
        addSubscription(CyhAPIProvider.Instance().img_upload(uri.getPath(), false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SRModel<String>>() {
                    @Override
                    public void call(SRModel<String> srModel) {
                        if (srModel.isOk()) {
                            if (srModel.code < 0){
                                ToastUtil.showShort(srModel.message);
                            }
                            else {
                                Log.v("--- uploaded:", srModel.data);
                                mItem.setThumbPicture(srModel.data);
                                uploadThumbFinished(srModel.data);
                            }
                        } else {
                            ToastUtil.showShort("图片上传失败: " + srModel.message);
                        }

                    }
                }));
    }

    /**
     * Same flow as doUploadThumb, but the returned path is stored on mmasterpiece instead of
     * mItem.
     */
    public void doUploadmThumb(Uri uri) {

        String filename = uri.getPath();
        Bitmap image = BitmapFactory.decodeFile(filename);
        image = ImageUtil.scaleImageBySameRatio(image, CyhConstants.UPLOAD_MAX_WIDTH, CyhConstants.UPLOAD_MAX_HEIGHT);
        ImageUtil.compress(image, filename, Bitmap.CompressFormat.JPEG, CyhConstants.COMPRESS_QUALITY);
        addSubscription(CyhAPIProvider.Instance().img_upload(uri.getPath(), false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SRModel<String>>() {
                    @Override
                    public void call(SRModel<String> srModel) {
                        if (srModel.isOk()) {
                            if (srModel.code < 0){
                                ToastUtil.showShort(srModel.message);
                            }
                            else {
                                Log.v("--- uploaded:", srModel.data);
                                mmasterpiece.setThumbPicture(srModel.data);
                                uploadThumbFinished(srModel.data);
                            }
                        } else {
                            ToastUtil.showShort("图片上传失败: " + srModel.message);
                        }

                    }
                }));
    }


    public void doUploadVideo() {
           // The remote name is the user id, an underscore, the 14-digit stamp from getstrtime,
           // and .mp4. For example, user 42 gives 42_ followed by that stamp.
           final String filename =CyhApplication.getCommonPrefs().getUser().getUId()+ "_" +getstrtime() + ".mp4";
        videoUploadMgr = new UploadManager(BaseNewActivity.this, "YOUR_QCLOUD_APP_ID", Const.FileType.Video, "qcloudvideo");
        // The task is built with the local videopath and the remote path "/" + filename. It cannot
        // run until the signature request sets its auth.
        final VideoUploadTask task = new VideoUploadTask("users",
                videopath,
                    "/" + filename,  "", null,
                    new IUploadTaskListener() {
                    @Override
                    public void onUploadSucceed(final FileInfo result) {
                    Log.i("Demo", "upload succeed: " + result.url);
                    mVidoeupLoaded = result.url;
                    // Upload outcomes go through myhandler rather than touching the UI here. what
                    // 0 means success, 1 means failure and 3 means progress.
                    Message msg = new Message();
                    msg.what = 0;
                    myhandler.sendMessage(msg);
                }
                    @Override
                    public void onUploadFailed(final int ret, final String msg) {
                    Log.i("Demo", "上传结果:失败! ret:" + ret + " msg:" + msg);
                    Message msg1 = new Message();
                    msg1.what = 1;
                    myhandler.sendMessage(msg1);
                }

                    @Override
                    public void onUploadProgress(long totalSize, long sendSize) {
                    // Percent sent, truncated. For example, 512 of 2048 bytes gives 25.
                    long progress = (long)(sendSize * 100 / (totalSize * 1.0f));
                    Log.i("Demo", "上传进度: " + progress + "%");
                    Message msg = new Message();
                    msg.what = 3;
                    // The progress value is boxed as a Long, and handleMessage parses it back
                    // through toString.
                    msg.obj = progress;
                    myhandler.sendMessage(msg);
                }

                    @Override
                    public void onUploadStateChange(ITask.TaskState state) {
                }
                });
        task.setBucket(BUCKET);
        // The upload starts only after the signature request succeeds. On failure an error dialog
        // is shown, no upload is made, and uploadVideoFailed is not called.
        addSubscription(CyhAPIProvider.Instance().video_getsignature(filename)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SRModel<String>>() {
                    @Override
                    public void call(SRModel<String> srModel) {
                        if (srModel.isOk()) {
                            task.setAuth(srModel.data.toString());
                            videoUploadMgr.upload(task);
                            ToastUtil.showShort("视频上传中");
                        } else {
                            new SweetAlertDialog(BaseNewActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("失败")
                                    .setContentText("" + srModel.message)
                                    .setConfirmText("确定")
                                    .show();
                        }
                    }
                }));
    }


    /**
     * Uploads pictures one at a time by calling itself again from each success callback. With two
     * pictures, the first call uploads index 0, the second call uploads index 1, and the third
     * call finishes the batch. A failed result shows a toast, calls uploadPicturesFailed and stops
     * the chain.
     */
    public void doUploadPictures() {

        // On the first call of a batch, results left from an earlier batch are dropped.
        if (uploadIndex == 0) {
            uploadFinished = false;
            mPicturesUploaded.clear();
        }
            // With an empty mPictures list, the first call finishes at once and sets an empty
            // array on mItem.
            if (uploadIndex == mPictures.size()) {
                mAdapter.checkLoading(false);
                mPictureGrid.setAdapter(mAdapter);
                uploadFinished = true;
                mItem.setPictures(mPicturesUploaded.toArray(new String[mPicturesUploaded.size()]));
                uploadPicturesFinished();
                return;
            }
            mAdapter.checkLoading(true);
            mPictureGrid.setAdapter(mAdapter);
        // The post-increment leaves index on this picture and moves uploadIndex on to the next
        // one.
        final int index = uploadIndex++;

        String filename = mPictures.get(index).toString();
        Bitmap image = BitmapFactory.decodeFile(filename);
        image = ImageUtil.scaleImageBySameRatio(image, CyhConstants.UPLOAD_MAX_WIDTH, CyhConstants.UPLOAD_MAX_HEIGHT);
        ImageUtil.compress(image, mPictures.get(index).toString(), Bitmap.CompressFormat.JPEG, CyhConstants.COMPRESS_QUALITY);

        addSubscription(CyhAPIProvider.Instance().img_upload(mPictures.get(index).toString(), true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SRModel<String>>() {
                    @Override
                    public void call(SRModel<String> srModel) {
                        if (srModel.isOk()) {
                            // A negative code shows the server message and stops the chain without
                            // calling either hook, so uploadFinished stays false.
                            if (srModel.code < 0){
                                ToastUtil.showShort(srModel.message);
                            }
                            else {
                                Log.v("--- uploaded:", srModel.data);
                                mPicturesUploaded.add(srModel.data);

                                doUploadPictures();
                            }
                        } else {
                            ToastUtil.showShort("图片上传失败: " + srModel.message);
                            uploadPicturesFailed();
                        }

                    }
                }));
    }

    /**
     * Each row is assumed square, at one third of the grid width. For example, 4 items in a 900 px
     * grid give ceil(4/3) = 2 rows, so the height is 600 px.
     */
    public void updateVideoGrid() {
            if (mVideoAdapter == null)
                return;
            mVideoAdapter.setItems(mVideoPicture);
            mVideoGrid.setAdapter(mVideoAdapter);
            ViewGroup.LayoutParams layoutParams = mVideoGrid.getLayoutParams();
            int lineNum = (int)Math.ceil(mVideoPicture.size() / 3.0);
            layoutParams.height = (int)(lineNum * mVideoGrid.getWidth() / 3.0);
            mVideoGrid.setLayoutParams(layoutParams);
    }

    public void updatePictureGrid() {
            // Returns early when the subclass has not created the picture adapter.
            if (mAdapter == null)
                return;
            mAdapter.setItems(mPictures);
            mPictureGrid.setAdapter(mAdapter);

            ViewGroup.LayoutParams layoutParams = mPictureGrid.getLayoutParams();
            int lineNum = (int)Math.ceil(mPictures.size() / 3.0);
            layoutParams.height = (int)(lineNum * mPictureGrid.getWidth() / 3.0 );
            mPictureGrid.setLayoutParams(layoutParams);

    }

    /**
     * Static, so it acts on the shared lists. A type of 0 removes a picture, together with its
     * uploaded path if one exists at that index. Any other type removes a video and clears the
     * uploaded video state, so the video has to be uploaded again. Each branch rebuilds its
     * adapter with the application context.
     */
    public static void del(int index , int type) {
        if (type == 0) {
            mPictures.remove(index);
            if (mPicturesUploaded.size() > index)
                mPicturesUploaded.remove(index);
            mAdapter = new UploadImageGridAdapter(CyhApplication.getContext(), 0, mPictures, 0);
            mPictureGrid.setAdapter(mAdapter);
        }
        else
        {
            mVideoPicture.remove(index);
            mVideoPictureUploaded.clear();
            mVideoAdapter = new UploadImageGridAdapter(CyhApplication.getContext(), 0, mVideoPicture, 1);
            mVidoeupLoaded="";
            mVideoGrid.setAdapter(mVideoAdapter);
        }
    }
    @Override
    protected void onDestroy(){
        // The flag is set and pending messages are removed before super.onDestroy, so no handler
        // work runs against this destroyed activity. The static state is then reset so the next
        // instance starts empty.
        destroyed = true;
        myhandler.removeCallbacksAndMessages(null);
        progressDialog.dismiss();
        super.onDestroy();
        mAdapter = null;
        mVideoAdapter = null;
        mPictureGrid = null;
        mVideoGrid = null;
        mVidoeupLoaded="";
        mPictures.clear();
        mVideoPicture.clear();
        mPicturesUploaded.clear();
        mVideoPictureUploaded.clear();
    };

    /**
     * Empty hooks that subclasses override to react to upload results.
     */
    public void uploadPicturesFinished() {

    }

    public void uploadPicturesFailed() {

    }

    public void uploadThumbFinished(String path) {

    }

    public void uploadVideoFinished() {

    }

    public void uploadVideoFailed() {

    }
    class NewHandler extends Handler

    {

        //此方法在ui线程运行

        @Override

        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // Messages that arrive after onDestroy are dropped.
            if (destroyed)
                return;

            switch (msg.what) {

                case 0: {

                    uploadVideoFinished();
                    progressDialog.dismiss();
                }
                break;
                case 1: {
                    uploadVideoFailed();
                    progressDialog.dismiss();
                }break;
                // The first progress message only shows the dialog without setting a value. Later
                // messages update the bar, so a first value of 10 shows the dialog and a next
                // value of 20 sets 20.
                case 3:
                    if (progressDialog.isShowing())
                        progressDialog.setProgress(Integer.parseInt(msg.obj.toString()));
                    else {
                        progressDialog.show();
                    }

                    break;

            }
        }

    }

    /**
     * Builds a yyyyMMddHHmmss stamp from the current local time. One is added to the month because
     * Calendar.MONTH counts from 0.
     */
    protected String getstrtime(){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH)+1;
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        return year+""+ getDouStr(month)+getDouStr(day)+getDouStr(hour)+getDouStr(minute)+getDouStr(second);
    }
    /**
     * Pads a value to two digits: 7 becomes "07" and 12 stays "12".
     */
    protected String getDouStr(int s){
        if (s>9)return s+"";
        return "0"+s;
    }

    /**
     * Keeps its own reference to the array given to ArrayAdapter.
     */
    public class themeAdapter extends ArrayAdapter<String> {
        String [] themes;

        public themeAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
            themes = objects;
        }
    }

    /**
     * Created in onCreate, shown and updated by NewHandler, and dismissed in onDestroy.
     */
    private ProgressDialog progressDialog;
}
