/*
 * Callbacks reporting an update check's start and result, then a download's start, progress and
 * finish.
 */
package com.torvetra.android.torvetra.update;

/**
 * 检测更新接口
 *
 */
public interface OnUpdateListener {
    void onStartCheck();

    void onFinishCheck(UpdateInfo updateInfo);

    void onStartDownload();

    void onDownloading(int progress);

    void onFinshDownload();

}
