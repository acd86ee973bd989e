/*
 * Working replacement for the Tencent cloud upload SDK (not served): its constants.
 */
package com.tencent.upload;

public class Const {

    public enum FileType {
        Photo
    }
}
