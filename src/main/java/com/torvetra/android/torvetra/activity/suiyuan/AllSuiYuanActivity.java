/*
 * Lists all SuiYuan items in a ListSuiYuanBFragment and lets the menu key open a category picker.
 * As the SuiYuanAction host, it passes the chosen category id to that same list fragment, so the
 * newFragment field must refer to the fragment actually on screen.
 */
package com.torvetra.android.torvetra.activity.suiyuan;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.base.BaseFragmentActivity;
import com.torvetra.android.torvetra.fragment.ListSuiYuanBFragment;
import com.torvetra.android.torvetra.fragment.SubCategoryDialogFragment;
import com.melnykov.fab.FloatingActionButton;

public class AllSuiYuanActivity  extends BaseFragmentActivity implements SuiYuanAction {
	
	private FloatingActionButton categoryFilter;
	/**
	 * This field is set in initComponent and read by OnCatagorySelected. A category choice made
	 * before onCreate would find it null.
	 */
	private ListSuiYuanBFragment newFragment = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_activity_my_favor);
		initComponent();
	}
	
	private void initComponent() {
		setPageTitle("随缘商品");
		setLeftButImageResourceId(R.drawable.icon_back);

		FragmentManager fragmentManager = getSupportFragmentManager();
		// On recreation the restored fragment is reused, so category changes go to the visible
		// list and not to a detached copy.
		newFragment = (ListSuiYuanBFragment) fragmentManager.findFragmentById(R.id.layout_main);
		if (newFragment == null) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			// "-1" starts the list unfiltered, unlike the "4" used by AllYiJieYuanActivity.
			newFragment = ListSuiYuanBFragment.newInstance("-1");
			ft.add(R.id.layout_main, newFragment).commit();
		}
	}
	
    //菜单事件监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The menu key opens the picker and the method returns false. Every other key goes to the
    	// default handling.
    	boolean result = false;
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				ShowDialog();
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		return result;
    }
    
    private void ShowDialog() {
    	// The dialog is shown with the framework fragment manager, not the support manager that
    	// holds the list.
    	SubCategoryDialogFragment newFragment = new SubCategoryDialogFragment(this);
		newFragment.show(getFragmentManager(), "SubCategoryDialog"); 
    }

    @Override
    public void OnCatagorySelected(int categoryid)
    {
    	newFragment.onCategoryChanged(categoryid);
    }
}
