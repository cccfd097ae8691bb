/*
 * Shows SuiYuan recommendations in a ListSuiYuanTuiJianFragment, built from the theme and
 * categoryid extras of the launching intent.
 */
package com.torvetra.android.torvetra.activity.suiyuan;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.base.BaseFragmentActivity;
import com.torvetra.android.torvetra.fragment.ListSuiYuanTuiJianFragment;

public class SuiYuanTuiJianActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_activity_my_favor);
		initComponent();
	}

	private void initComponent() {
		setPageTitle("随缘推荐");
		setLeftButImageResourceId(R.drawable.icon_back);
		// A missing extra falls back to 0 for both theme and categoryid, so a bare intent still
		// builds a fragment with arguments (0, 0).
		int theme = getIntent().getIntExtra("theme",0);
		int categoryid = getIntent().getIntExtra("categoryid", 0); 
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ListSuiYuanTuiJianFragment newFragment = ListSuiYuanTuiJianFragment.newInstance(theme,categoryid);
		// The fragment is added only when layout_main is empty, so after recreation the restored
		// fragment keeps the extras it was given.
		if (fragmentManager.findFragmentById(R.id.layout_main) == null)
			ft.add(R.id.layout_main, newFragment).commit();
	
	}
}
