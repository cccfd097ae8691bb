/*
 * Opens a screen that shows the shared activity_chanyin_list layout and does nothing else after
 * inflating it.
 */
package com.torvetra.android.torvetra.activity.shangwan;

import android.os.Bundle;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.base.BaseActivity;

public class ProfessionalsListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_chanyin_list);
	}
	
}
