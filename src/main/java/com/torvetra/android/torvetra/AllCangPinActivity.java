/*
 * Shows a titled screen with a back icon and fills its fragment_cangpin container with a
 * ListCangPinFragment built for the all-items request with user ID 0.
 */
package com.torvetra.android.torvetra;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.torvetra.android.torvetra.base.BaseFragmentActivity;
import com.torvetra.android.torvetra.fragment.ListCangPinFragment;

public class AllCangPinActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allcangpin);
		setPageTitle("精品推荐");
		this.setLeftButImageResourceId(R.drawable.icon_back);
		initView();
	}
	
	private void initView() {
		ListCangPinFragment fragment= ListCangPinFragment.newInstanceWithUserID("获取所有藏品",0);
		FragmentManager fragmentManager=getSupportFragmentManager();
		// The lookup keeps a fragment that the manager restored after recreation from getting a
		// second copy added on top of it.
		if (fragmentManager.findFragmentById(R.id.fragment_cangpin) == null) {
			fragmentManager.beginTransaction().add(R.id.fragment_cangpin,fragment).commit();
		}
	}
	
}
