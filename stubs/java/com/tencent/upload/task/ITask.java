// Stand-in for the Tencent COS upload SDK's ITask (com.tencent.upload.task).
package com.tencent.upload.task;

public abstract class ITask implements Runnable {
    public enum TaskState { SENDING, SUCCEED, FAILED }
}
