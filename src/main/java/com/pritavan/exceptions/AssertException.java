/*
 * Unchecked Error type whose message constructor also writes the message to the verbose log.
 */
package com.pritavan.exceptions;

import android.util.Log;

public class AssertException extends Error {
    public AssertException() {
    }

    public AssertException(final String message){
        super(message);
        Log.v("--- exception", message);
    }
}
