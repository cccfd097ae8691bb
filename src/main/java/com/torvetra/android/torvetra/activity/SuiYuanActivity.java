/*
 * Activity that only shows the act_suiyuan layout, with no further setup.
 */
package com.torvetra.android.torvetra.activity;

import android.os.Bundle;

import com.androidex.activity.ExActivity;
import com.torvetra.android.torvetra.R;

public class SuiYuanActivity extends ExActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_suiyuan);
		
	}
	
	
}
