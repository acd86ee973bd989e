package com.iot.angico.points;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.iot.angico.AppTestBase;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.util.IDAuth;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/** What the points tests share: user 1 (500 points to start with) logged in, records, started screens. */
abstract class PointsTestBase extends AppTestBase {

    /**
     * Logs in user 1 without the cell prefs that the order tests set.
     */
    static void login() {
        IDAuth.putUid(1);
        IDAuth.putDid(1);
        AGConfig.isLogin = true;
    }

    /**
     * Returns the first record whose idKey matches, or null; getIntValue reads a missing key as 0.
     */
    static JSONObject record(String key, String idKey, int id) {
        for (Object o : server.data.getJSONArray(key)) {
            if (((JSONObject) o).getIntValue(idKey) == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** User 1's points as the server keeps them (the opening points until the first change). */
    static int points() {
        JSONObject user = record("users", "uid", 1);
        return user.containsKey("integral") ? user.getIntValue("integral") : record("members", "uid", 1).getIntValue("integral");
    }

    /**
     * Writes the users record, so points() reads this value from then on.
     */
    static void setPoints(int points) {
        record("users", "uid", 1).put("integral", points);
    }

    /** The next screen the activity started, or null. */
    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A private field of a screen, for waiting until an answer has been read. */
    static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
