/*
 * Keeps one lazily built instance whose logFile is set only once init has run.
 */
package com.iot.angico.frame.baidu.location.service;

import com.iot.angico.frame.application.AGApplication;

import java.io.File;

/**
 * 定位日志：init 定下应用缓存目录中的日志文件
 */
public class WriteLog {

    private static WriteLog instance;
    private File logFile;

    public static WriteLog getInstance() {
        if (instance == null) {
            instance = new WriteLog();
        }
        return instance;
    }

    /**
     * Needs the AGApplication instance to exist, since the file sits in that instance's cache
     * directory.
     */
    public void init() {
        logFile = new File(AGApplication.getInstance().getCacheDir(), "location.log");
    }
}
