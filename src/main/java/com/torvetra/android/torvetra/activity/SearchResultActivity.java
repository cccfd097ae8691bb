/*
 * Shows search results. onCreate puts the search_text extra into the field and loads the
 * result_url extra in the web view; SearchActivity supplies both extras when it starts this
 * screen. Tapping the search bar area closes the screen.
 */
package com.torvetra.android.torvetra.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.androidex.activity.ExActivity;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.widget.CyhWebView;

/**
 * 搜索结果
 */

public class SearchResultActivity extends ExActivity {

	@BindView(R.id.shangwan_search)
	EditText shangwan_search;//输入框

	@BindView(R.id.webview)
	CyhWebView webview;

	@BindView(R.id.search_rel)
	RelativeLayout search_rel;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);

		search_rel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

        shangwan_search.setText(getIntent().getStringExtra("search_text"));
		// The URL arrives with its keyword already encoded, so it is loaded unchanged.
		webview.loadUrl(getIntent().getStringExtra("result_url"));
	}
}
