/*
 * Holds one static method that takes a JSONObject and a target object.
 */
package com.iot.angico.device.smartdevices.util;

import org.json.JSONObject;

public class ReflectionUtils {
    public static void convJson2Object (JSONObject jsonObject, Object object) {
    }
}
