/*
 * Pairs a theme number with an array of category IDs.
 */
package com.torvetra.android.torvetra.model;

public class UserPubItemRightModel {
    public int Theme;
    public int[] CategoryIDs;
}
