/*
 * Hosts one ListJingPaiFragment in R.id.layout_main and hands it the itemTimerDate string from the
 * launching intent. A new fragment is built on every create, but it is added only when the
 * container holds none.
 */
package com.torvetra.android.torvetra;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.torvetra.android.torvetra.base.BaseFragmentActivity;
import com.torvetra.android.torvetra.fragment.ListJingPaiFragment;

public class ListJPYGActivity extends BaseFragmentActivity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_activity_my_favor);
		
		initComponent();
	}
	
	private void initComponent(){
		setPageTitle("竞拍预告");
		// 设置左侧按钮皮肤
		setLeftButImageResourceId(R.drawable.icon_back);
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ListJingPaiFragment newFragment =ListJingPaiFragment.newInstance(true, 1);
		// Null when the intent carries no itemTimerDate extra.
		newFragment.itemTimerDate = getIntent().getStringExtra("itemTimerDate");
		
		// A fragment restored after recreation stays; it gets the date again, as fields are not saved.
		ListJingPaiFragment restored = (ListJingPaiFragment) fragmentManager.findFragmentById(R.id.layout_main);
		if (restored != null) {
			restored.itemTimerDate = newFragment.itemTimerDate;
		} else {
			// The commit happens only when no fragment was restored, so a recreation never stacks
			// a second fragment.
			ft.add(R.id.layout_main, newFragment).commit();
		}
	}

}
