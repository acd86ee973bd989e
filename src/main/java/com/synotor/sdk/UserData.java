/*
 * Keeps the user table and tells DeviceData which account is current, marked by a state of 1.
 * setUsername logs every account out, then inserts or updates the given account as logged in.
 * Logout sets all logged-in rows to logged out, and getLoginAccount reads back the logged-in row
 * only when exactly one exists. updataUser takes that current account, overlays the Bundle's card
 * number and writes it back.
 */
package com.synotor.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import java.util.Iterator;
import java.util.Set;

class UserData {
    /**
     * Static, so all UserData instances share one helper; each constructor call replaces it with
     * what getInstance returns for the application context.
     */
    private static DatabaseHelper dbHelper = null;                     //连接数据库帮助类
    /**
     * Stored in the state column as an integer; queries bind it as the string "1" or "0" via
     * Integer.toString.
     */
    private static final int STATE_IN = 1;                             //账号已登录
    private static final int STATE_OUT = 0;                            //账号未登录
    static final String TABLE_NAME = "user";
    static final String COLUMN_USER_NAME = "username";
    static final String COLUMN_USER_STATE = "state";
    static final String COLUMN_USER_CARDNO = "cardno";


    public UserData(Context context) {
        dbHelper = DatabaseHelper.getInstance(context.getApplicationContext());
    }

    /**
     * 向数据库中添加用户信息
     *
     * @param user
     * @return SET_RESULT_ERROR_PARAM 用户名或卡号为空，
     * SET_RESULT_ERROR_SDK_PARAM 数据库未打开，
     * RESULT_CALLBACK_SUCCESS 添加成功
     */
    int setUsername(LibUserModel user) {
        int result = ErrorConstants.RESULT_CALLBACK_SUCCESS;
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // user itself must not be null; a null username or cardno gives SET_RESULT_ERROR_PARAM.
        if (db != null && user.username != null && user.cardno != null) {
            if (!db.isOpen()) {
                result = ErrorConstants.SET_RESULT_ERROR_SDK_PARAM;
            } else {
                String querySql = "select * from " + TABLE_NAME + " where " + COLUMN_USER_NAME + "=?";
                cursor = db.rawQuery(querySql, new String[]{user.username});
                ContentValues values = new ContentValues();
                // Both branches call Logout before writing, so afterwards the given account is the
                // only row with state 1, which getLoginAccount requires. E.g. with A logged in,
                // setUsername(B) sets A to 0, then inserts or updates B with 1.
                if (cursor.getCount() == 0) {
                    Logout();
                    values.put(COLUMN_USER_NAME, user.username);
                    values.put(COLUMN_USER_STATE, STATE_IN);
                    values.put(COLUMN_USER_CARDNO, user.cardno);
                    db.insert(TABLE_NAME, null, values);
                } else {
                    //保证只有一个账号登录成功，先登出数据库中所有账号
                    Logout();
                    String whereClause = COLUMN_USER_NAME + "=?";
                    values.put(COLUMN_USER_NAME, user.username);
                    values.put(COLUMN_USER_STATE, STATE_IN);
                    values.put(COLUMN_USER_CARDNO, user.cardno);
                    db.update(TABLE_NAME, values, whereClause, new String[]{user.username});
                }
                cursor.close();
                MyLog.debug("account" + values.toString());

            }
        } else {
            result = ErrorConstants.SET_RESULT_ERROR_PARAM;
        }
        return result;
    }
    /**
     * 更新用户信息
     * @param bundle
     * @return  RESULT_CALLBACK_SUCCESS 更新成功，
     *           SET_RESULT_ERROR_SDK_PARAM 数据库未打开，
     *           SET_RESULT_ERROR_PARAM 参数为空或当前没有登录的卡户。
     *
     */
    int updataUser(Bundle bundle) {
        // Starts as the parameter error, so a null bundle, no login account or no matching
        // logged-in row all end as SET_RESULT_ERROR_PARAM.
        int result = ErrorConstants.SET_RESULT_ERROR_PARAM;
        Cursor cursor;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null && bundle != null) {
            LibUserModel user = getLoginAccount();
            if (user != null) {
                // Changes the in-memory copy before the database checks; only the cardno key has
                // effect, so the username cannot be renamed here.
                setUserModel(bundle,user);
                if (!db.isOpen()) {
                    result = ErrorConstants.SET_RESULT_ERROR_SDK_PARAM;
                } else {
                    String querySql = "select * from " + TABLE_NAME + " where " + COLUMN_USER_NAME + "=? and " + COLUMN_USER_STATE + "=?";
                    cursor = db.rawQuery(querySql, new String[]{user.username, Integer.toString(STATE_IN)});
                    if (cursor.getCount() == 0) {
                    } else {
                        // getUserValues leaves out the state column, so the update keeps the
                        // account logged in.
                        ContentValues values = getUserValues(user);
                        String whereClause = COLUMN_USER_NAME + "=?";
                        MyLog.debug("account" + values.toString());
                        db.update(TABLE_NAME, values, whereClause, new String[]{user.username});
                        result = ErrorConstants.RESULT_CALLBACK_SUCCESS;
                    }
                    cursor.close();

                }
            }

        }
        return result;
    }
    /**
     * 
     * 将得到的LibUserModel装为数据类型ContentValues，以便让数据进入数据库
     * @param user
     * @return
     */
    private ContentValues getUserValues(LibUserModel user) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_NAME, user.username);
        values.put(COLUMN_USER_CARDNO, user.cardno);
        return values;
    }
    
    private void setUserModel(Bundle bundle,LibUserModel user){
        // Any key other than cardno is ignored; a cardno mapped to null clears the stored card
        // number.
        Set<String> key = bundle.keySet();
        Iterator<String> it = key.iterator();
        while (it.hasNext()){
            String col = it.next();
            if (col.equals(COLUMN_USER_CARDNO))
                user.cardno = bundle.getString(COLUMN_USER_CARDNO);
        }
    }


    /**
     * 登出
     */
    int Logout() {
        int result = ErrorConstants.RESULT_CALLBACK_SUCCESS;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Logs out every row with state 1 rather than one named account, and returns success even
        // when no row matches.
        if (db == null) {
            result = ErrorConstants.SET_RESULT_ERROR_SDK_PARAM;
        } else {
            String whereClause = COLUMN_USER_STATE + "=?";
            ContentValues values = new ContentValues();
            values.put(COLUMN_USER_STATE, STATE_OUT);
            db.update(TABLE_NAME, values, whereClause, new String[]{Integer.toString(STATE_IN)});
        }
        return result;
    }

    /**
     * 查找登陆状态下账号信息,返回null,没有卡户信息
     */
    LibUserModel getLoginAccount() {
        LibUserModel account = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor;
        if (db != null) {
            String queryClause = "select * from " + TABLE_NAME + " where " +
                    COLUMN_USER_STATE + "=?";
            cursor = db.rawQuery(queryClause, new String[]{Integer.toString(STATE_IN)});
            // Zero rows and two or more logged-in rows both return null, so with duplicates no
            // account counts as logged in. With exactly one row the loop runs once.
            if (cursor.getCount() != 1) {
            } else {
                if (cursor.moveToFirst()) {
                    account = new LibUserModel();
                    while (!cursor.isAfterLast()) {
                        account.username = cursor.getString(cursor.getColumnIndex(COLUMN_USER_NAME));
                        account.cardno = cursor.getString(cursor.getColumnIndex(COLUMN_USER_CARDNO));
                        cursor.moveToNext();

                    }
                }
            }
            cursor.close();
        }
        return account;
    }


}
