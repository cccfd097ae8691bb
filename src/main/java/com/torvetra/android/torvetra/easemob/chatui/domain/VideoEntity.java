/*
 * Plain holder with public fields for a video's ID, display title, file path, size and duration.
 */
package com.torvetra.android.torvetra.easemob.chatui.domain;

public class VideoEntity {

    /**
     * 视频ID
     * */
    public int ID;

    /**
     * 显示名称
     * */
    public String title;
	
	/**
	* 路径 
	* */
	public String filePath;
	
	/**
	* 大小 
	* */
	public int size;
	
	/**
	 * 时长 
	 * */
	public int duration;
}
