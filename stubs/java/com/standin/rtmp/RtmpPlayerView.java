// Stand-in for an RTMP live-stream player (a hardware decoder and video renderer, which a test host does not
// have). The view draws nothing of its own; play() records the stream it was asked for and reports it as
// playing until stop().
package com.standin.rtmp;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class RtmpPlayerView extends View {
    private String mPlayingUrl;

    public RtmpPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts (or restarts) playing url; an empty url plays nothing. */
    public void play(String url) {
        if (url == null || url.isEmpty()) return;
        mPlayingUrl = url;
        Log.i("RtmpPlayerView", "playing " + url);
    }

    public void stop() {
        mPlayingUrl = null;
    }

    /** The stream being played, or null when stopped. */
    public String getPlayingUrl() {
        return mPlayingUrl;
    }
}
