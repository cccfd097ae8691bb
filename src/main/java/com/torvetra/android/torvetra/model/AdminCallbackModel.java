/*
 * Plain holder for a url, title, message and integer type that defaults to 0.
 */
package com.torvetra.android.torvetra.model;

public class AdminCallbackModel {
    public String url;
    public String title;
    public String message;
    public int type = 0;
}
