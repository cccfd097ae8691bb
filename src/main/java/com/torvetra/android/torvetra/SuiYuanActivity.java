/*
 * Shows the activity_suiyuan layout titled "随缘", with two navigation controls that both open
 * WebBrowserActivity on the site's search page. The left text button adds a filter parameter and
 * the right search icon does not. Both URLs carry the current time and the current user's id, read
 * at click time.
 */
package com.torvetra.android.torvetra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvetra.android.torvetra.base.BaseFragmentActivity;
import com.torvetra.android.torvetra.model.UserModel;
import com.pritavan.ui.TextIonIcon;

public class SuiYuanActivity extends BaseFragmentActivity {
	
	private ImageButton btnRight;

	/** Called when the activity is first created. */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suiyuan);

		initComponent();
	}

	private void initComponent() {
		//nav_title
		TextView title = (TextView) findViewById(R.id.title_navigation_text);
		title.setText("随缘");

		TextView nav_left_txt = (TextView) findViewById(R.id.nav_left_txt);
		nav_left_txt.setVisibility(View.VISIBLE);
		nav_left_txt.setText("筛选");
		nav_left_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent newintent = new Intent(SuiYuanActivity.this, WebBrowserActivity.class);
				// t is System.currentTimeMillis(), so each open builds a different URL.
				// UserModel.currentUser() is called at click time and must return a user then.
				newintent.putExtra("weburl", "http://www.app-site.example/mobile/search.aspx?clienttype=android&fenleifilter=fenleifilter&t="+System.currentTimeMillis()+"&userid="+ UserModel.currentUser().getId());
				startActivity(newintent);
			}
		});

		TextIonIcon nav_right_ionicon = (TextIonIcon)findViewById(R.id.nav_right_ionicon);
		nav_right_ionicon.setText(this.getResources().getString(R.string.ion_ios_search_strong));
		nav_right_ionicon.setVisibility(View.VISIBLE);
		nav_right_ionicon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent newintent = new Intent(SuiYuanActivity.this, WebBrowserActivity.class);
				// The same search URL as the left button without the fenleifilter parameter.
				newintent.putExtra("weburl", "http://www.app-site.example/mobile/search.aspx?clienttype=android&t="+System.currentTimeMillis()+"&userid="+ UserModel.currentUser().getId());
				startActivity(newintent);
			}
		});
	}
}
