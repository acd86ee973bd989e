/*
 * Creates, at version 1, the user and device tables whose names and columns UserData and
 * DeviceData supply. getInstance keeps one helper until a different context is passed, then
 * replaces it.
 */
package com.synotor.sdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Working replacement for the door-lock SDK's database (its own copy is not in the tree): the
 * user and device tables that UserData and DeviceData read and write, one helper per application.
 */
class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "synotor_sdk.db";
    private static DatabaseHelper instance;
    private final Context context;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + UserData.TABLE_NAME + " (" + UserData.COLUMN_USER_NAME + " text, "
                + UserData.COLUMN_USER_STATE + " integer, " + UserData.COLUMN_USER_CARDNO + " text)");
        db.execSQL("create table " + DeviceData.TABLE_NAME + " (" + DeviceData.USER_NAME + " text, "
                + DeviceData.COLUMN_DEV_SN + " text, " + DeviceData.COLUMN_DEV_MAC + " text, "
                + DeviceData.COLUMN_DEV_TYPE + " integer, " + DeviceData.COLUMN_PRIVILIGE + " integer, "
                + DeviceData.COLUMN_OPEN_TYPE + " integer, " + DeviceData.COLUMN_VERIFIED + " integer, "
                + DeviceData.COLUMN_START_DATE + " text, " + DeviceData.COLUMN_END_DATE + " text, "
                + DeviceData.COLUMN_USE_COUNT + " integer, " + DeviceData.COLUMN_EKEY + " text, "
                + DeviceData.COLUMN_ENCRYTION + " integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
