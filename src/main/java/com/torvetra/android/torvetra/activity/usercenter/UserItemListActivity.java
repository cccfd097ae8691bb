/*
 * Shows one user's lists section by section, either what the user posted or what the user liked,
 * as chosen by the ShowMode extra of the starting intent. initComponent picks the first section:
 * the ThemeName extra in posted mode, or 藏品 in liked mode. ChangeFragment swaps the list fragment
 * in R.id.layout_main and sets a title from mode and UserID, remembering the shown fragment and
 * its name in oldFragment and oldFragmentName. In liked mode the right button or the menu key
 * opens a dialog of sections, and the choice comes back through onClick to ChangeFragment. The
 * camera button and the edit menu start other activities to create or edit entries.
 */
package com.torvetra.android.torvetra.activity.usercenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.torvetra.android.torvetra.activity.NewItemActivity;
import com.torvetra.android.torvetra.activity.NewShengHuoActivity;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.base.BaseFragmentActivity;
import com.torvetra.android.torvetra.fragment.ListCangJiaFragment;
import com.torvetra.android.torvetra.fragment.ListCangPinFragment;
import com.torvetra.android.torvetra.fragment.ListJianDingFragment;
import com.torvetra.android.torvetra.fragment.ListJingPaiFragment;
import com.torvetra.android.torvetra.fragment.ListSuiYuanFragment;
import com.torvetra.android.torvetra.fragment.ListXueTangFragment;
import com.torvetra.android.torvetra.fragment.ListZenLifeFrament;
import com.torvetra.android.torvetra.fragment.UserLikeDialogFrament;
import com.torvetra.android.torvetra.model.CyhModel;
import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.model.UserModel;
import com.pritavan.util.ActivityUtil;

/**
 * Registers itself as the click listener of the section dialog, so a chosen position arrives in
 * onClick.
 */
