/*
 * Opens a screen that shows the activity_chanyin_list layout and does no other setup or data
 * loading.
 */
package com.torvetra.android.torvetra.activity.shangwan;

import android.os.Bundle;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.base.BaseActivity;

public class ChanYinListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_chanyin_list);
	}
	
}
