package com.torvetra.android.torvetra.model;

/**
 * Whether a user may publish masterpieces; content gives the reason when not.
 */
public class MastRightModel {
    public boolean hasRight;
    public String content;
}
