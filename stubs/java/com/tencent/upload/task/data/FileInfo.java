// Stand-in for the Tencent COS upload SDK's FileInfo (com.tencent.upload.task.data).
package com.tencent.upload.task.data;

public class FileInfo {
    public String url;
}
