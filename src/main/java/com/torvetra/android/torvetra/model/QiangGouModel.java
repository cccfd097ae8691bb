/*
 * Public-field holder of a QiangGou id, type, and start and end times.
 */
package com.torvetra.android.torvetra.model;

import java.util.Date;

public class QiangGouModel {
	public int Id = 0;
	public String QiangGouTypeName = "";
	public int QiangGouTypeID = 0;
	public Date StartTime;
	public Date EndTime;
}
