/*
 * Shows the expert group members. It titles the page, sets a back icon, and places a
 * ListCangJiaFragment in the layout_main container of the shared favourites layout.
 */
package com.torvetra.android.torvetra.activity.shangwan;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.base.BaseFragmentActivity;
import com.torvetra.android.torvetra.fragment.ListCangJiaFragment;

public class ZhunJiaListActivity  extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_activity_my_favor);
		initComponent();
	}

	private void initComponent() {
		setPageTitle("专家组成员");
		setLeftButImageResourceId(R.drawable.icon_back);
    	FragmentManager fragmentManager = getSupportFragmentManager();  
        FragmentTransaction ft = fragmentManager.beginTransaction();  
        // The group label and a user id of -1 are passed instead of a real user.
        ListCangJiaFragment newFragment = ListCangJiaFragment.newInstanceWithUserID("专家成员组", -1);
        // After the activity is recreated, the fragment manager restores the old fragment, so a
        // second one is added only if the container is empty.
        if (fragmentManager.findFragmentById(R.id.layout_main) == null)
            ft.add(R.id.layout_main, newFragment).commit(); 
	}
}
