package com.pritavan.videoeditor;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.torvetra.android.torvetra.R;

/**
 * Opened from the editor's notification: plays the exported video named by the PREVIEW_FILE
 * extra, or says that the conversion failed when it is empty.
 */
public class NotifActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String file = getIntent().getStringExtra("PREVIEW_FILE");
        if (file == null || file.length() == 0) {
            TextView text = new TextView(this);
            text.setGravity(Gravity.CENTER);
            text.setText(R.string.could_not_convert);
            setContentView(text);
            return;
        }
        VideoView video = new VideoView(this);
        video.setMediaController(new MediaController(this));
        setContentView(video);
        video.setVideoURI(Uri.parse("file://" + file));
        video.start();
    }
}
