/*
 * Callbacks for reporting sent text, a chosen face string, a function index and a typed group
 * result.
 */
package com.dradevik.chat;

public interface OnOperationListener
{
	public void send(String content);
	
	public void selectedFace(String content);
	
	public void selectedFunction(int index);
	
	public void sendJianDingResult(int type, String groupId);
}
