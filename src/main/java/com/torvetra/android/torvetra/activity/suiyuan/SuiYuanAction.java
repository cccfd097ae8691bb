/*
 * Callback through which a host activity receives the category id a user selects.
 */
package com.torvetra.android.torvetra.activity.suiyuan;

public interface SuiYuanAction {
	public void OnCatagorySelected(final int categoryid);
}
