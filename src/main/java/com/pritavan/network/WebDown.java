/*
 * Downloads the text at one URL on a background thread and hands it to registered listeners on the
 * main thread. Start runs the task with the URL given to the constructor. doInBackground reads the
 * stream line by line. onPostExecute passes the result to each listener in order of registration;
 * the result is null if anything failed.
 */
package com.pritavan.network;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

public class WebDown extends AsyncTask<String, Integer, String> {
	String _url;

	public WebDown(String url) {
		_url = url;
	}

	@Override
    protected String doInBackground(String... urlVer) {
		URL url = null;
		String db = null;	
		
		// A malformed URL leaves url null; the exception from openStream is then caught below and
		// null is returned.
		try { 
			url = new URL(urlVer[0]); 
		} catch (MalformedURLException e) { 
			e.printStackTrace(); 
		} 
		
		try{
			InputStream _stream = url.openStream();
			db = convertStreamToString(_stream);
		}catch(Exception e) {
			e.printStackTrace();
		}
				
        return db;
    }
	
	private String convertStreamToString(InputStream is) { 
        BufferedReader reader = new BufferedReader(new InputStreamReader(is)); 
        StringBuilder sb = new StringBuilder(); 
    
        String line = null; 
        // sep joins lines with \n and adds no trailing newline, so "a\nb\n" comes back as "a\nb".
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
                is.close(); 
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

	private Vector<WebDownCompleteListener> handlers = new Vector<WebDownCompleteListener>();

	public void addDownCompleteListener(WebDownCompleteListener dcl) {
		handlers.addElement(dcl);
	}

	public void removeDownCompleteListener(WebDownCompleteListener dcl) {
		handlers.remove(dcl);
	}

	private void notifyDownComplete(String result) {
		Enumeration<WebDownCompleteListener> e = handlers.elements();

		while (e.hasMoreElements()) {
			WebDownCompleteListener downCompleteListener = e.nextElement();
			downCompleteListener.downComplete(result);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		notifyDownComplete(result);
	}

	/**
	 * An AsyncTask runs at most once, so a second Start call throws IllegalStateException.
	 */
	public void Start() {
		this.execute(_url);
	}
}
