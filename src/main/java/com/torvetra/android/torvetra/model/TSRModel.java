/*
 * Extends the generic response wrapper with an auth token string that defaults to empty.
 */
package com.torvetra.android.torvetra.model;

/**
 * TSR Model
 * */
public class TSRModel<T> extends SRModel<T> {
    public String authtoken="";
}
