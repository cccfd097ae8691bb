/*
 * Plays a video into a view whose height follows a width:height ratio, scales the video to cover
 * the view, and lets a drag shift it. The shift and scale read back as the kept part in video
 * pixels. open makes a player only once both a URI and a surface exist, so setVideoURI and surface
 * creation may come in either order. Losing the surface releases the player. layoutVideo runs
 * after preparation, on resize and during a drag, and is the only place that sets scale and clamps
 * the offset. start, pause, seekTo and touch do nothing until the player is prepared.
 */
package com.pritavan.VideoCropView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;

/**
 * Plays a video in a frame of a given width:height ratio. The video covers the frame and can be
 * dragged to choose which part of it is kept; the kept part is read back in video pixels
 * (position and {@link #getScale()}).
 */
public class VideoCropView extends TextureView implements TextureView.SurfaceTextureListener {

    private int ratioWidth = 1, ratioHeight = 1;
    private MediaPlayer player;
    private MediaPlayer.OnPreparedListener preparedListener;
    private Uri uri;
    private Surface surface;
    private boolean prepared;
    private int videoWidth, videoHeight, rotate;
    /** Video pixels per view pixel, and the video's offset in the view (<= 0). */
    private float scale = 1f, offsetX, offsetY;
    private float lastX, lastY;

    public VideoCropView(Context context) {
        this(context, null);
    }

    public VideoCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setRatio(int width, int height) {
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        // Rotation comes from the file's metadata, read apart from the player.
        rotate = readRotation(uri);
        open();
    }

    public void start() {
        if (prepared) player.start();
    }

    public void pause() {
        if (prepared && player.isPlaying()) player.pause();
    }

    public void seekTo(int millis) {
        if (prepared) player.seekTo(millis);
    }

    public float getScale() {
        return scale;
    }

    public float getRealPositionX() {
        // With scale 2 and offsetX -50, the kept part starts 100 video pixels from the left edge.
        return -offsetX * scale;
    }

    public float getRealPositionY() {
        return -offsetY * scale;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /** The rotation the video is stored with: 0, 90, 180 or 270 degrees. */
    public int getRotate() {
        return rotate;
    }

    private int readRotation(Uri uri) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(getContext(), uri);
            String s = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // A missing rotation counts as 0, and a parse failure is caught below as a
            // RuntimeException.
            return s == null ? 0 : Integer.parseInt(s);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // Released in finally, so the retriever is freed even when setDataSource throws;
                // errors from release are ignored.
                r.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void open() {
        // Called both from setVideoURI and from onSurfaceTextureAvailable, so whichever comes last
        // opens the player.
        if (uri == null || surface == null) return;
        // Any earlier player is released first, so a new URI replaces the current playback.
        release();
        player = new MediaPlayer();
        try {
            player.setDataSource(getContext(), uri);
        } catch (Exception e) {
            e.printStackTrace();
            // On a bad source the half-built player is dropped and prepared stays false, so every
            // control stays inert.
            release();
            return;
        }
        player.setSurface(surface);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
                // A new video starts aligned at the top left; layoutVideo then clamps the offset.
                offsetX = offsetY = 0;
                layoutVideo();
                if (preparedListener != null) preparedListener.onPrepared(mp);
            }
        });
        // Asynchronous: prepared flips only in the listener above.
        player.prepareAsync();
    }

    private void release() {
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** Scales the video to cover the view and moves it by the (clamped) offset. */
    private void layoutVideo() {
        int w = getWidth(), h = getHeight();
        if (videoWidth == 0 || videoHeight == 0 || w == 0 || h == 0) return;
        // The larger of the two ratios makes the video fill both sides. A 1080x1080 view with
        // 1920x1080 video gives max(0.5625, 1.0) = 1.0, shown size 1920x1080, scale 1.
        float cover = Math.max((float) w / videoWidth, (float) h / videoHeight);
        float shownW = videoWidth * cover, shownH = videoHeight * cover;
        scale = 1f / cover;
        // Clamped so no video edge moves inside the view; in the example above offsetX stays
        // within -840..0.
        offsetX = Math.max(w - shownW, Math.min(0, offsetX));
        offsetY = Math.max(h - shownH, Math.min(0, offsetY));
        Matrix m = new Matrix();
        // The view draws its content stretched to the view size, so scaling by shown/view size
        // restores the aspect and the cover size, e.g. 1920/1080 across and 1 down.
        m.setScale(shownW / w, shownH / h);
        m.postTranslate(offsetX, offsetY);
        setTransform(m);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer math: width 1080 at 16:9 gives 607.
        setMeasuredDimension(width, width * ratioHeight / ratioWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits the video to the new size and re-clamps the offset.
        layoutVideo();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!prepared) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves by the distance since the last event; layoutVideo clamps the result.
                offsetX += event.getX() - lastX;
                offsetY += event.getY() - lastY;
                lastX = event.getX();
                lastY = event.getY();
                layoutVideo();
                return true;
            default:
                return true;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // Wraps the new texture; open may now start a pending URI.
        surface = new Surface(texture);
        open();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        layoutVideo();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The player is released before its surface; returning true lets the view free the
        // texture.
        release();
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