public class UserItemListActivity extends BaseFragmentActivity implements DialogInterface.OnClickListener { 
    public static final String ShowMode_用户发布 = "用户发布";
    public static final String ShowMode_用户喜欢 = "用户喜欢";
	public static final String ShowMode_专家 = "专家成员组";
	/**
	 * The options menu is built and its edit action works only while this is non-null.
	 */
	public ItemModel editItemModel = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initComponent, which looks up R.id.nav_right and fills
		// R.id.layout_main.
		setContentView(R.layout.c_activity_my_favor);
		initComponent();
	}

	// 显示模式
	public String getShowMode() {
		return getIntent().getStringExtra("ShowMode");
	}

	// 主题名称
	public String getThemeName() {
		return getIntent().getStringExtra("ThemeName");
	}

	// 用户ID
	public int getUserID() {
		// Yields 0 when the extra is absent; 0 is treated as the signed-in user's own lists,
		// giving 我的 titles and, in posted mode, the camera button.
		return getIntent().getIntExtra("UserID", 0);
	}

	// 页面标题
	public String getPageTitle() {
		return getIntent().getStringExtra("PageTitle");
	}

	@Override
	public void onRigthButtonPressed() {
		// 显示喜欢主题的对话框
		UserLikeDialogFrament newFragment = new UserLikeDialogFrament(items,
				this);
		// Passes items and this activity, so a tap in the dialog calls onClick with its index into
		// items.
		newFragment.show(getFragmentManager(), "UserLikeDialogFrament");
	}

	private void initComponent() {
		// The intent title shows first; ChangeFragment then replaces it when the mode is 用户喜欢 or
		// 用户发布 and the section name is one it knows.
		this.setPageTitle(getPageTitle());
		this.setLeftButImageResourceId(R.drawable.icon_back);
		if (ShowMode_用户发布.equals(this.getShowMode())) {
			// 显示发布
			ChangeFragment(getThemeName());
		} else if (ShowMode_用户喜欢.equals(this.getShowMode())) {
			// 显示喜欢
			this.setRightButImageResourceId(R.string.icon_navi);
			ChangeFragment("藏品");
		}

		// The camera button is offered only on the user's own posted lists, which means posted
		// mode with UserID 0.
		if (this.getShowMode().equals(ShowMode_用户发布)
				&& getUserID() == 0) {
			// 如果是：我的发布
			ImageButton btnRight = (ImageButton) findViewById(R.id.nav_right);
			btnRight.setBackgroundResource(R.drawable.icon_camera);
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// oldFragmentName is read at click time, so the choice follows the section
					// currently shown.
					if (oldFragmentName.equals("禅意生活")) {
						ActivityUtil.start(NewShengHuoActivity.class);
					} else {
						Bundle bundle = new Bundle();
						bundle.putInt("itemTheme",
								CyhModel.getThemeIdWithName(getThemeName()));
						ActivityUtil.start(NewItemActivity.class, bundle);
					}
				}
			});
		}
	}

	/**
	 * The order must match the dialog rows, because onClick uses the tapped position as an index
	 * here; for example, 5 gives 禅意生活.
	 */
	String[] items = new String[] { "藏品", "学堂", "鉴定", "随缘", "雅集", "禅意生活",
			"藏友" };
	/**
	 * The one list fragment in R.id.layout_main; it is null after the 雅集 branch, which adds none.
	 */
	Fragment oldFragment = null;
	/**
	 * Starts empty, so the first ChangeFragment call with any section name goes through.
	 */
	String oldFragmentName = "";

	private void ChangeFragment(String f) {

		// Picking the section already shown does nothing, so its fragment and scroll state are
		// kept.
		if (!oldFragmentName.equals(f)) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			// Removing and adding in one transaction keeps at most one list in layout_main.
			if (oldFragment != null) {
				ft.remove(oldFragment);
			}
			if ("藏品".equals(f)) {
				// Title rule shared by every branch: liked mode gives 我的喜欢-X or TA的喜欢-X, posted
				// mode gives 我的X or TA的X, with 我的 only when UserID is 0; any other mode keeps the
				// earlier title.
				if (ShowMode_用户喜欢.equals(this.getShowMode())) {
					if (getUserID() == 0) {
						this.setPageTitle("我的喜欢-藏品");
					} else {
						this.setPageTitle("TA的喜欢-藏品");
					}
				} else if (ShowMode_用户发布.equals(this.getShowMode())) {
					if (getUserID() == 0) {
						this.setPageTitle("我的藏品");
					} else {
						this.setPageTitle("TA的藏品");
					}
				}

				// 藏品
				ListCangPinFragment newFragment = ListCangPinFragment.newInstanceWithUserID(
						getShowMode(), getUserID());
				// The fragment gets the mode and UserID, so one list type serves both posted and
				// liked lists of any user.
				ft.add(R.id.layout_main, newFragment).commit();
				oldFragment = newFragment;
				oldFragmentName = f;
			} else if ("学堂".equals(f)) {
				if (ShowMode_用户喜欢.equals(this.getShowMode())) {
					if (getUserID() == 0) {
						this.setPageTitle("我的喜欢-学堂");
					} else {
						this.setPageTitle("TA的喜欢-学堂");
					}
				} else if (ShowMode_用户发布.equals(this.getShowMode())) {
					if (getUserID() == 0) {
						this.setPageTitle("我的学堂");
					} else {
						this.setPageTitle("TA的学堂");
					}
				}
				ListXueTangFragment newFragment = ListXueTangFragment.newInstanceWithUserID(
						getShowMode(), getUserID());
				ft.add(R.id.layout_main, newFragment).commit();
				oldFragment = newFragment;
				oldFragmentName = f;
			} else if ("鉴定".equals(f)) {
				if (ShowMode_用户喜欢.equals(this.getShowMode())) {
					if (getUserID() == 0) {
						this.setPageTitle("我的喜欢-鉴定");
					} else {
						this.setPageTitle("TA的喜欢-鉴定");
					}
				} else if (ShowMode_用户发布.equals(this.getShowMode())) {
					if (getUserID() == 0) {
						this.setPageTitle("我的鉴定");
					} else {
						this.setPageTitle("TA的鉴定");
					}
				}

				// 鉴定
				ListJianDingFragment newFragment = ListJianDingFragment.newInstanceWithUserID(
						getShowMode(), getUserID());
				ft.add(R.id.layout_main, newFragment).commit();
				oldFragment = newFragment;
				oldFragmentName = f;
			} else if ("随缘".equals(f)) {
				if (ShowMode_用户喜欢.equals(this.getShowMode())) {
					if (getUserID() == 0) {
						this.setPageTitle("我的喜欢-随缘");
					} else {
						this.setPageTitle("TA的喜欢-随缘");
					}
				} else if (ShowMode_用户发布.equals(this.getShowMode())) {
					if (getUserID() == 0) {
						this.setPageTitle("我的随缘");
					} else {
						this.setPageTitle("TA的随缘");
					}
				}

				// 随缘
				ListSuiYuanFragment newFragment = ListSuiYuanFragment.newInstanceWithUserID(
						getShowMode(), getUserID());
				ft.add(R.id.layout_main, newFragment).commit();
				oldFragment = newFragment;
				oldFragmentName = f;
			} else if ("竞拍".equals(f)) {
				if (ShowMode_用户喜欢.equals(this.getShowMode())) {
					if (getUserID() == 0) {
						this.setPageTitle("我的喜欢-竞拍");
					} else {
						this.setPageTitle("TA的喜欢-竞拍");
					}
				} else if (ShowMode_用户发布.equals(this.getShowMode())) {
					if (getUserID() == 0) {
						this.setPageTitle("我的竞拍");
					} else {
						this.setPageTitle("TA的竞拍");
					}
				}

				// 竞拍
				ListJingPaiFragment newFragment = ListJingPaiFragment.newInstanceWithUserID(
						getShowMode(), getUserID());
				ft.add(R.id.layout_main, newFragment).commit();
				oldFragment = newFragment;
				oldFragmentName = f;
			} else if ("雅集".equals(f)) {
				if (ShowMode_用户喜欢.equals(this.getShowMode())) {
					if (getUserID() == 0) {
						this.setPageTitle("我的喜欢-雅集");
					} else {
						this.setPageTitle("TA的喜欢-雅集");
					}
				} else if (ShowMode_用户发布.equals(this.getShowMode())) {
					if (getUserID() == 0) {
						this.setPageTitle("我的雅集");
					} else {
						this.setPageTitle("TA的雅集");
					}
				}
				// 雅集: no list of a user's 雅集 exists here, so the old list is only removed.
				ft.commit();
				oldFragment = null;
				oldFragmentName = f;
			} else if ("禅意生活".equals(f)) {
				if (ShowMode_用户喜欢.equals(this.getShowMode())) {
					if (getUserID() == 0) {
						this.setPageTitle("我的喜欢-禅意生活");
					} else {
						this.setPageTitle("TA的喜欢-禅意生活");
					}
				} else if (ShowMode_用户发布.equals(this.getShowMode())) {
					if (getUserID() == 0) {
						this.setPageTitle("我的禅意生活");
					} else {
						this.setPageTitle("TA的禅意生活");
					}
				}

				// 禅意生活
				ListZenLifeFrament newFragment = ListZenLifeFrament.newInstanceWithUserID(
						getShowMode(), getUserID());
				ft.add(R.id.layout_main, newFragment).commit();
				oldFragment = newFragment;
				oldFragmentName = f;
			} else if ("藏友".equals(f)) {
				// Only liked mode sets a title here; in posted mode the title from before the call
				// stays.
				if (ShowMode_用户喜欢.equals(this.getShowMode())) {
					if (getUserID() == 0) {
						this.setPageTitle("我的藏友");
					} else {
						this.setPageTitle("TA的藏友");
					}
				}

				// 藏友
				ListCangJiaFragment newFragment = ListCangJiaFragment.newInstanceWithUserID(
						getShowMode(), getUserID());
				ft.add(R.id.layout_main, newFragment).commit();
				oldFragment = newFragment;
				oldFragmentName = f;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware menu key opens the same section dialog as the right button, but only in
		// liked mode.
		if (keyCode == KeyEvent.KEYCODE_MENU
				&& ShowMode_用户喜欢.equals(this.getShowMode())) {
			// 显示喜欢主题的对话框
			UserLikeDialogFrament newFragment = new UserLikeDialogFrament(items,
					this);
			newFragment.show(getFragmentManager(), "UserLikeDialogFrament");
			// Returns false, so the key is reported as not handled after the dialog is shown.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the tapped row of the dialog built from items; for example, 1 selects 学堂 and
		// shows ListXueTangFragment.
		ChangeFragment(items[which]);
	}
	
	/**
	 * Builds the edit menu only when editItemModel is set and its owner's id equals the current
	 * user's id; returning false leaves the menu unshown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if(editItemModel != null && UserModel.currentUser().getId() == editItemModel.getUser().getId())
		{
			getMenuInflater().inflate(R.menu.edit_menu, menu);
			return true;
		}
		else
		{
			return false;
		}
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Without an item to act on, no menu action is handled.
		if(editItemModel == null)
		{
			return false;
		}
		// Handle action bar
		int id = item.getItemId();
		if(id == R.id.edit_action_edit){
			// Stores the item in CyhModel before starting NewShengHuoActivity, so it has an entry
			// to edit.
			CyhModel.setItem(editItemModel);
			ActivityUtil.start(NewShengHuoActivity.class);
			return true;
		}
		else if(id == R.id.edit_action_delete){
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
