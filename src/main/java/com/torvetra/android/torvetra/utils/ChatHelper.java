/*
 * Opens ChatActivity from any Context, adding an optional Bundle as extras.
 */
package com.torvetra.android.torvetra.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.easemob.chatui.activity.ChatActivity;

public class ChatHelper {
	public static void JumpToChat(Context ctx, Bundle bundle){
		Intent newIntent = new Intent(ctx, ChatActivity.class);
		// Starting an activity from a non-Activity Context, such as an application context,
		// requires this flag, or startActivity throws.
		newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A null bundle simply starts the chat without extras.
		if(bundle != null)
			newIntent.putExtras(bundle);
		ctx.startActivity(newIntent);
	}
}
