/*
 * Loads the full list of item categories through SFAPIItem and shows them in a ListView through
 * ItemCategoryAdapter. A null result or an error shows a failure dialog and closes the screen. A
 * successful result is also stored in CategoryAllModel.GetFromCache. The back key sends the user
 * to the home screen instead of closing this activity.
 */
package com.torvetra.android.torvetra;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ListView;

import com.torvetra.android.torvetra.activity.yaji.ItemCategoryAdapter;
import com.torvetra.android.torvetra.api.SFAPIItem;
import com.torvetra.android.torvetra.base.BaseActivity;
import com.torvetra.android.torvetra.model.CategoryAllModel;
import com.torvetra.android.torvetra.model.CategoryModel;
import com.pritavan.util.DialogUtil;

import java.util.Arrays;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class YaJiActivity extends BaseActivity {

	/**
	 * Starts as an empty array so the field is never null before the category request completes.
	 */
	private CategoryModel[] categories = new CategoryModel[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yaji);

        setPageTitle("雅集");

        // The result is delivered on the main thread, so the callbacks can update views and finish
        // the activity directly.
        Subscription s =SFAPIItem.getcategory(false).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CategoryAllModel>() {
            @Override
            public void call(CategoryAllModel categoryAll) {
                if (categoryAll == null) {
                    DialogUtil.show("获取藏品分类失败.\n请稍后再试.");
                    YaJiActivity.this.finish();
                } else {
                    categories = categoryAll.Category;
                    // Stores the whole result in a static field on CategoryAllModel, where other
                    // code can read it later.
                    CategoryAllModel.GetFromCache = categoryAll;
                    showCategory();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                DialogUtil.show("获取藏品分类失败.\n请稍后再试.");
                YaJiActivity.this.finish();
            }
        });

        // Hands the subscription to BaseActivity's addSubscription.
        addSubscription(s);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// Only the first press of back is handled; held-key repeats and every other key return
		// false without reaching the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			// Launches the home screen rather than finishing, so this activity stays in its task.
			Intent i = new Intent("android.intent.action.MAIN");
			i.addCategory("android.intent.category.HOME");
			i.setFlags(67108864);
			startActivity(i);
			b = true;
		}
		return b;
	}

	private void showCategory() {
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(new ItemCategoryAdapter(this, 0, Arrays.asList(categories)));
	}


}
