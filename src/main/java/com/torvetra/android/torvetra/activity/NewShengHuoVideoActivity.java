/*
 * Screen for posting a video item: it picks a video from the media store or, when opened with a
 * non-zero type extra, edits the item held in CyhModel, and plays a looping preview on a
 * TextureView. For a new video, submitting runs a chain: the cover frame is scaled and uploaded, a
 * signature is fetched, and the video file is sent with UploadManager, whose callbacks post
 * messages to NewHandler; on success the item JSON is posted with item_additem. Editing skips both
 * uploads and posts directly. imapath and videopath are shared by the picker, the preview player
 * and the submit path, and an empty string means no video was chosen.
 */
package com.torvetra.android.torvetra.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidex.activity.ExActivity;
import com.androidex.utils.ToastUtil;
import com.torvetra.android.torvetra.CyhApplication;
import com.torvetra.android.torvetra.CyhConstants;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.data.api.CyhAPIProvider;
import com.torvetra.android.torvetra.libraries.WeiXinShare;
import com.torvetra.android.torvetra.model.CyhModel;
import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.pritavan.ui.FinalBitmapButton;
import com.pritavan.util.ImageUtil;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.VideoUploadTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Acts as its own listener for the preview texture, for clicks on the play icon and the video, and
 * for playback completion; these listeners are attached only in initView.
 */
