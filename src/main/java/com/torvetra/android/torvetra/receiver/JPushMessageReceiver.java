/*
 * Declares a receiver class that has no fields or methods.
 */
package com.torvetra.android.torvetra.receiver;

public class JPushMessageReceiver {
}
