/*
 * Working replacement for the Tencent cloud upload SDK (not served): one upload, sent by
 * UploadManager.
 */
package com.tencent.upload.task;

public abstract class ITask {

    public enum TaskState {
        WAITING, SENDING, SUCCEED, FAILED
    }

    /** Sends the file to the upload service at url and reports to the task's listener. */
    public abstract void send(String url, String appid);
}
