package com.torvetra.android.torvetra.video;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.torvetra.android.torvetra.CyhConstants;

/**
 * The recording screen the preview returns to: with a "videopath" extra it holds the video just
 * made (also in CyhConstants.videopath); without one a new recording starts. Recording needs the
 * camera, a device not here, so the screen shows which video it holds.
 */
public class FFmpegRecorderActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String videopath = getIntent().getStringExtra("videopath");
        TextView view = new TextView(this);
        view.setPadding(32, 32, 32, 32);
        view.setText(videopath == null ? "录制视频" : videopath + "\n" + CyhConstants.vodeoimagePath);
        setContentView(view);
    }
}