public class NewShengHuoVideoActivity extends ExActivity implements TextureView.SurfaceTextureListener,
        View.OnClickListener, MediaPlayer.OnCompletionListener {
    @BindView(R.id.preview_video)
    TextureView surfaceView;
    @BindView(R.id.previre_play)
    ImageView imagePlay;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.iv_share_to_weixin_pyq)
    ImageView iv_share_to_weixin_pyq;
    @BindView(R.id.iv_upload)// 发表
    TextView iv_upload;
    /**
     * Created anew in each initView call and null until a video is chosen, which is why onStop,
     * onDestroy and onBackPressed check it for null.
     */
    private MediaPlayer mediaPlayer;

    private FinalBitmapButton fb;

    @BindView(R.id.rb_shenghuo) // 生活
    RadioButton rb_shenghuo;
    @BindView(R.id.rb_xingshan)// 背后的故事
    RadioButton rb_xingshan;

    @BindView(R.id.preview_video_parent)
    RelativeLayout preview_video_parent;
    /**
     * Shown by the first progress message and dismissed when the video upload succeeds or fails.
     */
    private ProgressDialog progressDialog;
    /**
     * Built in onCreate on the main thread, so messages posted from the upload callbacks are
     * handled on that thread.
     */
    private NewHandler myhandler;
    /**
     * A square with CyhConstants.PHONE_WEITH on each side, used for both the cover image and the
     * preview's parent layout.
     */
    private LinearLayout.LayoutParams params;
    @BindView(R.id.iv_video)
    ImageView iv_video;
    /**
     * Replaced in onCreate by CyhModel.getItem when that is non-null; otherwise this blank item is
     * filled in and posted.
     */
    private ItemModel mItem = new ItemModel();


    private String imapath = "";// 视频截图
    private String videopath = "";// 视频地址

    public static final int REQUESTCODE = 1;

    /**
     * Starts true for a new video, and edit mode turns it off; submit reads it after a successful
     * post to decide whether to share.
     */
    private boolean isShare = true;// 是否分享到微信朋友圈的标记

    /**
     * The bucket name is passed to the VideoUploadTask both in its constructor and through
     * setBucket.
     */
    private final String BUCKET = "users";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_shenghuo_video);
        fb = FinalBitmapButton.create(CyhApplication.get());
        myhandler = new NewHandler();
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("上传中,请稍候");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        params = new LinearLayout.LayoutParams(CyhConstants.PHONE_WEITH,
                CyhConstants.PHONE_WEITH);
        iv_video.setLayoutParams(params);

        ItemModel item = CyhModel.getItem();
        if (item != null) {
            this.mItem = item;
        }
        // type 为 0 时选择新视频, 否则编辑已有条目
        if (getIntent().getIntExtra("type", 0) == 0) {
            choseVideo();
        } else {
            // 设置
            videopath = mItem.getVideoUrl();
            imapath = mItem.getVideoCover();
            // Theme 7 selects rb_shenghuo; any other theme, such as the 70 written by
            // doSubmitItem, selects rb_xingshan.
            if (mItem.getTheme() == 7) {
                rb_shenghuo.setChecked(true);
            } else {
                rb_xingshan.setChecked(true);
            }

            ((TextView) findViewById(R.id.new_shenghuo_description)).setText(""
                    + mItem.getDescription());

            iv_share_to_weixin_pyq.setImageDrawable(getResources().getDrawable(
                    R.mipmap.icon_sns_circle_round_gray));

            // Editing starts with sharing off, which matches the gray icon set just above.
            isShare = false;
            // The picker branch reaches initView later, from onActivityResult, once both paths are
            // known.
            initView();
        }

    }


    /**
     * Decoded cover frame. updateVideoImage scales it for the upload, so initView must have set it
     * first.
     */
    private Bitmap bitmap;

    /**
     * 设置默认图片
     */
    private void initView() {
        // imapath points at the JPEG written by storeImage for a new pick, or at mItem's video
        // cover in edit mode.
        bitmap = BitmapFactory.decodeFile(imapath);
        iv_video.setImageBitmap(bitmap);
        DisplayMetrics dm = new DisplayMetrics();// 获取屏幕参数
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        preview_video_parent.setLayoutParams(params);
        // Attaching this listener lets prepare run once the texture is ready; prepare reads
        // videopath, which is always set before initView is called.
        surfaceView.setSurfaceTextureListener(this);
        surfaceView.setOnClickListener(this);
        imagePlay.setOnClickListener(this);
        // Each call makes a new player, and every listener method uses whatever this field holds.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);


        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_share_to_weixin_pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap toggles isShare and swaps the icon, with the gray icon meaning sharing is
                // off.
                if (isShare) {
                    iv_share_to_weixin_pyq.setImageDrawable(getResources().getDrawable(
                            R.mipmap.icon_sns_circle_round_gray));
                    isShare = false;
                } else {
                    iv_share_to_weixin_pyq.setImageDrawable(getResources().getDrawable(
                            R.mipmap.icon_sns_circle_round));
                    isShare = true;
                }
            }
        });

        iv_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmitItem();
            }
        });

    }

    private void doSubmitItem() {
        // Theme is 7 for rb_shenghuo and 70 otherwise; in edit mode onCreate maps 7 back to
        // rb_shenghuo.
        if (rb_shenghuo.isChecked()) {
            mItem.setTheme(7);
        } else {
            mItem.setTheme(70);
        }

        mItem.setPictures(mPicturesUploaded
                .toArray(new String[mPicturesUploaded.size()]));
        // Both paths stay empty until onActivityResult or edit mode fills them, so nothing is sent
        // without a chosen video.
        if (videopath.equals("") || imapath.equals(""))// 为空不让发送
        {
            ToastUtil.showShort("未选择视频");
            return;
        }

        // 获取长度
        String usr_des = ((TextView) findViewById(R.id.new_shenghuo_description)).getText().toString();
        // Whitespace is ignored: "  abc  " trims to 3 characters and is refused, while "hello" has
        // 5 and passes.
        if (usr_des.trim().length() < 5) {
            ToastUtil.showShort("请添加描述");
            return;
        }

        // 首先是曝光图片的上传, 然后是视频的上传
        mItem.setVideoCover(imapath);
        mItem.setDescription(usr_des);

        Log.v("---- submit", mItem.jsonStringToSubmit());

        // Type 0 means a freshly picked video: the local cover path set above is swapped for the
        // uploaded URL, and the video is uploaded before posting. Editing posts the item with the
        // URLs it already holds.
        if (getIntent().getIntExtra("type", 0) == 0) {
            updateVideoImage();
        } else {
            submit();
        }
    }

    private void updateVideoImage() {
        // Scales the cover to fit within 400 by 400, keeping its ratio, and overwrites the file at
        // imapath as PNG before that file is sent.
        Bitmap bit = ImageUtil.scaleImageBySameRatio(bitmap, 400, 400);
        ImageUtil.compress(bit, imapath, Bitmap.CompressFormat.PNG, 85);
        ToastUtil.showShort("上传中");
        addSubscription(CyhAPIProvider.Instance().img_upload(imapath, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SRModel<String>>() {
                    @Override
                    public void call(SRModel<String> photoResult) {
                        // There are three outcomes: a result that is not OK shows its message with
                        // a prefix, an OK result with a negative code shows the message alone, and
                        // any other result stores the returned URL as the cover and starts the
                        // video upload.
                        if (photoResult.isOk()) {
                            if (photoResult.code < 0) {
                                ToastUtil.showShort(photoResult.message);
                            } else {
                                Log.v("--- uploaded:", photoResult.data);
                                mItem.setVideoCover(photoResult.data);
                                doUploadVideo();
                            }
                        } else {
                            ToastUtil.showShort("图片上传失败: "
                                    + photoResult.message);
                        }
                    }
                }, e -> ToastUtil.showShort("上传失败")));

    }

    private void submit() {
        addSubscription(CyhAPIProvider.Instance()
                .item_additem(mItem.jsonStringToSubmit())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SRModel<ItemModel>>() {
                    @Override
                    public void call(SRModel<ItemModel> result) {
                        // Only code 0 counts as success. With sharing off the screen closes here;
                        // with sharing on it stays open while the share thread runs.
                        if (result.code == 0) {
                            ToastUtil.showShort("发布成功");
                            if (isShare) {// 分享开启
                                System.out.println("分享url= "
                                        + result.data.getShare().getUrl());
                                String finalimgurl;
                                // Everything from the first "?" onward is dropped: "a.jpg?w=1"
                                // splits into "a.jpg" and "w=1", and ss[0] is used.
                                if (result.data.getShare().getImgurl()
                                        .contains("?")) {
                                    String[] ss = result.data.getShare()
                                            .getImgurl().split("\\?");
                                    finalimgurl = ss[0];
                                } else {
                                    finalimgurl = result.data.getShare()
                                            .getImgurl();
                                }
                                // The image download, with a 5000 timeout, runs off the main
                                // thread. Looper.prepare lets the share call create handlers on
                                // this thread, and Looper.loop runs what it queued, then ends.
                                Thread thread = new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        Looper.prepare();
                                        Bitmap bitmap = ImageUtil
                                                .getBitmapFromUrl(
                                                        finalimgurl, 5000);
                                        WeiXinShare.toCircle(result.data
                                                        .getShare().getDesc(),result.data
                                                        .getShare().getUrl(), bitmap,
                                                result.data.getShare()
                                                        .getDesc(),
                                                NewShengHuoVideoActivity.this);
                                        new Handler().post(() -> Looper.myLooper().quit());
                                        Looper.loop();
                                    }
                                };
                                thread.start();
                            } else {
                                finish();
                            }
                        } else {
                            SweetAlertDialog dialog = new SweetAlertDialog(
                                    NewShengHuoVideoActivity.this,
                                    SweetAlertDialog.ERROR_TYPE);
                            dialog.setTitleText("错误").setContentText("发布失败")
                                    .setConfirmText("确定").show();
                        }
                    }
                }, e -> ToastUtil.showShort("发布失败,请稍后再试")));
    }

    public void doUploadVideo() {
        // The remote name is the getstrtime timestamp, an underscore, the user id and ".mp4", so
        // two uploads by one user in the same second share a name. The same name is signed below
        // and uploaded under "/".
        String filecloudpath = getstrtime() + "_"
                + CyhApplication.getCommonPrefs().getUser().getUId() + ".mp4";
        // A new manager is made on every call and kept in videoUploadMgr so the signature callback
        // can start the task.
        videoUploadMgr = new UploadManager(this, "YOUR_QCLOUD_APP_ID", Const.FileType.Video,
                "qcloudvideo");
        // The task is set up now but uploaded only once the signature arrives; its listener turns
        // each event into a message for myhandler.
        final VideoUploadTask task = new VideoUploadTask(BUCKET, videopath, "/" + filecloudpath, "", null, new IUploadTaskListener() {

            @Override
            public void onUploadSucceed(FileInfo result) {
                Log.i("Demo", "upload succeed: " + result.url);
                // The list is cleared first so it holds only this upload's URL, which NewHandler
                // reads at index 0.
                mVideoPictureUploaded.clear();
                mVideoPictureUploaded.add(result.url);

                Message message = new Message();
                message.what = 0;
                myhandler.sendMessage(message);
            }

            @Override
            public void onUploadStateChange(ITask.TaskState currentState) {
            }

            @Override
            public void onUploadProgress(long totalSize, long uploadedSize) {
                // Percent as a whole number: 512 of 2048 bytes gives 51200 / 2048.0 = 25.0, stored
                // as 25. The boxed long is read back in NewHandler through its text form.
                long progress = (long) (uploadedSize * 100 / (totalSize * 1.0f));
                Log.i("Demo", "上传进度: " + progress + "%");

                Message message = new Message();
                message.what = 3;
                message.obj = progress;
                myhandler.sendMessage(message);
            }

            @Override
            public void onUploadFailed(int errorCode, String errorMsg) {
                Log.i("Demo", "上传结果:" + "失败!" + " ret:" + errorCode + " msg:"
                        + errorMsg);
                Message message = new Message();
                message.what = 1;
                myhandler.sendMessage(message);
            }
        });

        task.setBucket(BUCKET);
        // 获取签名

        addSubscription(CyhAPIProvider.Instance()
                .video_getsignature(filecloudpath)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SRModel<String>>() {
                    @Override
                    public void call(SRModel<String> signatureResult) {
                        if (signatureResult.isOk()) {
                            // Auth must be set before upload. Without an OK signature the task
                            // never starts, and an error dialog shows the server's message.
                            task.setAuth(signatureResult.data.toString());
                            videoUploadMgr.upload(task);
                        } else {
                            SweetAlertDialog dialog = new SweetAlertDialog(
                                    NewShengHuoVideoActivity.this,
                                    SweetAlertDialog.ERROR_TYPE);
                            dialog.setTitleText("失败")
                                    .setContentText(""
                                            + signatureResult.message)
                                    .setConfirmText("确定").show();
                        }
                    }
                }, e -> ToastUtil.showShort("上传失败")));
    }

    // 上传的管理类
    private UploadManager videoUploadMgr = null;

    /**
     * Handles upload results on the main thread: what 0 means the video URL is ready, 1 means
     * failure, and 3 carries a percent in obj. Any other code is ignored.
     */
    class NewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:// 上传成功
                    progressDialog.dismiss();
                    // On success the URL from the listener becomes the item's video URL and the
                    // item is posted, which completes the new-video chain.
                    if (mVideoPictureUploaded.size() > 0) {
                        mItem.setVideoUrl(mVideoPictureUploaded.get(0));
                        submit();
                    }
                    break;
                case 1:// 失败
                    progressDialog.dismiss();
                    break;
                case 3:// 进度
                    // The first progress message only shows the dialog and later ones set its bar,
                    // so the value carried by that first message is never drawn.
                    if (progressDialog.isShowing()) {
                        progressDialog.setProgress(Integer.parseInt(msg.obj
                                .toString()));
                    } else {
                        progressDialog.show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Read and write storage are requested together, although the check below looks only at write
     * access.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };
    /**
     * Request code for READ_EXTERNAL_STORAGE permission.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Returns false once a request dialog has been started, so the caller stops and
     * onRequestPermissionsResult resumes the pick. Returns true when write access is already held
     * or the check threw, in which case the error is only printed.
     */
    public boolean verifyStoragePermissions() {
        // Check if we have write permission
        try {
            int permission = ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Once storage is granted the video picker opens; refused, the screen closes as on a cancelled
     * pick.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                choseVideo();
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture arg0) {
        // Returning false tells the TextureView not to release the texture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture arg0, int arg1,
                                          int arg2) {
        // Wraps the texture so the player draws into the view; this runs only after initView has
        // attached the listener and the view has a texture.
        prepare(new Surface(arg0));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture arg0, int arg1,
                                            int arg2) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture arg0) {
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        // Pauses only if the player is still playing, and brings back the play icon.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            imagePlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            // The play icon starts playback if it is stopped and hides itself; tapping the video
            // pauses it and shows the icon again.
            case R.id.previre_play:
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
                imagePlay.setVisibility(View.GONE);
                break;
            case R.id.preview_video:
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    imagePlay.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }

    }

    private ArrayList<String> mVideoPictureUploaded = new ArrayList<String>();// 视频久的上传
    private ArrayList<String> mPicturesUploaded = new ArrayList<>();// 图片的上传


    /**
     * 生成上传文件名用的时间串 (yyyyMMddHHmmss)
     */
    protected String getstrtime() {
        // Builds a yyyyMMddHHmmss string from local time; Calendar.MONTH counts from 0, hence the
        // +1.
        Calendar now = Calendar.getInstance();
        int year, month, day;
        int hour, minute, second;
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
        day = now.get(Calendar.DAY_OF_MONTH);
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
        second = now.get(Calendar.SECOND);

        StringBuilder sb = new StringBuilder();
        sb.append(year);
        sb.append(getDouStr(month));
        sb.append(getDouStr(day));
        sb.append(getDouStr(hour));
        sb.append(getDouStr(minute));
        sb.append(getDouStr(second));
        return sb.toString();
    }

    /**
     * Pads to two digits: 7 gives "07" and 12 stays "12". The inputs here are date fields, all
     * below 100, so the width is always two.
     */
    protected String getDouStr(int s) {
        String str = null;
        if (s > 9) {
            str = s + "";
        } else {
            str = "0" + s;
        }
        return str;
    }

    private void choseVideo() {
        if (!verifyStoragePermissions()) {
            return;
        }
        // Clearing the shared paths lets onActivityResult tell a finished pick from a cancelled
        // one: if the picker returns no data, both stay empty and the screen closes.
        CyhConstants.videopath = "";
        CyhConstants.vodeoimagePath = "";
        Intent localIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // Request code 5 is not checked in onActivityResult, which handles any returned result the
        // same way.
        startActivityForResult(localIntent, 5);
    }

    @Override
    protected void onActivityResult(int paramInt1, int paramInt2,
                                    Intent paramIntent) {
        super.onActivityResult(paramInt1, paramInt2, paramIntent);
        String videoPath = null;
        String filePath = null;
        if (paramIntent != null) {
            // Each early return below leaves the screen without a preview and leaves the shared
            // paths empty, as choseVideo set them.
            videoPath = getPath(paramIntent.getData());
            if (videoPath == null)
                return;

            // A frame taken from the video serves as the cover; if none can be made, the pick is
            // abandoned.
            Bitmap localBitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
                    MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
            if (localBitmap == null) {
                return;
            }
            filePath = storeImage(localBitmap);
            if (filePath == null)// 没有截图返回
            {
                return;
            }
            // 视频地址
            CyhConstants.videopath = videoPath;
            CyhConstants.vodeoimagePath = filePath;
        }
        // A cancelled pick gives null data, both paths stay empty and the screen closes. A good
        // pick copies both paths into the fields and builds the preview.
        if (!CyhConstants.videopath.equals("")// 处理完视频后
                && !CyhConstants.vodeoimagePath.equals("")) {
            videopath = CyhConstants.videopath;
            imapath = CyhConstants.vodeoimagePath;
            initView();
        } else {
            finish();
        }
    }

    @Override
    protected void onStop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            imagePlay.setVisibility(View.VISIBLE);
        }
        super.onStop();
    }

    private void prepare(Surface surface) {
        try {
            // reset returns the player to its idle state, so setDataSource is accepted even when
            // the player was used before.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(videopath);
            mediaPlayer.setSurface(surface);
            // Looping is on, so the preview repeats until a tap or onStop pauses it.
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(0);
        } catch (Exception e) {
            // A video that cannot be opened leaves a player that was never prepared, so it is
            // said and no play button is offered.
            ToastUtil.showShort("无法播放此视频");
            imagePlay.setVisibility(View.GONE);
            return;
        }

    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The player is stopped here and released later in onDestroy; finish is called directly,
        // without the superclass's back handling.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        finish();
    }

    private String storeImage(Bitmap imageData) {
        // get path to external storage (SD card)

        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmm")
                .format(new Date());
        // The name has minute precision, so two frames saved in the same minute go to the same
        // file in the app's external cache, and the later one replaces the earlier.
        String fileName = "MI_" + timeStamp + ".jpg";
        File sdIconStorageDir = new File(getExternalCacheDir()
                + File.separator + fileName);

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(sdIconStorageDir);

            // Saved as JPEG at quality 90, and the returned absolute path becomes imapath. Any
            // file error returns null, and the pick is then dropped.
            imageData.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);

            fileOutputStream.close();

            return sdIconStorageDir.getAbsolutePath();
        } catch (FileNotFoundException e) {
            Log.d("=====", "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d("=====", "Error accessing file: " + e.getMessage());
        }

        return null;
    }

    public String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        // Reads the DATA column, the file path on disk, from the first row of the picked item. A
        // null cursor gives null, which onActivityResult treats as a failed pick.
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }
        return null;
    }

}
