/*
 * Hashes a string's bytes in the given charset with MD5 and renders the 16 digest bytes as 32
 * lowercase hex digits.
 */
package com.iot.angico.frame.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5 {

    /**
     * 按 charset 编码后取 MD5，返回 32 位小写十六进制
     */
    public static String getMd5Hex(String text, String charset) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes from sign-extending, and %02x pads single
                // digits, so byte 0x0a becomes "0a".
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // An unknown charset surfaces as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
