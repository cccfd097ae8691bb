/*
 * Callback that list screens implement so AUtil's menu actions can make them reload.
 */
package com.torvetra.android.torvetra.utils;

public interface AfterListOperation {
	//商思删除、加精、置顶，评论删除等操作后刷新列表
	public void RefreshList();
}
