/*
 * Runs a countdown on the main thread with one Runnable that reposts itself. start resets the
 * count and posts it at once. Each run shows and animates the current number, decrements it and
 * posts again one second later. A run at zero hides the view and calls the listener.
 */
package com.torvetra.android.torvetra.live;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * Counts down in a TextView, one number a second from the start count to 1 (each number played
 * with the set animation), then hides the view and tells the listener.
 */
public class CountDownAnimation {
    public interface CountDownListener {
        void onCountDownEnd(CountDownAnimation animation);
    }

    private final TextView mTextView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mStartCount;
    private int mCount;
    private Animation mAnimation;
    private CountDownListener mListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // With a start count of 3, this shows 3, 2 and 1 at 0, 1 and 2 seconds, then hides and
            // notifies at 3 seconds. A start count of 0 or less hides on the first run.
            if (mCount > 0) {
                mTextView.setText(String.valueOf(mCount));
                if (mAnimation != null) mTextView.startAnimation(mAnimation);
                mCount--;
                mHandler.postDelayed(this, 1000);
            } else {
                mTextView.clearAnimation();
                mTextView.setVisibility(View.GONE);
                if (mListener != null) mListener.onCountDownEnd(CountDownAnimation.this);
            }
        }
    };

    public CountDownAnimation(TextView textView, int startCount) {
        mTextView = textView;
        mStartCount = startCount;
    }

    public void start() {
        // Removing pending ticks first keeps a second start from running two chains that would
        // both decrement mCount.
        mHandler.removeCallbacks(mTick);
        mCount = mStartCount;
        mTextView.setVisibility(View.VISIBLE);
        mHandler.post(mTick);
    }

    /** Stops without calling the listener. */
    public void cancel() {
        mHandler.removeCallbacks(mTick);
        mTextView.clearAnimation();
        mTextView.setVisibility(View.GONE);
    }

    public void setAnimation(Animation animation) {
        mAnimation = animation;
    }

    /**
     * Takes effect at the next start; a countdown already running keeps counting from its current
     * mCount.
     */
    public void setStartCount(int startCount) {
        mStartCount = startCount;
    }

    public void setCountDownListener(CountDownListener listener) {
        mListener = listener;
    }
}
