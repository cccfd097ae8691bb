/*
 * Callback receiving the text a WebDown task downloaded, possibly null.
 */
package com.pritavan.network;

public interface WebDownCompleteListener {
	public void downComplete(String result );
}
