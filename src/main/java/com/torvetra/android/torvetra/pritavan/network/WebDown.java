/*
 * Downloads the text at a URL on a background thread and passes it to registered listeners on the
 * UI thread. Start hands the constructor URL to execute, doInBackground opens the stream and joins
 * its lines, and onPostExecute sends the result to each listener in the order they were added. Any
 * failure is printed and produces a null result, and listeners still receive that null.
 */
package com.torvetra.android.torvetra.pritavan.network;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import org.json.JSONException;

public class WebDown extends  AsyncTask<String, Integer, String> {

	String _url;
	private Vector<WebDownCompleteListener> handlers = new Vector<WebDownCompleteListener>();
	public WebDown(String url){
		_url = url;
	}

	@Override
	protected String doInBackground(String... param) {
			URL url = null;
			String ret = null;
		try {
			url = new URL(param[0]);
		}catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			// A malformed URL leaves url null, and the exception from calling openStream on it is
			// caught here as well, so the task returns null.
			ret = convertStreamToString(url.openStream());
		}catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	private String convertStreamToString(InputStream input) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				input));
		StringBuilder sb = new StringBuilder();
		String line = null;
		// The separator is empty only before the first line, so lines are joined by "\n" with no
		// trailing newline; for example "a\r\nb\n" becomes "a\nb".
		String sep = "";
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(sep).append(line);
				sep = "\n";
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    public void addDownCompleteListener(WebDownCompleteListener handler) {
		handlers.addElement(handler);
	}
	public void removeDownCompleteListener(WebDownCompleteListener handler) {
		handlers.remove(handler);
	}

	private void notifyDownComplete(String ret){
		Enumeration<WebDownCompleteListener> myenum = handlers.elements();
		while (myenum.hasMoreElements()) {
			WebDownCompleteListener listener = myenum.nextElement();
			// A JSONException from one listener is printed and the remaining listeners are still
			// called; other exceptions propagate.
			try {
				listener.downComplete(ret);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
    @Override
    protected void onPostExecute(String result) {
    	notifyDownComplete(result);
    }
	/**
	 * An AsyncTask runs only once, so a second call throws IllegalStateException.
	 */
	public void Start(){
		super.execute(_url);
	}
}
