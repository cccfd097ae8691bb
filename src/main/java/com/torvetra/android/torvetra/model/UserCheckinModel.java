/*
 * Holds a check-in result, SigninRank and Points, both defaulting to zero.
 */
package com.torvetra.android.torvetra.model;

public class UserCheckinModel {
	public int SigninRank = 0;
	public int Points = 0;
}
