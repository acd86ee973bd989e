/*
 * Stand-in for the Getui push SDK, a push service (not served). initialize() does what the SDK's
 * service does once it has registered: it broadcasts the client id to the app's receiver
 * (action "com.igexin.sdk.action." + package name, extras action 10002 and clientid). The client id
 * is made once per installation and kept. No messages are pushed.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class PushManager {

    private static final int GET_CLIENTID = 10002;
    private static PushManager instance;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("getui", Context.MODE_PRIVATE);
        String clientId = preferences.getString("clientid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("clientid", clientId).apply();
        }
        Bundle extras = new Bundle();
        extras.putInt("action", GET_CLIENTID);
        extras.putString("clientid", clientId);
        Intent intent = new Intent("com.igexin.sdk.action." + context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtras(extras);
        context.sendBroadcast(intent);
    }
}
