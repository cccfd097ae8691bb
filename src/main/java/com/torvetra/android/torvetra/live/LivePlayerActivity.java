package com.torvetra.android.torvetra.live;

import android.os.Bundle;
import android.view.View;

import com.androidex.utils.ToastUtil;
import com.google.gson.JsonParser;
import com.standin.rtmp.RtmpPlayerView;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.data.api.CyhAPIProvider;

import rx.android.schedulers.AndroidSchedulers;

/**
 * A viewer in a live auction room. The room id comes in the int extra "liveId"; the room is
 * fetched from /api/live/watch, whose data is the watch JSON as a string, and handed to
 * parseWatchResult, which joins the room's socket and presses the play button for VideoUrl.
 */
public class LivePlayerActivity extends RTMPBaseActivity {
    /** The viewer on screen, for the provider's error dialogs; null when none is. */
    public static LivePlayerActivity mLivePlayerActivity;
    public static boolean isBanedPost;

    private RtmpPlayerView mPlayerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_player);
        mLivePlayerActivity = this;
        mRoomId = getIntent().getIntExtra("liveId", 0);
        setActivityType(ACTIVITY_TYPE_LIVE_PLAY);

        mPlayerView = (RtmpPlayerView) findViewById(R.id.live_video_view);
        mBtnPlay = findViewById(R.id.live_btn_play);
        mBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayerView.play(mRtmpUrl);
            }
        });
        initView();

        addSubscription(CyhAPIProvider.Instance().live_watch(mRoomId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (!result.isOk() || result.data == null) {
                        ToastUtil.showShort(result.message.length() > 0 ? result.message : "未取到直播信息");
                        finish();
                        return;
                    }
                    parseWatchResult(new JsonParser().parse(result.data).getAsJsonObject(), result.message);
                    restartHearts();
                }));
    }

    /** The heart tick (likes, socket retry) runs once the room is joined, and again after a pause. */
    private void restartHearts() {
        if (mUser == null || isFinishing()) return;
        mHeartHandler.removeCallbacks(mHeartChecker);
        startHeartAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        restartHearts();
    }

    @Override
    public void onDestroy() {
        mPlayerView.stop();
        if (mLivePlayerActivity == this) mLivePlayerActivity = null;
        super.onDestroy();
    }
}
