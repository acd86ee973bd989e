/*
 * Working replacement for the Tencent cloud upload SDK (not served): it sends each task's file, on
 * a worker thread as the SDK does, to the upload service at the system property
 * qcloud.upload.url (by default the server stand-in's http://api.market.example/qcloud/upload),
 * which keeps the file and answers its URL.
 */
package com.tencent.upload;

import android.content.Context;

import com.tencent.upload.task.ITask;

public class UploadManager {

    private final String appid;

    public UploadManager(Context context, String appid, Const.FileType fileType, String persistenceId) {
        this.appid = appid;
    }

    public boolean upload(final ITask task) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                task.send(System.getProperty("qcloud.upload.url", "http://api.market.example/qcloud/upload"), appid);
            }
        }, "upload").start();
        return true;
    }
}
