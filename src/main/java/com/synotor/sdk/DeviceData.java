/*
 * Stores and reads rows of the device table that belong to the single logged-in account, keyed by
 * the pair of username and device serial. Each of the five public-facing methods first asks
 * UserData.getLoginAccount for that account and gets a writable database from DatabaseHelper. With
 * no logged-in account, writes return SET_RESULT_ERROR_PARAM and lookups return null.
 * getDeviceByCursor turns rows into LibDevModel objects and getValues turns them back into
 * ContentValues. Partial updates go through getDevice and setUpdateDevice, which load the stored
 * row and overlay only those Bundle entries whose keys match column names.
 */
package com.synotor.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import java.util.Iterator;
import java.util.Set;

class DeviceData {
	private DatabaseHelper dbHelper = null;                      //连接数据库帮助类
	/**
	 * Used only to look up the logged-in account; every row this class reads or writes is filtered
	 * by that account's username.
	 */
	private UserData accountData = null;                         //查询用户类
	/**
	 * The column names double as Bundle keys in setUpdateDevice, so a caller of updateDevice must
	 * use these exact strings, e.g. "useCount" to change the use count.
	 */
	static final String TABLE_NAME = "device";
	static final String USER_NAME = "username";
	static final String COLUMN_DEV_SN = "dev_sn";
	static final String COLUMN_DEV_MAC = "dev_mac";
	static final String COLUMN_DEV_TYPE = "dev_type";
	static final String COLUMN_PRIVILIGE = "privilege";
	static final String COLUMN_OPEN_TYPE= "openType";
	static final String COLUMN_VERIFIED = "verified";
	static final String COLUMN_START_DATE = "startDate";
	static final String COLUMN_END_DATE = "endDate";
	static final String COLUMN_USE_COUNT = "useCount";
	static final String COLUMN_EKEY = "eKey";
	static final String COLUMN_ENCRYTION = "encryption";


	/**
	 * Builds its own UserData from the same context; because UserData keeps its helper in a static
	 * field, creating a DeviceData also reassigns that shared field.
	 */
	public DeviceData(Context context){
		dbHelper = DatabaseHelper.getInstance(context.getApplicationContext());
		accountData = new UserData(context);
	}

