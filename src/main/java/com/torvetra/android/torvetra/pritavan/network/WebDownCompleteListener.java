/*
 * Callback that receives the downloaded text, which may be null.
 */
package com.torvetra.android.torvetra.pritavan.network;

import org.json.JSONException;

public interface WebDownCompleteListener {
	public void downComplete(String result) throws JSONException;
}
