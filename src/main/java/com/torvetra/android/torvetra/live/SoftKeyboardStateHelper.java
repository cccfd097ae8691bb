package com.torvetra.android.torvetra.live;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the window's layout: when more than a quarter of the root view is covered from below,
 * the soft keyboard counts as open. Listeners hear each change of that state.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final View mView;
    private final List<SoftKeyboardStateListener> mListeners = new ArrayList<>();
    private boolean mOpened;

    public SoftKeyboardStateHelper(View view) {
        mView = view;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void onGlobalLayout() {
        View root = mView.getRootView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int covered = root.getHeight() - visible.bottom;
        boolean opened = covered > root.getHeight() / 4;
        if (opened == mOpened) return;
        mOpened = opened;
        for (SoftKeyboardStateListener listener : new ArrayList<>(mListeners)) {
            if (opened) listener.onSoftKeyboardOpened(covered);
            else listener.onSoftKeyboardClosed();
        }
    }
}
