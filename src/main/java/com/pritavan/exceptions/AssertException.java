package com.pritavan.exceptions;

import android.util.Log;

public class AssertException extends Error {
    public void AssertException(final String message){
        Log.v("--- exception", message);
    }
}
