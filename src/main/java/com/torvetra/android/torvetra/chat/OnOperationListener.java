package com.torvetra.android.torvetra.chat;

/**
 * 操作回调
 */
public interface OnOperationListener {
    /**
     * 发送
     * @param content
     */
    void send(String content);

    /**
     * 表情选中事件
     * @param content
     */
    void selectedFace(String content);

    /**
     * 功能选择事件
     * @param index
     */
    void selectedFunction(int index);

    /**
     * 发送鉴定结果
     * @param index
     */
    void sendJianDingResult(int index, String courseName);
}
