/*
 * Declares an empty public class with no fields or methods.
 */
package com.torvetra.android.torvetra.data.api;

public class SFAPIUser {
}
