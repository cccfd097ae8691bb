package com.torvetra.android.torvetra.api;

/**
 * Answer of an API call: onSuccess with the parsed result; onFailure with the backend's message.
 */
public abstract class SFCallBack<T> {
    public abstract void onSuccess(T t);

    public void onFailure(String errorMsg) {
    }
}