	/**
	 * 向数据库中添加设备信息
	 * @param device
	 *               设备model
	 * @return
	 *         RESULT_CALLBACK_SUCCESS 设备更新添加成功，
	 *         SET_RESULT_ERROR_PARAM 参数为空或无登录账号，
	 *         SET_RESULT_ERROR_SDK_PARAM 数据库未打开
	 */
	int setDevice(LibDevModel device){
		int result = ErrorConstants.RESULT_CALLBACK_SUCCESS;
		Cursor cursor = null;
		LibUserModel user = accountData.getLoginAccount();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// A null db, device, serial, eKey or login account gives SET_RESULT_ERROR_PARAM; only a
		// non-null but closed database gives SET_RESULT_ERROR_SDK_PARAM. devMac may be null here,
		// but such a device can then be found only by serial, since queryDeviceByMAc rejects a
		// null MAC.
		if(db != null && device != null && device.devSn != null && device.eKey != null && user != null){
			if(!db.isOpen()){
				result = ErrorConstants.SET_RESULT_ERROR_SDK_PARAM;
			}else{
				String querySql = "select * from "+ TABLE_NAME +" where "+ USER_NAME +"=? and "+ COLUMN_DEV_SN +"=?";
				cursor = db.rawQuery(querySql, new String[]{user.username,device.devSn});
				ContentValues values = getValues(device, user.username);
				// The select is used only for its row count, which makes this an upsert on
				// (username, dev_sn). A count of 0 inserts; otherwise the matching row is
				// overwritten with every column from device, including fields the caller left at 0
				// or null.
				if(cursor.getCount() == 0){
					db.insert(TABLE_NAME, null, values);
				}else{
					String whereClause = USER_NAME +"=? and " + COLUMN_DEV_SN + "=?";
					db.update(TABLE_NAME, values, whereClause, new String[]{user.username,device.devSn});
				}
				cursor.close();
			}
		}else{
			result = ErrorConstants.SET_RESULT_ERROR_PARAM;
		}
		return result;
	}
	/**
	 * 
	 * @param devSn
	 *             设备唯一标识
	 * @return
	 *        RESULT_CALLBACK_SUCCESS 删除成功，
	 *        SET_RESULT_ERROR_PARAM 设备标识为空或无登录账号，
	 *        SET_RESULT_ERROR_SDK_PARAM 数据库未打开
	 */
	int deleteDevice(String devSn){
		int result = ErrorConstants.RESULT_CALLBACK_SUCCESS;
		LibUserModel user = accountData.getLoginAccount();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Deletes only the current account's row, so the same serial stored under another username
		// stays. Deleting a serial that has no row still returns RESULT_CALLBACK_SUCCESS.
		if(db != null && devSn != null && user != null){
			if(!db.isOpen()){
				result = ErrorConstants.SET_RESULT_ERROR_SDK_PARAM;
			}else{
				String whereClause = USER_NAME + "=? and " + COLUMN_DEV_SN + "=?";
				db.delete(TABLE_NAME, whereClause, new String[]{user.username,devSn});
			}
		}else{
			result = ErrorConstants.SET_RESULT_ERROR_PARAM;
		}
		return result;
	}
	/**
	 * 更新设备信息
	 * @param bundle
	 *            待更新项所组成的Bundle包
	 * @return
	 *        RESULT_CALLBACK_SUCCESS 更新成功，
	 *        SET_RESULT_ERROR_PARAM 设备信息不全或无登录账号，
	 *        SET_RESULT_ERROR_SDK_PARAM 数据库未打开
	 */
	int updateDevice(Bundle bundle){
		int result = ErrorConstants.RESULT_CALLBACK_SUCCESS;
		LibUserModel user = accountData.getLoginAccount();
		// getDevice reloads the stored row by the bundle's dev_sn entry before any check below
		// runs. A bundle without that key, or with a serial not stored for this account, yields
		// null here, and the method returns SET_RESULT_ERROR_PARAM.
		LibDevModel device = getDevice(bundle);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db != null && device != null && device.devSn != null && device.eKey != null && user != null){
			if(!db.isOpen()){
				result = ErrorConstants.SET_RESULT_ERROR_SDK_PARAM;
			} else{
				ContentValues values = getValues(device, user.username);
				String whereClause = USER_NAME +"=? and " + COLUMN_DEV_SN + "=?";
				// Because device started as the stored row, columns absent from the bundle are
				// written back unchanged; the serial cannot change, since setUpdateDevice ignores
				// the dev_sn key.
				db.update(TABLE_NAME, values, whereClause, new String[]{user.username,device.devSn});
			}
		}else{
			result = ErrorConstants.SET_RESULT_ERROR_PARAM;
		}
		return result;
		
	}
	/**
	 * 根据设备标识查找数据库中是否存在该设备
	 * @param devSn
	 *             设备唯一标识
	 * @return
	 *       LibDevModel 查找到的设备，为null时，未查找到设备
	 */
	LibDevModel queryDevice(String devSn){
		Cursor cursor = null;
		LibUserModel user = accountData.getLoginAccount();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		LibDevModel device;
		if(user != null)
			MyLog.debug("username"+user.username);
		if(db != null && devSn != null && user != null){
			device = null;
			MyLog.debug("username"+user.username);
			// A closed database leaves device null, the same result as a missing row, so callers
			// cannot tell the two apart.
			if(db.isOpen()){
				String querySql = "select * from "+ TABLE_NAME +" where "+ USER_NAME +"=? and "+ COLUMN_DEV_SN +"=?";
				cursor = db.rawQuery(querySql, new String[]{user.username,devSn});
				if(cursor.getCount() == 0){
					device = null ;
				}else{
					// If several rows match, each is converted in turn and the last one read is
					// returned.
					if(cursor.moveToFirst()){
						while(!cursor.isAfterLast()){
							device = getDeviceByCursor(cursor);
							cursor.moveToNext();
						}
					}
				}
				cursor.close();
			}
		}else{
			device = null;
		}
		return device;
	}
	
	/**
	 * Same lookup as queryDevice, but matched on the stored dev_mac column, which must equal the
	 * given string exactly.
	 */
	LibDevModel queryDeviceByMAc(String  dev_mac){
		Cursor cursor = null;
		LibUserModel user = accountData.getLoginAccount();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		LibDevModel device;
		if(db != null && dev_mac != null && user != null){
			device = null;
			if(db.isOpen()){
				String querySql = "select * from "+ TABLE_NAME +" where "+ USER_NAME +"=? and "+ COLUMN_DEV_MAC +"=?";
				cursor = db.rawQuery(querySql, new String[]{user.username,dev_mac});
				if(cursor.getCount() == 0){
					device = null ;
				}else{
					if(cursor.moveToFirst()){
						while(!cursor.isAfterLast()){
							device = getDeviceByCursor(cursor);
							cursor.moveToNext();
						}
					}
				}
				cursor.close();
			}
		}else{
			device = null;
		}
		
		return device;
	}
	
	/**
	 * Reads each column by name rather than by position, so the column order returned by select *
	 * does not matter.
	 */
	private LibDevModel getDeviceByCursor(Cursor cursor){
		LibDevModel device = new LibDevModel();
		device.devSn = cursor.getString(cursor.getColumnIndex(COLUMN_DEV_SN));
		device.devMac = cursor.getString(cursor.getColumnIndex(COLUMN_DEV_MAC));
		device.devType = cursor.getInt(cursor.getColumnIndex(COLUMN_DEV_TYPE));
		device.privilege = cursor.getInt(cursor.getColumnIndex(COLUMN_PRIVILIGE));
		device.openType = cursor.getInt(cursor.getColumnIndex(COLUMN_OPEN_TYPE));
		device.verified = cursor.getInt(cursor.getColumnIndex(COLUMN_VERIFIED));
		device.startDate = cursor.getString(cursor.getColumnIndex(COLUMN_START_DATE));
		device.endDate = cursor.getString(cursor.getColumnIndex(COLUMN_END_DATE));
		device.useCount = cursor.getInt(cursor.getColumnIndex(COLUMN_USE_COUNT));
		device.eKey = cursor.getString(cursor.getColumnIndex(COLUMN_EKEY));
		device.encrytion = cursor.getInt(cursor.getColumnIndex(COLUMN_ENCRYTION));
		return device;
	}
	/**
	 * 根据bundle 包所含的参数对设备信息进行更新操作
	 * @param bundle
	 *            所有待更新参数
	 * @return
	 *        更新后待进行数据库操作的设备
	 */
	private LibDevModel getDevice(Bundle bundle){
		Set<String> key = bundle.keySet();
		LibDevModel device = queryDevice(bundle.getString(COLUMN_DEV_SN));//得到原有的设备信息
		if(device == null)
			return null;
		Iterator<String> it = key.iterator();
		while(it.hasNext()){
			String col = it.next();
			setUpdateDevice(bundle,device,col);
		}
		MyLog.debug(device.toString());
		return device;
	}
	/**
	 * 将bundle 包所含的参数操作记录到device设备中
	 * @param bundle
	 *            待更新参数
	 * @param device
	 *              设备model
	 * @param col
	 *           bundle包所包含的参数
	 */
	private void setUpdateDevice(Bundle bundle,LibDevModel device,String col){
		// Only the ten listed column keys take effect; username, dev_sn and unknown keys are
		// ignored. A bundle mapping eKey to null leaves device.eKey null, so updateDevice then
		// returns SET_RESULT_ERROR_PARAM. Bundle's typed getters return defaults on a type
		// mismatch, e.g. a useCount put as a String reads back as 0.
		if(col.equals(COLUMN_DEV_MAC))
			device.devMac = bundle.getString(COLUMN_DEV_MAC);
		if(col.equals(COLUMN_DEV_TYPE))
			device.devType = bundle.getInt(COLUMN_DEV_TYPE);
		if(col.equals(COLUMN_PRIVILIGE))
			device.privilege = bundle.getInt(COLUMN_PRIVILIGE);
		if(col.equals(COLUMN_OPEN_TYPE))
			device.openType = bundle.getInt(COLUMN_OPEN_TYPE);
		if(col.equals(COLUMN_VERIFIED))
			device.verified = bundle.getInt(COLUMN_VERIFIED);
		if(col.equals(COLUMN_START_DATE))
			device.startDate = bundle.getString(COLUMN_START_DATE);
		if(col.equals(COLUMN_END_DATE))
			device.endDate = bundle.getString(COLUMN_END_DATE);
		if(col.equals(COLUMN_USE_COUNT))
			device.useCount = bundle.getInt(COLUMN_USE_COUNT);
		if(col.equals(COLUMN_EKEY))
			device.eKey = bundle.getString(COLUMN_EKEY);
		if(col.equals(COLUMN_ENCRYTION))
			device.encrytion = bundle.getInt(COLUMN_ENCRYTION);
	}
	/**
	 *将Device设备信息转换为ContentValues，以便记录到数据库中
	 * @param device
	 *              要转换的设备
	 * @param username
	 *                用户账号
	 * @return
	 *                  ContentValues
	 */
	private static ContentValues getValues(LibDevModel device,String username){
		ContentValues values = new ContentValues();
		// Includes username and every device column, so writes from setDevice and updateDevice
		// replace the full row, not a subset.
		values.put(USER_NAME, username);
		values.put(COLUMN_DEV_SN, device.devSn);
		values.put(COLUMN_DEV_MAC, device.devMac);
		values.put(COLUMN_DEV_TYPE, device.devType);
		values.put(COLUMN_PRIVILIGE, device.privilege);
		values.put(COLUMN_OPEN_TYPE, device.openType);
		values.put(COLUMN_VERIFIED, device.verified);
		values.put(COLUMN_START_DATE, device.startDate);
		values.put(COLUMN_END_DATE, device.endDate);
		values.put(COLUMN_USE_COUNT, device.useCount);
		values.put(COLUMN_EKEY, device.eKey);
		values.put(COLUMN_ENCRYTION, device.encrytion);
		return values;
	}
	
}
