// Stand-in for the Tencent COS upload SDK's UploadManager (com.tencent.upload): runs each task
// on its own background thread.
package com.tencent.upload;

import android.content.Context;

import com.tencent.upload.task.ITask;

public class UploadManager {
    public UploadManager(Context context, String appId, Const.FileType type, String persistenceId) {
    }

    public boolean upload(ITask task) {
        new Thread(task, "cos-upload").start();
        return true;
    }
}
