/*
 * Downloads the file attached to a file message and opens it once it arrives. The message body
 * comes from the launching intent under "msgbody", and its remote URL is fetched into its own
 * local path. Progress updates the bar. On success the file is handed to the system opener; on
 * error any partial file is deleted and the error message is toasted. The activity finishes in
 * both cases.
 */
package com.easemob.chatui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.base.BaseActivity;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.FileMessageBody;
import com.easemob.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载和显示其他文件
 */
public class ShowNormalFileActivity extends BaseActivity {

	private ProgressBar progressBar;
	private File file;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hx_activity_show_file);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// The intent must carry this extra; if it is missing, the next line dereferences null.
		FileMessageBody messageBody = getIntent().getParcelableExtra("msgbody");
		file = new File(messageBody.getLocalUrl());
		Map<String,String> maps = new HashMap<String,String>();
		// The share-secret header is sent only when the body carries a non-empty secret.
		if (!TextUtils.isEmpty(messageBody.getSecret())) {
			maps.put("share-secret", messageBody.getSecret());
		}
		EMChatManager.getInstance().downloadFile(messageBody.getRemoteUrl(), messageBody.getLocalUrl(), maps,new EMCallBack() {
				
			@Override
			public void onSuccess() {
				// The download callbacks post their work to the UI thread before touching views,
				// starting activities or finishing.
				runOnUiThread(new Runnable() {
					public void run() {
						FileUtils.openFile(file, ShowNormalFileActivity.this);
						finish();
					}
				});
			}
				
			@Override
			public void onProgress(final int progress, String status) {
				runOnUiThread(new Runnable() {
	        		public void run() {
	        			progressBar.setProgress(progress);
	        		}
	        	});
			}
				
			@Override
			public void onError(int error, final String msg) {
				runOnUiThread(new Runnable() {
	        		public void run() {
	        			// Removes whatever was written to the local path so a failed download
	        			// leaves no truncated file behind.
	        			if (file != null && file.exists() && file.isFile()) {
	        				file.delete();
	        			}
	        			Toast.makeText(ShowNormalFileActivity.this, getResources().getString(R.string.Failed_to_download_file) + msg, Toast.LENGTH_SHORT).show();
	        			finish();
	        		}
	        	});
			}
		});
	}
}
