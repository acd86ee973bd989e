/*
 * Adds up the byte length of a file, or of every file under a directory recursively, and formats
 * the total with a 1024-based unit and two decimals.
 */
package com.iot.angico.frame.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件（或目录）大小
 */
public class FileSizeUtil {

    /**
     * 文件或目录的大小，按 B、KB、MB、GB 取合适的单位
     */
    public static String getAutoFileOrFilesSize(String filePath) {
        return formatFileSize(getSize(new File(filePath)));
    }

    private static long getSize(File file) {
        if (!file.isDirectory()) {
            // A path that doesn't exist is not a directory and reports length 0, giving "0B".
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        // listFiles returns null when the directory can't be read; it then counts as 0.
        if (files != null) {
            for (File child : files) {
                size += getSize(child);
            }
        }
        return size;
    }

    private static String formatFileSize(long size) {
        DecimalFormat format = new DecimalFormat("#.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            // Example: 1536 bytes gives 1.5, printed as "1.50KB".
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1073741824) {
            return format.format(size / 1048576.0) + "MB";
        }
        return format.format(size / 1073741824.0) + "GB";
    }
}
