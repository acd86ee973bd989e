/*
 * Working replacement for the Tencent cloud upload SDK (not served): a photo upload. It posts the
 * file's bytes to the upload service with the appid, bucket, file name and the sign given by
 * setAuth; the service answers {"code":0,"data":{"url":...}} or a non-zero code and a message.
 */
package com.tencent.upload.task.impl;

import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PhotoUploadTask extends ITask {

    private final String filePath;
    private final IUploadTaskListener listener;
    private String bucket;
    private String auth;

    public PhotoUploadTask(String filePath, IUploadTaskListener listener) {
        this.filePath = filePath;
        this.listener = listener;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    @Override
    public void send(String url, String appid) {
        listener.onUploadStateChange(TaskState.SENDING);
        try {
            byte[] file = read(new File(filePath));
            String query = "?appid=" + encode(appid) + "&bucket=" + encode(bucket) + "&sign=" + encode(auth)
                    + "&name=" + encode(new File(filePath).getName());
            HttpURLConnection connection = (HttpURLConnection) new URL(url + query).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = connection.getOutputStream();
            out.write(file);
            out.close();
            listener.onUploadProgress(file.length, file.length);
            JSONObject answer = new JSONObject(new String(read(connection.getInputStream()), "UTF-8"));
            connection.disconnect();
            if (answer.optInt("code", -1) != 0) {
                listener.onUploadStateChange(TaskState.FAILED);
                listener.onUploadFailed(answer.optInt("code", -1), answer.optString("message"));
                return;
            }
            FileInfo info = new FileInfo();
            info.url = answer.getJSONObject("data").getString("url");
            listener.onUploadStateChange(TaskState.SUCCEED);
            listener.onUploadSucceed(info);
        } catch (IOException | JSONException e) {
            listener.onUploadStateChange(TaskState.FAILED);
            listener.onUploadFailed(-1, String.valueOf(e.getMessage()));
        }
    }

    private static String encode(String value) throws IOException {
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }

    private static byte[] read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return read(in);
        } finally {
            in.close();
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
