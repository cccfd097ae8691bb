/*
 * Shows the already-linked SuiYuan items by placing a ListSuiYuanBFragment created with the fixed
 * argument "4" into layout_main.
 */
package com.torvetra.android.torvetra.activity.suiyuan;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.base.BaseFragmentActivity;
import com.torvetra.android.torvetra.fragment.ListSuiYuanBFragment;

public class AllYiJieYuanActivity  extends BaseFragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_activity_my_favor);
		initComponent();
	}
	
	private void initComponent() {
		setPageTitle("已结缘");
		setLeftButImageResourceId(R.drawable.icon_back);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ListSuiYuanBFragment newFragment = ListSuiYuanBFragment.newInstance("4");
		// The fragment is added only when layout_main is empty, so a recreated activity keeps its
		// restored fragment and gets no duplicate.
		if (fragmentManager.findFragmentById(R.id.layout_main) == null)
			ft.add(R.id.layout_main, newFragment).commit();
	}
}
