/*
 * Working replacement for the Tencent cloud upload SDK (not served): an uploaded file's address.
 */
package com.tencent.upload.task.data;

public class FileInfo {

    public String url;
}
