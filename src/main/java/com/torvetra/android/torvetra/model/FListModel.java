/*
 * Paging request values: by default ten items starting from index zero.
 */
package com.torvetra.android.torvetra.model;

public class FListModel
{
    public int pagesize = 10;
    public int startindex = 0;
}
