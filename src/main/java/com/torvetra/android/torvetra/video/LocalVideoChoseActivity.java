/*
 * Obtains a video for FFmpegPreviewActivity, at creation immediately through a third-party editor
 * that exports to a timestamped file under /cyh. When that editor or the optional media picker
 * returns a video, a cover frame is saved as /cyh/localvideo.jpg. Both paths then go to the
 * preview as "path" and "imagePath", and this activity finishes. CropVideo separately dumps frames
 * of a file as numbered JPEGs.
 */
package com.torvetra.android.torvetra.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import com.androidex.activity.ExActivity;
import com.torvetra.android.torvetra.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritavan.videoeditor.CropParams;
import com.pritavan.videoeditor.VideoEditorActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.activities.MediaPickerActivity;

public class LocalVideoChoseActivity extends ExActivity {

    /**
     * Request codes that let onActivityResult tell the picker's result from the editor's; any
     * other code is ignored there.
     */
    private static final int REQUEST_MEDIA = 100;
    private static final int REQUEST_VIDEOEDITOR = 103;

    /**
     * Set before the editor starts and read back when it returns, since the result intent is not
     * used for the path.
     */
    private String videoFile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_video_chose);

        // 使用第三方视频编辑器选择视频
        chooseWithVideoEditor();
    }

    private void chooseWithVideoEditor() {
        String path = Environment.getExternalStorageDirectory() + "/cyh";
        File file = new File(path);
        // Creates /cyh only when it is missing or is not a directory; mkdir makes the last level
        // only.
        if (!(file.exists()
                && file.isDirectory())) {
            file.mkdir();
        }
        // The name is "v" followed by the local time as yyyyMMdd-HHmmss, so exports started within
        // the same second get the same file name.
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMdd-HHmmss",
                Locale.getDefault());
        String date = timeFormat.format(new Date());


        // These static settings must be in place before startActivityForResult, as the editor
        // intent carries no extras.
        CropParams.setFormat("mp4");
        videoFile = path + "/v" + date + ".mp4";
        CropParams.setExportToFile(videoFile);
        Intent intentVideoEditor = new Intent(this, VideoEditorActivity.class);
        startActivityForResult(intentVideoEditor, REQUEST_VIDEOEDITOR);
    }

    private void chooseWithNativeMedia() {
        // Limits the picker to videos of at most 15000 ms and shows a warning before recording.
        MediaOptions mediaOptions = new MediaOptions.Builder()
                .selectVideo()
                .setMaxVideoDuration(15000) // 15秒
                .setShowWarningBeforeRecordVideo(true)
                .build();
        MediaPickerActivity.open(this, REQUEST_MEDIA, mediaOptions);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_MEDIA) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<MediaItem> mediaItemList = MediaPickerActivity.getMediaItemSelected(data);
                if (mediaItemList != null) {
                    // Only the first selected item is used; the list must be non-empty here.
                    MediaItem mediaItem = mediaItemList.get(0);
                    Intent intent1 = new Intent(LocalVideoChoseActivity.this, FFmpegPreviewActivity.class);
                    intent1.putExtra("path", mediaItem.getPathOrigin(this));
                    // An offscreen ImageView, never added to the layout, receives the thumbnail;
                    // the cropped URI is preferred when the picker returns one.
                    ImageView imageView = new ImageView(this);
                    imageView.setDrawingCacheEnabled(true);

                    /**
                     * Path要是Uri 才能显示图片
                     */
                    if (mediaItem.getUriCropped() == null) {
                        ImageLoader.getInstance().displayImage(
                                mediaItem.getUriOrigin().toString(), imageView);

                    } else {
                        ImageLoader.getInstance().displayImage(mediaItem.getUriCropped().toString(), imageView);
                    }
                    /**
                     * 拍摄时，传递当前封面
                     */
                    try {
                        // The saved cover is decoded from the original URI even when a cropped one
                        // exists; if saving fails, "imagePath" is left off the intent and the
                        // preview still starts.
                        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(
                                mediaItem.getUriOrigin().toString());
                        saveMyBitmap("localvideo.jpg", bitmap);
                        String imagePathSting = Environment.getExternalStorageDirectory()
                                + "/cyh" + "/localvideo.jpg";
                        intent1.putExtra("imagePath", imagePathSting);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    startActivity(intent1);
                    finish();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else if (requestCode == REQUEST_VIDEOEDITOR) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent1 = new Intent(LocalVideoChoseActivity.this, FFmpegPreviewActivity.class);
                intent1.putExtra("path", videoFile);

                /**
                 * 拍摄时，传递当前封面
                 */
                try {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(videoFile);
                    // Frame times are in microseconds, so 66666 is 1*1000*1000/15, the first frame
                    // step CropVideo uses at 15 fps; OPTION_CLOSEST_SYNC returns the nearest key
                    // frame.
                    Bitmap bitmap = retriever.getFrameAtTime(66666,MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    retriever.release();
                    saveMyBitmap("localvideo.jpg", bitmap);
                    String imagePathSting = Environment.getExternalStorageDirectory()
                            + "/cyh" + "/localvideo.jpg";
                    intent1.putExtra("imagePath", imagePathSting);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                startActivity(intent1);
            }
            // The editor branch finishes on every result, success or cancel.
            finish();
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 90 into /cyh under bitName, replacing earlier content;
     * a file that cannot be opened throws, while flush and close failures are only logged.
     */
    public void saveMyBitmap(String bitName, Bitmap mBitmap) throws IOException {
        File f = new File(Environment.getExternalStorageDirectory() + "/cyh" + "/" + bitName);
        f.createNewFile();
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            throw e;
        }
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void CropVideo(String inputFileName, String outPutFileName) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(inputFileName);
        // 取得视频的长度(单位为毫秒)
        String seconds = retriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // 按每秒fps帧取出bitmap
        Bitmap bitmap = null;
        int fps = 15;
        // Duration is in milliseconds and integer division drops the partial second: 10500 ms
        // gives 10 * 15 = 150 frames.
        int maxLength = Integer.valueOf(seconds) / 1000 * fps;
        for (int i = 1; i <= maxLength; i++) {
            // Frame time in microseconds: i = 1 gives 66666 and i = 150 gives 10000000, the 10 s
            // mark.
            int j = i * 1000 * 1000 / fps;

            bitmap = retriever
                    .getFrameAtTime(j, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            // 将bitmap储存在sd卡里面
            FileOutputStream outJPGPut = null;

            // Frames go to Pictures as 1.jpg, 2.jpg and so on, overwriting same-numbered files
            // from earlier runs; each is written at JPEG quality 70.
            String srcFileName = Environment.getExternalStorageDirectory()
                    + "/Pictures" + File.separator + i + ".jpg";
            System.out.println("每一帧"+srcFileName);
            try {
                outJPGPut = new FileOutputStream(srcFileName);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outJPGPut);
                outJPGPut.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
