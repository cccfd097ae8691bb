/*
 * Plays the tracks in ChanMusicModel.AllMusics one at a time with a MediaPlayer, starting at the
 * index passed in the intent. reloadView releases any earlier player, picks the track and prepares
 * a new player asynchronously. Once it is prepared, playback starts and updateThread begins,
 * repeating every 100 ms to move the progress bar and the elapsed-time text. Play toggles pause
 * and resume, while previous and next change currentMusicIndex and call reloadView again. Because
 * updateThread reads the shared mediaPlayer, every reload and onDestroy remove its pending
 * callbacks whenever they release the player.
 */
package com.torvetra.android.torvetra;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvetra.android.torvetra.base.BaseActivity;
import com.torvetra.android.torvetra.model.ChanMusicModel;
import com.torvetra.android.torvetra.pritavan.ui.ShareDialog;
import com.pritavan.ui.TextIonIcon;

import java.io.IOException;
import java.util.Locale;

public class ChanMusicPlayActivity extends BaseActivity {

    @Bind(R.id.ib_play)
    ImageButton ib_play;
    @Bind(R.id.ib_previous)
    ImageButton ib_previous;
    @Bind(R.id.ib_next)
    ImageButton ib_next;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.pb_bar)
    ProgressBar pb_bar;
    @Bind(R.id.tv_ts)
    TextView tv_ts;
    @Bind(R.id.tv_te)
    TextView tv_te;

    private ChanMusicModel currentMusic = null;
    /**
     * Index into ChanMusicModel.AllMusics; reloadView clamps it when it is past the end.
     */
    public int currentMusicIndex = 0;
    MediaPlayer mediaPlayer = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chanmusicplay);
        ButterKnife.bind(this);
        // Defaults to the first track when the extra is missing.
        currentMusicIndex = getIntent().getIntExtra("currentMusicIndex", 0);
        setLeftButImageResourceId(R.drawable.icon_back);
        reloadView();

        TextIonIcon shareView = (TextIonIcon) findViewById(R.id.nav_icon_right);
        shareView.setVisibility(View.VISIBLE);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tmp = "http://www.share-site.example/musiccontent/%1$d";
                // Id is formatted as a plain decimal with Locale.US, so digits stay ASCII on any
                // device locale; an Id of 42 gives a path ending in /42.
                String url = String.format(Locale.US,tmp,currentMusic.Id);
                ShareDialog dialog = new ShareDialog(ChanMusicPlayActivity.this);
                dialog.setMsg(currentMusic.Name);
                dialog.setUrl(url);
                dialog.setImgId(R.drawable.icon_chan);
                dialog.show();
            }
        });
    }

    @Override
    protected void onResume() {
        // onCreate has already created a player, so the first onResume does not load the track a
        // second time.
        if (mediaPlayer == null) {
            reloadView();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer!=null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        handler.removeCallbacks(updateThread);
        super.onDestroy();
    }

    //刷新数据
    private void reloadView() {
        // The old player is released and its progress callback removed before a new player is
        // made, so updateThread never reads a released player.
        if (mediaPlayer!=null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        handler.removeCallbacks(updateThread);
        // The play button stays disabled until onPrepared runs, and that is the only place it is
        // enabled again.
        ib_play.setEnabled(false);
        // An index past the end falls back to the last track; with 5 tracks, index 7 plays the
        // track at index 4. When the array is empty, neither branch runs and currentMusic keeps
        // its previous value.
        if (currentMusicIndex < ChanMusicModel.AllMusics.length) {
            currentMusic = ChanMusicModel.AllMusics[currentMusicIndex];
        } else if (ChanMusicModel.AllMusics.length > 0) {
            currentMusic = ChanMusicModel.AllMusics[ChanMusicModel.AllMusics.length - 1];
        }
        setPageTitle(currentMusic.Name);
        tv_title.setText(currentMusic.Name);
        String url = currentMusic.Content;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(url);
            // prepareAsync returns at once, and playback starts later in the prepared listener.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.d("IOException", e.toString());
            // On failure only a short toast is shown, and the play button stays disabled.
            Toast.makeText(this, "无法播放此曲目", Toast.LENGTH_SHORT).show();
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer.start();
                ib_play.setEnabled(true);
                ib_play.setImageDrawable(getResources().getDrawable(R.drawable.icon_chan_pause));
                pb_bar.setMax(mediaPlayer.getDuration());
                // The duration is in milliseconds: 245000 gives 245000/60000 = 4 minutes and
                // 245000/1000 % 60 = 5 seconds, shown as 04:05. Minutes wrap after 59.
                int howmin = mediaPlayer.getDuration() / 60000 % 60;
                int howsec = mediaPlayer.getDuration() / 1000 % 60;
                tv_te.setText(String.format("%02d:%02d", howmin, howsec));
                handler.post(updateThread);
            }
        });
    }

    private Handler handler = new Handler();
    /**
     * Reposts itself every 100 ms until removeCallbacks is called; the progress bar's maximum is
     * the duration, so the position in milliseconds maps straight onto it.
     */
    private Runnable updateThread = new Runnable() {
        @Override
        public void run() {
            pb_bar.setProgress(mediaPlayer.getCurrentPosition());
            int howmin = mediaPlayer.getCurrentPosition() / 60000 % 60;
            int howsec = mediaPlayer.getCurrentPosition() / 1000 % 60;
            tv_ts.setText(String.format("%02d:%02d", howmin, howsec));
            handler.postDelayed(updateThread, 100);
        }
    };

    @OnClick(R.id.ib_play)
    public void ib_playClick(View view) {
        if (mediaPlayer!=null) {
            // A player that is not playing includes a paused one, so the same button resumes it;
            // the icon shows the action that the next press will take.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                ib_play.setImageDrawable(getResources().getDrawable(R.drawable.icon_chan_play));
            } else {
                ib_play.setImageDrawable(getResources().getDrawable(R.drawable.icon_chan_pause));
                mediaPlayer.start();
            }
        }
    }

    @OnClick(R.id.ib_previous)
    public void ib_previousClick(View view) {
        // At the first track the press only disables the button. Otherwise the index steps back,
        // next is re-enabled, and previous is disabled again once index 0 is reached.
        if (currentMusicIndex == 0) {
            ib_previous.setEnabled(false);
        } else {
            ib_previous.setEnabled(true);
            currentMusicIndex--;
            ib_next.setEnabled(true);
            if (currentMusicIndex == 0) {
                ib_previous.setEnabled(false);
            }
            reloadView();
        }
    }

    @OnClick(R.id.ib_next)
    public void ib_nextClick(View view) {
        // This mirrors the previous button: at the last index the press only disables next, and
        // reaching the last index disables it after the step.
        if (currentMusicIndex == ChanMusicModel.AllMusics.length-1) {
            ib_next.setEnabled(false);
        } else {
            ib_next.setEnabled(true);
            currentMusicIndex++;
            ib_previous.setEnabled(true);
            if (currentMusicIndex == ChanMusicModel.AllMusics.length-1) {
                ib_next.setEnabled(false);
            }
            reloadView();
        }
    }
}
