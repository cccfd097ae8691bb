package com.torvetra.android.torvetra.easemob.chatui.widget.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * This compatiblity class is used to avoid VerifyErrors on pre-API 16 devices.
 */
@TargetApi( Build.VERSION_CODES.JELLY_BEAN )
public class SDK16
{
	/**
	 * Call only on API 16 or later; older devices lack View.postOnAnimation.
	 */
	public static void postOnAnimation( View v, final Runnable action )
	{
		v.postOnAnimation( action );				// API 16+
	}
}
