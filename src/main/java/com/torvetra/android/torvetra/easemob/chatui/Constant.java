/*
 * String keys for the chat UI: reserved list-entry usernames, an account-removed key, and message
 * attribute names for robot and call messages.
 */
package com.torvetra.android.torvetra.easemob.chatui;

public class Constant {

	// 阔聊机器人
	public static final String CHAT_ROBOT = "item_robots";

	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	public static final String GROUP_USERNAME = "item_groups";
	public static final String CHAT_ROOM = "item_chatroom";
	public static final String ACCOUNT_REMOVED = "account_removed";

	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
	// 表示音视频呼叫
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
}
