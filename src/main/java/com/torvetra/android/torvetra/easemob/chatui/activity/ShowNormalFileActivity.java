/*
 * Downloads a chat file attachment to its local path while showing progress, then opens it and
 * closes. The message body comes from the intent, and the download callbacks post each UI step
 * back to the main thread. On error the partial file is removed and a toast shows the reason.
 */
package com.torvetra.android.torvetra.easemob.chatui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.androidex.activity.ExActivity;
import com.torvetra.android.torvetra.R;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.FileMessageBody;
import com.easemob.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载文件并打开
 */
public class ShowNormalFileActivity extends ExActivity {

	private ProgressBar progressBar;
	private File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hx_activity_show_file);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// The caller must put a FileMessageBody under "msgbody". Its local URL is both the
		// download target and the file that is later opened or deleted.
		final FileMessageBody fileMessageBody = (FileMessageBody) getIntent().getParcelableExtra("msgbody");
		file = new File(fileMessageBody.getLocalUrl());
		Map<String, String> maps = new HashMap<String, String>();
		// The share-secret header is sent only when the body has a non-empty secret.
		if (!TextUtils.isEmpty(fileMessageBody.getSecret()))
			maps.put("share-secret", fileMessageBody.getSecret());
		EMChatManager.getInstance().downloadFile(fileMessageBody.getRemoteUrl(), fileMessageBody.getLocalUrl(), maps, new EMCallBack() {

			@Override
			public void onSuccess() {
				ShowNormalFileActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						FileUtils.openFile(file, ShowNormalFileActivity.this);
						finish();
					}
				});
			}

			@Override
			public void onProgress(final int progress, String status) {
				ShowNormalFileActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						progressBar.setProgress(progress);
					}
				});
			}

			@Override
			public void onError(int error, final String msg) {
				ShowNormalFileActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Deletes whatever part of the file was written, so a broken copy is not
						// left at the local path.
						if (file != null && file.exists() && file.isFile())
							file.delete();
						Toast.makeText(ShowNormalFileActivity.this, getResources().getString(R.string.Failed_to_download_file) + msg, Toast.LENGTH_SHORT).show();
						finish();
					}
				});
			}
		});
	}

}
