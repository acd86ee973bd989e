/*
 * Reads trimmed text from text views and checks strings for blankness and for the form of a mobile
 * number.
 */
package com.iot.angico.frame.util;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * 手机号：1 开头的 11 位数字
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static String getEditText(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static String getTextView(TextView textView) {
        return textView.getText().toString().trim();
    }

    /**
     * 输入框是否已填写（有内容时返回 true）
     */
    public static boolean isEditTextFilled(EditText editText) {
        return !TextUtils.isEmpty(getEditText(editText));
    }

    public static boolean isEmptyString(String text) {
        // Whitespace-only strings and the exact text "null" count as empty; " null " with spaces
        // does not.
        return text == null || text.trim().length() == 0 || "null".equals(text);
    }

    public static boolean isMobile(String mobile) {
        // The second digit must be 3 to 9, so "13812345678" matches while "12812345678" does not;
        // null gives false.
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
