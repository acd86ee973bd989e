/*
 * Runs one Bluetooth LE management operation at a time against a stored device.
 * initRegisterService records the request in static fields, binds BluetoothLeService and registers
 * a local broadcast receiver; the service connection then connects to the device's MAC and starts
 * a 6.5 s timeout. When services are discovered, managerServices finds the write and notify
 * characteristics, and dealOperation builds the request frame, which send_ble_data writes in
 * 20-byte pieces paced by write-success broadcasts. Replies are reassembled by Communication and
 * dispatched by their first byte to a resovle_* handler, which either sends a follow-up frame or
 * ends the operation through setOperationResult, as the timeout also does; a failed bind or
 * connect ends through releaseWithoutLink instead. startScan separately reports nearby devices'
 * serial numbers and signal strengths.
 */
package com.synotor.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

class ManagerDev {
	/**
	 * Command group byte: the first byte of a decoded reply selects the resovle_* handler in
	 * l1_data_receive, and each builder below passes one of these to Communication.getSendData.
	 */
	private static final byte CMD_DEV_MANAGER = 1;
	private static final byte CMD_PARAM_CFG = 2;
	private static final byte CMD_DEV_CONTROL = 3;
	private static final byte CMD_DATA_MANAGER = 4;

	/**
	 * Operation codes the caller passes to initRegisterService; dealOperation switches on them to
	 * pick which frame to send, or, for MANAGER_SET_RSSI, to read signal strength instead.
	 */
	public static final int MANAGER_OPEN = 0;
	public static final int MANAGER_REGION_MODEL = 1;
	public static final int MANAGER_EXIT_REGION_MODEL = 2;
	public static final int MANAGER_ADD_DEV = 3;
	public static final int MANAGER_TIME_SET = 4;
	public static final int MANAGER_MODIFY_PWD = 5;
	public static final int MANAGER_ENTER_ADD_CARD_MODEL = 6;
	public static final int MANAGER_ENTER_DELETE_CARD_MODEL = 7;
	public static final int MANAGER_EXIT_ADD_CARD_MODEL = 8;
	public static final int MANAGER_EXIT_DELETE_CARD_MODEL = 9;
	public static final int MANAGER_UPDATE_CONFIG = 10;
	public static final int MANAGER_GET_CONFIG = 11;
	public static final int MANAGER_DELETE_ALL_INFO = 12;
	public static final int MANAGER_RESET = 13;
	public static final int MANAGER_GET_CARD_DATA = 14;
	public static final int MANAGER_UPDATE_CARD_DATA = 15;
	public static final int MANAGER_DELETE_CARD_DATA = 16;
	public static final int MANAGER_SET_RSSI = 17;

	/**
	 * Privilege values reported in byte 3 of an add-device reply; only PRI_SUPER causes the admin
	 * password to be put into the result bundle.
	 */
	public static final int PRI_SUPER = 1;
	public static final int PRI_ADMIN = 2;
	public static final int PRI_USER = 4;

	/**
	 * Result byte values as they appear at index 2 of a reply; any non-zero byte there is handed
	 * unchanged to the callback as the result code.
	 */
	public static final int RESULT_CALLBACK_SUCCESS = 0;
	public static final int RESULT_CALLBACK_ERROR_CRC = 1;
	public static final int RESULT_CALLBACK_ERROR_FORMAT = 2;
	public static final int RESULT_CALLBACK_ERROR_PASSWD = 3;
	public static final int RESULT_CALLBACK_ERROR_POWER = 4;
	public static final int RESULT_CALLBACK_ERROR_DB = 5;
	public static final int RESULT_CALLBACK_ERROR_USER_NOT_REG = 6;
	public static final int RESULT_CALLBACK_ERROR_RAND_CHECK = 7;
	public static final int RESULT_CALLBACK_ERROR_GET_RAND = 8;
	public static final int RESULT_CALLBACK_ERROR_LENGTH = 9;
	public static final int RESULT_CALLBACK_ERROR_MODE = 10;
	public static final int RESULT_CALLBACK_ERROR_KEY_CKECK = 11;
	public static final int RESULT_CALLBACK_ERROR_UNSUPPORT = 12;
	public static final int RESULT_CALLBACK_ERROR_MAX_COUNT = 13;

	/**
	 * Sub-command bytes, sent as the second frame byte and read back at index 1 of a reply. The
	 * same value recurs across groups (1 means enable-registration, get-random, sync-time or
	 * get-data), so a sub-command only has meaning together with its command group.
	 */
	private static final byte SUB_CMD_ENABLE_REG = 1;
	private static final byte SUB_CMD_ADD_DEV = 2;
	private static final byte SUB_CMD_DISABLE_REG = 3;
	public static final byte SUB_CMD_GET_RAND = 1;
	public static final byte SUB_CMD_OPEN_DOOR = 2;
	public static final byte SUB_CMD_SYNC_TIME = 1;
	public static final byte SUB_CMD_MODIFY_PWD = 2;
	public static final byte SUB_CMD_ENTER_ADD_CARD_REG = 3;
	public static final byte SUB_CMD_EXIT_CARD_REG = 4;
	public static final byte SUB_CMD_UPDATE_CONFIG = 5;
	public static final byte SUB_CMD_GET_CONFIG = 6;
	public static final byte SUB_CMD_CONFIG_INIT = 7;
	public static final byte SUB_CMD_DATA_INIT = 8;
	public static final byte SUB_CMD_ENTER_DEL_CARD_REG = 9;
	public static final byte SUB_CMD_EXIT_DEL_CARD_REG = 10;
	public static final int SUB_CMD_GET_DATA = 1;
	public static final int SUB_CMD_SET_DATA = 2;
	public static final int SUB_CMD_DELETE_DATA = 3;

	/**
	 * Per-operation state shared by the broadcast receiver, the timer thread and the frame
	 * builders; initRegisterService sets it, and mOperating keeps a second operation from
	 * overwriting it.
	 */
	private static Context mContext = null;
	private static int mOperation = 0;
	private static LibDevModel mDevice = null;
	private static Bundle mBundle = null;
	private static LibInterface.ManagerCallback mCallback = null;
	private static LocalBroadcastManager mBroadcastManager = null;
	/**
	 * True from a successful initRegisterService until unRegisterService or releaseWithoutLink;
	 * while set, new requests are refused with SET_RESULT_ERROR_OPERATING.
	 */
	private static boolean mOperating = false;
	private static BluetoothLeService mLeService = null;
	/**
	 * Notify (RX) and write (TX) characteristics found by managerServices; send_ble_data ends the
	 * operation instead of writing while either is null.
	 */
	private static BluetoothGattCharacteristic mReadCharacteristic = null;
	private static BluetoothGattCharacteristic mWriteCharacteristic = null;
	/**
	 * The service UUID is compared case-insensitively in managerServices, the two characteristic
	 * UUIDs with equals, so those strings must stay lower-case to match what UUID.toString()
	 * produces.
	 */
	private final static String SERVER_UUID_STR = "0886b765-9f76-6472-96ef-ab19c539878a";
	private final static String CHARACTER_TX_UUID_STR = "0000878c-0000-1000-8000-00805f9b34fb";
	private final static String CHARACTER_RX_UUID_STR = "0000878b-0000-1000-8000-00805f9b34fb";

	/**
	 * Link phase labels, written as broadcasts and replies are processed.
	 */
	private static final int LINK_DISCONNECTED = 0x01;
	private static final int LINK_CONNECTED = 0x02;
	private static final int LINK_SERVICES_DISCOVERED = 0x03;
	private static final int LINK_DATA_CALLBACK = 0x04;
	private static final int LINK_DATA_WRITE_SUCCESS = 0x05;
	private static final int LINK_READ_RSSI = 0x06;
	private static final int LINK_GET_RAND = 0x07;
	private static final int LINK_OPENNING = 0x08;
	private static final int LINK_RESOLVE_DATA = 0x09;
	private static int state = LINK_DISCONNECTED;
	/**
	 * rssiCount counts readings taken in the current MANAGER_SET_RSSI round and setRssi sums them;
	 * both are reset once the averaged result has been reported.
	 */
	private static int rssiCount = 0;
	private static int setRssi = 0;
	/**
	 * Time allowed from an accepted connect until the timer reports RESULT_ERROR_TIMER_OUT.
	 */
	private static final int COUNT_DELAY = 6500;// 6.5s
	/**
	 * Length of the device communication key: get_comm_key_check accepts only keys of this size,
	 * and the add-device reply carries one at bytes 4 to 19.
	 */
	private static final int COMM_KEY_LEN = 16;
	/**
	 * Old and new passwords in a modify-password frame must each be this many bytes.
	 */
	private static final int PWD_LEN = 3;
	/**
	 * Refuses a request while another operation runs, or when context, serial or callback is null;
	 * the device must be found in DeviceData with MAC and serial, otherwise SET_RESULT_ERROR_PARAM
	 * is returned and nothing is bound. On success it binds the service, registers the receiver
	 * and returns 0, and the real result arrives later through the callback.
	 */
	static int initRegisterService(Context context, int operation, String devSn, Bundle bundle, LibInterface.ManagerCallback callback) {
		int result = ErrorConstants.SET_RESULT_ERROR_PARAM;
		if (operation > MANAGER_OPEN || operation < MANAGER_SET_RSSI || operation != MANAGER_REGION_MODEL || operation != MANAGER_EXIT_REGION_MODEL) {
			if (mOperating) {
				return ErrorConstants.SET_RESULT_ERROR_OPERATING;
			} else if (context == null || devSn == null || callback == null) {
				return ErrorConstants.SET_RESULT_ERROR_PARAM;
			}

			mContext = context;
			mOperation = operation;
			mCallback = callback;
			mBundle = bundle;

			// The device record supplies the MAC to connect to and the eKey from which keys,
			// sender phone and card number are derived later.
			DeviceData deviceData = new DeviceData(context.getApplicationContext());
			mDevice = deviceData.queryDevice(devSn);
			if (mDevice == null || mDevice.devMac == null || mDevice.devSn == null) {
				return ErrorConstants.SET_RESULT_ERROR_PARAM;
			}

			// Binding is asynchronous: the connect and the timer start in conn.onServiceConnected,
			// not here.
			initBleConnectService(context);
			mBroadcastManager = LocalBroadcastManager.getInstance(context);
			mBroadcastManager.registerReceiver(mBleServiceReceiver, getBleReceiverFiter());

			// register success
			mOperating = true;
			result = 0;
		}
		return result;
	}

	/**
	 * Binds with BIND_AUTO_CREATE so the service is created if needed; releaseWithoutLink and
	 * unRegisterService both unbind through the same conn object.
	 */
	private static void initBleConnectService(Context context) {

		Intent bindIntent = new Intent(context, BluetoothLeService.class);
		context.bindService(bindIntent, conn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Once bound, the service connects to the stored MAC and starts the 6.5 s timeout. If
	 * initialize or connect fails, the operation is released and ends with code 48.
	 */
	private static ServiceConnection conn = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder rawBinder) {
			// initialize is tried before any connect; a failure leaves mLeService null, so the
			// else branch below releases the operation.
			mLeService = ((BluetoothLeService.LocalBinder) rawBinder).getService(mContext);
			if (!mLeService.initialize()) {
				Log.e("mLeService initial", "Unable to initialize Bluetooth");
				mLeService = null;
			}
			if (mLeService != null) {
				if (mContext != null) {
					// The timeout starts only after connect is accepted; when it is refused no
					// timer exists, which is why releaseWithoutLink has none to cancel.
					if (mLeService.connect(mDevice.devMac,  mContext)) {
						mOperating = true;
						startShortCount();
					} else {
						releaseWithoutLink();
					}
				}

			} else {
				releaseWithoutLink();
			}
		}

		// Only clears the service reference; the operation state is left as it is.
		public void onServiceDisconnected(ComponentName classname) {
			mLeService = null;
		}
	};

	/**
	 * Ends an operation that never got a GATT link: it unregisters and unbinds but skips
	 * disconnect and close, clears the busy flag, and reports RESULT_ERROR_TIMER_OUT directly to
	 * the callback.
	 */
	private static void releaseWithoutLink() {
		mBroadcastManager.unregisterReceiver(mBleServiceReceiver);
		mContext.unbindService(conn);
		mLeService = null;
		mOperating = false;
		state = LINK_DISCONNECTED;
		mCallback.setResult(ErrorConstants.RESULT_ERROR_TIMER_OUT, null);
	}
	/**
	 * Drives the operation from the service's local broadcasts; it is registered only while an
	 * operation runs, so each action acts on the current static state.
	 */
	private static BroadcastReceiver mBleServiceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			final String action = intent.getAction();

			MyLog.debug("mBleServiceReceiver: " + action);

			if (action.equalsIgnoreCase("com.synotor.doormaster.ACTION_GATT_CONNECTED")) {
				state = LINK_CONNECTED;
			} else if (action.equalsIgnoreCase("com.synotor.doormaster.ACTION_GATT_DISCONNECTED")) {
				state = LINK_DISCONNECTED;
			} else if (action.equalsIgnoreCase("com.synotor.doormaster.ACTION_SERVICE_DISCOVERED")) {
				state = LINK_SERVICES_DISCOVERED;
				// Service discovery is the trigger that sends the request; nothing is written
				// before it.
				managerServices(mLeService.getSupportedGattServices());
			} else if (action.equalsIgnoreCase("com.synotor.doormaster.ACTION_DATA_CALLBACK")) {
				state = LINK_DATA_CALLBACK;
				// The notification chunk goes to l1_data_receive, which reassembles and dispatches
				// it.
				byte[] call_back_data = intent.getByteArrayExtra("com.synotor.doormaster.EXTRA_DATA");
				MyLog.Assert(call_back_data != null);
				l1_data_receive(call_back_data);
			} else if (action.equalsIgnoreCase("com.synotor.doormaster.ACTION_WRITE_SUCCESS_CALL_BACK")) {
				MyLog.debug("receive write success call back");
				state = LINK_DATA_WRITE_SUCCESS;
				// Each acknowledged write releases the next 20-byte piece of a long frame; for
				// short frames it only resets the index.
				send_ble_data_async();
			} else if (action.equalsIgnoreCase("com.synotor.doormaster.ACTION_DATA_RSSI")) {
				MyLog.debug(intent.getIntExtra("com.synotor.doormaster.EXTRA_DATA", -100) + "rssiCount:" + rssiCount);
				state = LINK_READ_RSSI;
				// Five readings are summed (counts 0 to 4), each followed by a 200 ms pause and a
				// new readRssi whose answer comes back as another ACTION_DATA_RSSI broadcast; the
				// sixth broadcast is not added and reports the result instead.
				if (rssiCount < 5) {
					setRssi = setRssi + intent.getIntExtra("com.synotor.doormaster.EXTRA_DATA", -100);
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mLeService.readRssi();
					rssiCount++;
				} else {
					Bundle bundle = new Bundle();
					// Average of the five readings, negated, plus 3: readings summing to -300
					// average -60 and report 0 - (-60) + 3 = 63. Integer division truncates toward
					// zero, so a sum of -298 averages -59.
					int shakeRssi = 0 - setRssi / 5 + 3;
					MyLog.debug("shakeRssi:" + shakeRssi);
					bundle.putInt("com.synotor.sdk.constants.RSSI", shakeRssi);
					setOperationResult(RESULT_CALLBACK_SUCCESS, bundle);
					// Counters are reset after the result so a later MANAGER_SET_RSSI starts from
					// zero; dealOperation also zeroes rssiCount itself.
					setRssi = 0;
					rssiCount = 0;
				}
			}

		}
	};

	/**
	 * Lists the six actions handled in mBleServiceReceiver; an action added there must also be
	 * added here or it is never delivered.
	 */
	private static IntentFilter getBleReceiverFiter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.synotor.doormaster.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.synotor.doormaster.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.synotor.doormaster.ACTION_SERVICE_DISCOVERED");
		intentFilter.addAction("com.synotor.doormaster.ACTION_DATA_CALLBACK");
		intentFilter.addAction("com.synotor.doormaster.ACTION_WRITE_SUCCESS_CALL_BACK");
		intentFilter.addAction("com.synotor.doormaster.ACTION_DATA_RSSI");
		return intentFilter;
	}

	/**
	 * Timeout timer for the current operation; unRegisterService cancels and clears it so a
	 * finished operation does not also report a timeout.
	 */
	private static Timer timer = null;
	private static TimerTask task = null;

	/**
	 * Schedules a one-shot RESULT_ERROR_TIMER_OUT result after COUNT_DELAY on a non-daemon Timer
	 * thread, so in that case teardown and the callback run on the timer thread rather than the
	 * main thread.
	 */
	public static void startShortCount() {
		timer = new Timer(false);
		task = new TimerTask() {
			@Override
			public void run() {
				ManagerDev.setOperationResult(ErrorConstants.RESULT_ERROR_TIMER_OUT, null);
			}
		};
		timer.schedule(task, COUNT_DELAY);
	}

	/**
	 * Takes the notify and write characteristics from the service whose UUID matches, then starts
	 * the requested operation; if either is missing the operation ends with
	 * RESULT_ERROR_BLESERVICE and nothing is sent.
	 */
	private static void managerServices(List<BluetoothGattService> mGatt_supported_services) {
		MyLog.Assert(mGatt_supported_services != null);

		for (BluetoothGattService gattService : mGatt_supported_services) {
			MyLog.debug("service: " + gattService.getUuid().toString());
			if (gattService.getUuid().toString().equalsIgnoreCase(SERVER_UUID_STR)) {

				// Loops through available Characteristics.
				for (BluetoothGattCharacteristic gattCharacteristic : gattService.getCharacteristics()) {
					MyLog.debug("charater: " + gattCharacteristic.getUuid().toString());
					if (gattCharacteristic.getUuid().toString().equals(CHARACTER_RX_UUID_STR)) {
						mReadCharacteristic = gattCharacteristic;

					}
					if (gattCharacteristic.getUuid().toString().equals(CHARACTER_TX_UUID_STR)) {
						mWriteCharacteristic = gattCharacteristic;

					}

				}
			}
		}

		if (mWriteCharacteristic == null || mReadCharacteristic == null) {
			setOperationResult(ErrorConstants.RESULT_ERROR_BLESERVICE, null);
			return;
		}

		MyLog.debug("write-c: " + mWriteCharacteristic.getUuid().toString() + " read-c :" + mReadCharacteristic.getUuid().toString());

		dealOperation(mOperation, mBundle);
	}

	/**
	 * Builds the request frame for the current operation from the eKey (communication key, sender
	 * phone) and the caller's bundle, then sends it; a builder that rejects its input returns
	 * null, which is only logged, so the operation then ends through the timeout.
	 */
	private static void dealOperation(int operation, Bundle bundle) {
		MyLog.Assert(bundle != null);
		byte[] send_data = null;
		// comm_key and send_phone are derived for every operation, including those that use
		// neither.
		String keyStr = Ekey.getDevPWd(mDevice.eKey, false);
		byte[] comm_key = XXtea.getKey(keyStr);
		String manager_phone = Ekey.getSender(mDevice.eKey, false);
		byte[] send_phone = Communication.phoneTobyteArray(manager_phone);
		switch (operation) {
		case MANAGER_OPEN: {
			// key_from comes from the eKey for type-2 devices; every other type uses 1, which
			// make_get_rand_cmd sends without a phone number.
			byte key_from = (byte) Integer.parseInt(Ekey.getRes(mDevice.eKey, false));
			if (mDevice.devType != 2) {
				key_from = 1;
			}
			send_data = make_get_rand_cmd(key_from, send_phone);
			break;
		}
		case MANAGER_ADD_DEV: {
			String add_user = bundle.getString("com.synotor.sdk.DeviceModel.MANAGER_ADD_DEV");
			byte[] add_user_byte = Communication.phoneTobyteArray(add_user);
			// A phone number that cannot be converted returns without sending anything, leaving
			// the timer to end the operation.
			if (add_user_byte != null) {
				send_data = make_add_dev_cmd(add_user_byte);
			} else {
				return;
			}
			break;
		}
		case MANAGER_ENTER_ADD_CARD_MODEL: {
			MyLog.Assert(mBundle != null);
			send_data = make_enter_add_card_reg_cmd(comm_key, send_phone);
			break;
		}
		case MANAGER_ENTER_DELETE_CARD_MODEL: {
			MyLog.Assert(bundle != null);
			send_data = make_enter_delete_card_reg_cmd(comm_key, send_phone);
			break;
		}
		case MANAGER_EXIT_ADD_CARD_MODEL: {
			MyLog.Assert(mBundle != null);
			send_data = make_exit_add_card_reg_cmd(comm_key, send_phone);
			break;
		}
		case MANAGER_EXIT_DELETE_CARD_MODEL: {
			MyLog.Assert(mBundle != null);
			send_data = make_exit_delete_card_reg_cmd(comm_key, send_phone);
			break;
		}
		case MANAGER_MODIFY_PWD: {

			/* Password modify use the sender phonenumber */
			String old_str = bundle.getString("com.synotor.sdk.DeviceModel.MODIFY_NEW_PWD");
			String new_str = bundle.getString("com.synotor.sdk.DeviceModel.SYC_SET_TIME");
			byte[] old_pwd = Communication.handleStringPwd(old_str);

			byte[] new_pwd = Communication.handleStringPwd(new_str);
			MyLog.debug("send_phone:" + Communication.byteToHex(send_phone));
			send_data = make_modify_password_cmd(old_pwd, new_pwd, comm_key, send_phone);
			break;
		}

		case MANAGER_TIME_SET: {
			String time = bundle.getString("com.synotor.sdk.DeviceModel.SYC_SET_TIME");
			byte[] time_byte = Communication.handleStringTime(time);
			send_data = make_sync_time_cmd(time_byte, comm_key);
			break;
		}
		case MANAGER_UPDATE_CONFIG: {
			// The three config values are narrowed to bytes, so a value above 255 wraps, for
			// example 300 becomes 44.
			byte wg_format = (byte) mBundle.getInt("com.synotor.sdk.constants.WIEGAND");
			byte open_delay = (byte) mBundle.getInt("com.synotor.sdk.constants.OPEN_DELAY");
			byte dev_switch = (byte) mBundle.getInt("com.synotor.sdk.constants.CONTROL");
			int dev_type = (byte) mDevice.devType;

			MyLog.debug("wg_format: " + wg_format + " open_delay: " + open_delay + " dev_switch:" + dev_switch);

			// Type-2 devices get the 12-byte config payload ending with the sender phone; other
			// types get the 7-byte form without it.
			if (dev_type == 2) {
				send_data = make_update_config_cmd(wg_format, open_delay, dev_switch, comm_key, send_phone);
			} else {
				send_data = make_update_config_cmd_reader(wg_format, open_delay, dev_switch, comm_key);
			}
			break;
		}
		case MANAGER_GET_CONFIG: {
			MyLog.debug("send_phone:" + Communication.byteToHex(send_phone));
			send_data = make_get_config_cmd(comm_key, send_phone);
			break;
		}

		case MANAGER_DELETE_ALL_INFO: {
			send_data = make_data_init_cmd(comm_key, send_phone);
			break;
		}

		case MANAGER_RESET: {
			send_data = make_config_init_cmd(comm_key, send_phone);
			break;
		}

		case MANAGER_GET_CARD_DATA: {
			// A card download starts with total 0 and page 0; the device's replies then drive the
			// paging in resovle_data_manager_cmd.
			byte sum = 0;
			byte sub = 0;
			send_data = make_get_card_data_cmd(sum, sub, comm_key);
			break;
		}

		case MANAGER_UPDATE_CARD_DATA: {
			// The caller supplies the raw card bytes, at most 240, sent as a single page.
			byte[] card = mBundle.getByteArray("com.synotor.sdk.constants.CardsManageActivity.CARD_NUMBER");
			MyLog.debug("card :" + Communication.byteToHex(card));
			send_data = make_set_card_data_with_input(card, comm_key);
			break;
		}

		case MANAGER_DELETE_CARD_DATA: {
			byte[] card = mBundle.getByteArray("com.synotor.sdk.constants.CardsManageActivity.CARD_NUMBER");
			MyLog.debug("card :" + Communication.byteToHex(card));
			send_data = make_delete_card_data_with_input(card, comm_key);
			break;
		}
		case MANAGER_SET_RSSI: {
			// No frame is sent: the first readRssi starts the averaging loop in
			// mBleServiceReceiver, which ends the operation itself.
			rssiCount = 0;
			mLeService.readRssi();
			return;
		}
		}

		// A null frame is only logged, and the timer then ends the operation.
		if (send_data == null) {
			MyLog.error("send_data null");
		} else {
			MyLog.debug("send_data :" + Communication.byteToHex(send_data));
			send_ble_data(send_data);
		}

	}

	/**
	 * Tears down in this order: stop receiving broadcasts, cancel the timeout, disconnect, pause
	 * 100 ms, close, unbind, then clear the busy flag so a new request is accepted.
	 */
	private static void unRegisterService() {
		mBroadcastManager.unregisterReceiver(mBleServiceReceiver);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		mLeService.disconnect();
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mLeService.close();
		mContext.unbindService(conn);
		mOperating = false;
		state = LINK_DISCONNECTED;
	}

	/**
	 * Exit for operations that reached a link, used by the reply handlers and the timer; teardown
	 * runs first, so the busy flag is already cleared when the callback runs.
	 */
	static void setOperationResult(int result, Bundle bundle) {
		unRegisterService();
		mCallback.setResult(result, bundle);
	}

	// This function used for scan the ble device
	static int startScan(Context context, int sec, boolean atOnce, LibInterface.ScanCallback callBack) {
		// Returns SET_RESULT_ERROR_BLE_NOT_SUPPORT without LE hardware and SET_RESULT_ERROR_BLE
		// when there is no adapter or it is off; otherwise it returns scan's code, and results
		// arrive through the callback.
		if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			return ErrorConstants.SET_RESULT_ERROR_BLE_NOT_SUPPORT;
		}

		// Initializes Bluetooth adapter.
		BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter ba = bluetoothManager.getAdapter();
		if (ba == null || ba.isEnabled() == false) {
			return ErrorConstants.SET_RESULT_ERROR_BLE;
		}
		MyLog.debug("scan start");
		return scan(context, sec, ba, callBack, atOnce);
	}

	/**
	 * Scans for sec seconds (1 to 59, else SET_RESULT_ERROR_SEC_RANGE) and returns 0 at once; the
	 * lists are filled by the scan callback and handed to resultCallback when the Handler fires.
	 */
	private static int scan(Context context, int sec, BluetoothAdapter ba, LibInterface.ScanCallback resultCallback, boolean atOnce) {
		final ArrayList<String> devSnList = new ArrayList<String>();
		final ArrayList<Integer> rssiList = new ArrayList<Integer>();
		if (sec <= 0 || sec >= 60) {
			return ErrorConstants.SET_RESULT_ERROR_SEC_RANGE;
		}

		final int scan_limit = sec * 1000;
		MyLog.debug("scan sec:" + scan_limit);

		final BluetoothAdapter.LeScanCallback LeCallback = new BluetoothAdapter.LeScanCallback() {

			@Override
			public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
				MyLog.debug("mac" + device.getAddress());
				// Only advertisements whose record has bytes 0xb8 and 0x5c at indexes 5 and 6
				// count; a record of 6 bytes or fewer is ignored.
				if (scanRecord != null && scanRecord.length > 6 && (scanRecord[5] == (byte) 0xb8 && (scanRecord[6] == 0x5c))) {
					MyLog.debug("scaned dev" + device.getName());
					String devName = device.getName();
					String devSn = resolveDevSn(devName);
					// In atOnce mode each match replaces the lists and is reported at once, so the
					// final report after the window holds only the last match. Otherwise every
					// advertisement is appended, so one device can appear several times, and a
					// name without a usable '-' adds a null serial.
					if (atOnce) {
						devSnList.clear();
						rssiList.clear();
						devSnList.add(devSn);
						rssiList.add(rssi);
						resultCallback.onScanResult(devSnList, rssiList);
					} else {
						devSnList.add(devSn);
						rssiList.add(rssi);
					}

				}
				MyLog.debug("scaned dev null");
			}
		};
		// new Handler() binds to the calling thread's Looper, so startScan must be called from a
		// thread that has one, such as the main thread.
		Handler handle = new Handler();
		ba.startLeScan(LeCallback);
		MyLog.debug("LeCallback");
		// After scan_limit ms the scan stops and the collected lists are delivered, in both modes.
		handle.postDelayed(new Runnable() {
			@Override
			public void run() {
				MyLog.debug("stop scan");
				ba.stopLeScan(LeCallback);
				resultCallback.onScanResult(devSnList, rssiList);
			}
		}, scan_limit);
		return 0;
	}

	// the serial number is the part of the device name after the first '-'
	static String resolveDevSn(String devName) {
		String sn = null;
		if (devName != null) {
			int index = devName.indexOf("-");
			if (index != -1 && index != 0) {
				sn = devName.substring(index + 1);
			}
		}

		return sn;
	}

	/**
	 * The frame being sent in pieces and the offset of its next unsent byte, shared by
	 * send_ble_data and the write-success path; the index must be 0 when a new long frame starts,
	 * which send_ble_data_async restores once a frame is done.
	 */
	static byte[] send_buf = null;
	static int send_buf_index = 0;

	/**
	 * Writes one frame. A frame over 20 bytes is copied to send_buf and only its first 20 bytes
	 * are written; the rest follows from send_ble_data_async. A null frame only resets the index,
	 * and missing characteristics end the operation with RESULT_ERROR_BLESERVICE.
	 */
	private static void send_ble_data(byte[] data) {

		if (data == null) {
			MyLog.error("data is null");
			send_buf_index = 0;
			return;
		}

		if (mWriteCharacteristic == null || mReadCharacteristic == null) {
			setOperationResult(ErrorConstants.RESULT_ERROR_BLESERVICE, null);
			return;
		}

		// Communication.l1_reset runs before every frame, and notifications on the read
		// characteristic are enabled each time, so the reply is delivered as ACTION_DATA_CALLBACK
		// broadcasts.
		Communication.l1_reset();
		mLeService.setCharacteristicNotification(mReadCharacteristic, true);
		MyLog.debug(String.format("data.length :%d ", data.length));

		if (data.length > 20) {
			send_buf = new byte[data.length];
			System.arraycopy(data, 0, send_buf, 0, data.length);

			byte[] send = new byte[20];
			System.arraycopy(data, 0, send, 0, send.length);
			
			MyLog.debug(String.format("send_buf_index :%d,send.length:%d", send_buf_index, send.length));
			// After this the index points at byte 20, where send_ble_data_async continues.
			send_buf_index += send.length;
			mWriteCharacteristic.setValue(send);
			MyLog.debug(Communication.byteToHex(send));
			MyLog.debug(String.format("send_buf.length :%d,send_buf_index:%d", send_buf.length, send_buf_index));

		} else {
			// With send_buf cleared, the next write-success broadcast only resets the index.
			send_buf = null;
			mWriteCharacteristic.setValue(data);
			MyLog.debug(Communication.byteToHex(data));
		}

		mLeService.wirteCharacteristic(mWriteCharacteristic);
	}

	/**
	 * Called on each write-success broadcast. For a 45-byte frame, send_ble_data writes bytes
	 * 0-19, the next two calls write 20-39 and 40-44 (index 45), and the call after that finds
	 * index >= length, clears send_buf and resets the index.
	 */
	public static void send_ble_data_async() {
		if (send_buf == null) {
			MyLog.debug("send_buf is null");
			send_buf_index = 0;
			return;
		} else if (send_buf_index >= send_buf.length) {
			MyLog.debug(String.format("send_buf_index:%d send_buf.length:%d", send_buf_index, send_buf.length));
			send_buf = null;
			send_buf_index = 0;
			return;
		} else {
			MyLog.debug(String.format("send_buf_index:%d send_buf.length:%d", send_buf_index, send_buf.length));
			if ((send_buf.length - send_buf_index) >= 20) {
				byte[] send = new byte[20];
				System.arraycopy(send_buf, send_buf_index, send, 0, send.length);
				send_buf_index += send.length;
				mWriteCharacteristic.setValue(send);
				MyLog.debug(Communication.byteToHex(send));
			} else {
				byte[] send = new byte[send_buf.length - send_buf_index];
				System.arraycopy(send_buf, send_buf_index, send, 0, send.length);
				send_buf_index += send.length;
				mWriteCharacteristic.setValue(send);
				MyLog.debug(Communication.byteToHex(send));

			}

			mLeService.wirteCharacteristic(mWriteCharacteristic);
		}

	}

	/**
	 * Passes each notification to Communication.L1_receive_data; only a non-empty result is
	 * dispatched by its first byte, and an unknown group ends with RESULT_ERROR_L1_REC_CMD. A null
	 * or empty result does nothing here, so the operation waits for more data or the timeout.
	 */
	private static void l1_data_receive(byte[] data) {
		MyLog.Assert(data != null);

		if (data == null) {
			setOperationResult(ErrorConstants.RESULT_ERROR_DATA_CALLBACK_NULL, null);
			return;
		} else {
			MyLog.debug("l1_data_receive: " + Communication.byteToHex(data));
		}
		byte[] bs = Communication.L1_receive_data(data);
		state = LINK_RESOLVE_DATA;
		if (bs != null && bs.length > 0) {
			switch (bs[0]) { // process the Data
			case CMD_DEV_MANAGER:
				resovle_dev_manger_cmd(bs);
				break;
			case CMD_PARAM_CFG:
				resovle_param_cfg_cmd(bs);
				break;
			case CMD_DEV_CONTROL:
				resovle_dev_control_cmd(bs);
				break;
			case CMD_DATA_MANAGER:
				resovle_data_manager_cmd(bs);
				break;
			default:
				setOperationResult(ErrorConstants.RESULT_ERROR_L1_REC_CMD, null);
				return;
			}
		}
	}

	/**
	 * Computes the open-door payload from the random-number reply (starting with its result byte),
	 * the device password from the eKey and a user identifier: the login phone for type-2 devices,
	 * else a card number. Returns null when no account is logged in.
	 */
	private static byte[] getRandom(byte[] data) {
		MyLog.Assert(data != null);
		int dev_type = mDevice.devType;
		UserData userData = new UserData(mContext);
		LibUserModel user = userData.getLoginAccount();
		if (user == null)
			return null;

		String username = user.username;
		String cardno = Ekey.getCardno(mDevice.eKey, false);
		// An eKey card number that parses to 0, such as "0000", is replaced by the logged-in
		// account's card number.
		if (Long.parseLong(cardno) == 0) {
			cardno = user.cardno;
		}

		byte[] b_user = null;
		if (dev_type == 2) {
			b_user = Communication.phoneTobyteArray(username);
		} else {
			if (cardno != null && cardno.length() > 0) {
				b_user = Communication.readCardnoTobyteArray(cardno);
			} else if (username != null && username.length() > 0) {
				MyLog.debug(username);
				b_user = Communication.readCardnoTobyteArray(username);
			} else {
				b_user = Communication.readCardnoTobyteArray(username);
			}
		}
		MyLog.debug("b_user: " + Communication.byteToHex(b_user, b_user.length));
		String comm_key = Ekey.getDevPWd(mDevice.eKey, false);
		return Communication.handlerRandom(data, comm_key, b_user);

	}

	/**
	 * Takes the last 4 bytes of Communication.encode(comm_key) as the key check. Keys not exactly
	 * COMM_KEY_LEN bytes yield null, and the builders below read the result's length directly, so
	 * they require a 16-byte key.
	 */
	static byte[] get_comm_key_check(byte[] comm_key) {
		MyLog.Assert(comm_key != null);
		byte[] key_check = new byte[4];
		if (comm_key != null && comm_key.length == COMM_KEY_LEN) {
			byte[] encode_key = Communication.encode(comm_key);
			System.arraycopy(encode_key, encode_key.length - key_check.length, key_check, 0, key_check.length);
			MyLog.debug("get_comm_key_check: " + Communication.byteToHex(key_check));
		} else {
			MyLog.error("not get comm key");
			key_check = null;
		}
		return key_check;
	}

	/**
	 * Payload is 10 bytes: 4 check bytes, the privilege byte, then the 5-byte sender phone.
	 */
	static byte[] make_reg_mode_cmd(byte[] comm_key, byte privilige, byte[] send_phone) {
		if (send_phone == null || send_phone.length != 5) {
			MyLog.error("send_phone is null or length != 5");
			return null;
		}

		byte[] comm_key_send = get_comm_key_check(comm_key);
		byte[] data = new byte[comm_key_send.length + 1 + send_phone.length];
		System.arraycopy(comm_key_send, 0, data, 0, comm_key_send.length);
		data[comm_key_send.length] = privilige;
		System.arraycopy(send_phone, 0, data, 1 + comm_key_send.length, send_phone.length);
		MyLog.debug(Communication.byteToHex(data));
		return Communication.getSendData(CMD_DEV_MANAGER, SUB_CMD_ENABLE_REG, data);
	}

	/**
	 * Payload is the 4 check bytes followed by the 5-byte phone, 9 bytes in all.
	 */
	static byte[] make_disable_reg_mode_cmd(byte[] comm_key, byte[] send_phone) {
		if (send_phone == null || send_phone.length != 5) {
			MyLog.error("send_phone is null or length != 5");
			return null;
		}
		byte[] comm_key_send = get_comm_key_check(comm_key);
		byte[] data = new byte[comm_key_send.length + send_phone.length];
		System.arraycopy(comm_key_send, 0, data, 0, comm_key_send.length);
		System.arraycopy(send_phone, 0, data, comm_key_send.length, send_phone.length);
		return Communication.getSendData(CMD_DEV_MANAGER, SUB_CMD_DISABLE_REG, data);
	}

	/**
	 * <pre>
	 * method: make_add_dev_cmd
	 * Description: builds the command that adds the given phone number to the device <br>
	 *&#64;return    byte[] 
	 * </pre>
	 * 
	 */
	public static byte[] make_add_dev_cmd(byte[] phone_number) {
		// The phone bytes are the whole payload, with no key check.
		MyLog.Assert(phone_number != null);
		return Communication.getSendData(CMD_DEV_MANAGER, SUB_CMD_ADD_DEV, phone_number);
	}

	/**
	 * <pre>
	 * method: make_get_rand_cmd
	 * Description: GenerateSendData the make_get_rand_cmd <br>
	* key_from = 0x01: no phone number is appended <br> 
	* any other key_from: the 5-byte admin phone number is appended <br> 
	 * &#64;return    byte[] 
	 * </pre>
	 * 
	 */

	public static byte[] make_get_rand_cmd(byte key_from, byte[] admin_phone) {
		// key_from 1 gives the 1-byte payload [1]; any other value needs a 5-byte phone and gives
		// [key_from, phone], 6 bytes.
		if (key_from != 0x01) {
			if (admin_phone == null || admin_phone.length != 5) {
				MyLog.error("admin_phone is null or length != 5");
				return null;
			}
		}
		byte[] attach_data;
		if (0x01 == key_from) {
			attach_data = new byte[1];
		} else {
			attach_data = new byte[1 + admin_phone.length];
			System.arraycopy(admin_phone, 0, attach_data, 1, admin_phone.length);
		}
		attach_data[0] = key_from;

		return Communication.getSendData(CMD_DEV_CONTROL, SUB_CMD_GET_RAND, attach_data);
	}

	/**
	 * rand is the value getRandom computed; it forms the whole payload.
	 */
	public static byte[] make_open_door_cmd(byte[] rand) {
		return Communication.getSendData(CMD_DEV_CONTROL, SUB_CMD_OPEN_DOOR, rand);
	}

	/**
	 * Payload is 11 bytes: the 7 time bytes, then the 4 check bytes.
	 */
	public static byte[] make_sync_time_cmd(byte[] time, byte[] comm_key) {
		if (time == null || time.length != 7) {
			MyLog.error("time is null or length != 7");
			return null;
		}
		byte[] check = get_comm_key_check(comm_key);

		byte[] attach_data = new byte[time.length + check.length];

		System.arraycopy(time, 0, attach_data, 0, time.length);
		System.arraycopy(check, 0, attach_data, time.length, check.length);

		return Communication.getSendData(CMD_PARAM_CFG, SUB_CMD_SYNC_TIME, attach_data);
	}

	/**
	 * Payload is 15 bytes: old password (3), new password (3), check (4), sender phone (5). The
	 * check is computed before the inputs are validated.
	 */
	public static byte[] make_modify_password_cmd(byte[] old_pwd, byte[] new_pwd, byte[] comm_key, byte[] send_phone) {
		MyLog.debug("");
		byte[] check = get_comm_key_check(comm_key);
		if (old_pwd == null || old_pwd.length != PWD_LEN) {
			MyLog.error("old_pwd == null || old_pwd.length != 3");
			return null;
		}
		if (new_pwd == null || new_pwd.length != PWD_LEN) {
			MyLog.error("new_pwd == null || new_pwd.length != 3");
			return null;
		}
		if (send_phone == null || send_phone.length != 5) {
			MyLog.error("send_phone is null or length != 5");
			return null;
		}
		byte[] attach_data = new byte[old_pwd.length + new_pwd.length + check.length + send_phone.length];

		System.arraycopy(old_pwd, 0, attach_data, 0, old_pwd.length);
		System.arraycopy(new_pwd, 0, attach_data, old_pwd.length, new_pwd.length);
		System.arraycopy(check, 0, attach_data, old_pwd.length + new_pwd.length, check.length);
		System.arraycopy(send_phone, 0, attach_data, old_pwd.length + new_pwd.length + check.length, send_phone.length);

		return Communication.getSendData(CMD_PARAM_CFG, SUB_CMD_MODIFY_PWD, attach_data);
	}

	/**
	 * The four card-registration builders share one layout, 4 check bytes then the 5-byte phone,
	 * and differ only in sub-command.
	 */
	public static byte[] make_enter_add_card_reg_cmd(byte[] comm_key, byte[] send_phone) {
		if (send_phone == null || send_phone.length != 5) {
			MyLog.error("send_phone is null or length != 5");
			return null;
		}
		byte[] comm_key_send = get_comm_key_check(comm_key);
		byte[] data = new byte[comm_key_send.length + send_phone.length];
		System.arraycopy(comm_key_send, 0, data, 0, comm_key_send.length);
		System.arraycopy(send_phone, 0, data, comm_key_send.length, send_phone.length);
		return Communication.getSendData(CMD_PARAM_CFG, SUB_CMD_ENTER_ADD_CARD_REG, data);
	}

	public static byte[] make_exit_add_card_reg_cmd(byte[] comm_key, byte[] send_phone) {
		if (send_phone == null || send_phone.length != 5) {
			MyLog.error("send_phone is null or length != 5");
			return null;
		}
		byte[] comm_key_send = get_comm_key_check(comm_key);
		byte[] data = new byte[comm_key_send.length + send_phone.length];
		System.arraycopy(comm_key_send, 0, data, 0, comm_key_send.length);
		System.arraycopy(send_phone, 0, data, comm_key_send.length, send_phone.length);

		return Communication.getSendData(CMD_PARAM_CFG, SUB_CMD_EXIT_CARD_REG, data);
	}

	public static byte[] make_enter_delete_card_reg_cmd(byte[] comm_key, byte[] send_phone) {
		if (send_phone == null || send_phone.length != 5) {
			MyLog.error("send_phone is null or length != 5");
			return null;
		}

		byte[] comm_key_send = get_comm_key_check(comm_key);
		byte[] data = new byte[comm_key_send.length + send_phone.length];
		System.arraycopy(comm_key_send, 0, data, 0, comm_key_send.length);
		System.arraycopy(send_phone, 0, data, comm_key_send.length, send_phone.length);
		return Communication.getSendData(CMD_PARAM_CFG, SUB_CMD_ENTER_DEL_CARD_REG, data);
	}

	public static byte[] make_exit_delete_card_reg_cmd(byte[] comm_key, byte[] send_phone) {
		if (send_phone == null || send_phone.length != 5) {
			MyLog.error("send_phone is null or length != 5");
			return null;
		}

		byte[] comm_key_send = get_comm_key_check(comm_key);
		byte[] data = new byte[comm_key_send.length + send_phone.length];
		System.arraycopy(comm_key_send, 0, data, 0, comm_key_send.length);
		System.arraycopy(send_phone, 0, data, comm_key_send.length, send_phone.length);
		return Communication.getSendData(CMD_PARAM_CFG, SUB_CMD_EXIT_DEL_CARD_REG, data);
	}

	/**
	 * Payload is 12 bytes: Wiegand format, open delay and switch byte, 4 check bytes, then the
	 * 5-byte phone.
	 */
	public static byte[] make_update_config_cmd(byte wg_format, byte open_delay, byte dev_switch, byte[] comm_key, byte[] send_phone) {
		if (send_phone == null || send_phone.length != 5) {
			MyLog.error("send_phone is null or length != 5");
			return null;
		}
		byte[] check = get_comm_key_check(comm_key);
		byte[] attach_data = new byte[3 + check.length + send_phone.length];
		attach_data[0] = wg_format;
		attach_data[1] = open_delay;
		attach_data[2] = dev_switch;
		System.arraycopy(check, 0, attach_data, 3, check.length);
		System.arraycopy(send_phone, 0, attach_data, 3 + check.length, send_phone.length);

		return Communication.getSendData(CMD_PARAM_CFG, SUB_CMD_UPDATE_CONFIG, attach_data);
	}

	/**
	 * Same as make_update_config_cmd without the phone, 7 bytes, used for devices whose type is
	 * not 2.
	 */
	public static byte[] make_update_config_cmd_reader(byte wg_format, byte open_delay, byte dev_switch, byte[] comm_key) {
		byte[] check = get_comm_key_check(comm_key);
		byte[] attach_data = new byte[3 + check.length];
		attach_data[0] = wg_format;
		attach_data[1] = open_delay;
		attach_data[2] = dev_switch;
		System.arraycopy(check, 0, attach_data, 3, check.length);

		return Communication.getSendData(CMD_PARAM_CFG, SUB_CMD_UPDATE_CONFIG, attach_data);
	}

	/**
	 * Get-config, config-init and data-init also send check plus phone, 9 bytes, with sub-commands
	 * 6, 7 and 8.
	 */
	public static byte[] make_get_config_cmd(byte[] comm_key, byte[] send_phone) {
		if (send_phone == null || send_phone.length != 5) {
			MyLog.error("send_phone is null or length != 5");
			return null;
		}

		byte[] comm_key_send = get_comm_key_check(comm_key);
		byte[] data = new byte[comm_key_send.length + send_phone.length];
		System.arraycopy(comm_key_send, 0, data, 0, comm_key_send.length);
		System.arraycopy(send_phone, 0, data, comm_key_send.length, send_phone.length);

		return Communication.getSendData(CMD_PARAM_CFG, SUB_CMD_GET_CONFIG, data);
	}

	public static byte[] make_config_init_cmd(byte[] comm_key, byte[] send_phone) {
		if (send_phone == null || send_phone.length != 5) {
			MyLog.error("send_phone is null or length != 5");
			return null;
		}

		byte[] comm_key_send = get_comm_key_check(comm_key);
		byte[] data = new byte[comm_key_send.length + send_phone.length];
		System.arraycopy(comm_key_send, 0, data, 0, comm_key_send.length);
		System.arraycopy(send_phone, 0, data, comm_key_send.length, send_phone.length);

		return Communication.getSendData(CMD_PARAM_CFG, SUB_CMD_CONFIG_INIT, data);
	}

	public static byte[] make_data_init_cmd(byte[] comm_key, byte[] send_phone) {
		if (send_phone == null || send_phone.length != 5) {
			MyLog.error("send_phone is null or length != 5");
			return null;
		}

		byte[] comm_key_send = get_comm_key_check(comm_key);
		byte[] data = new byte[comm_key_send.length + send_phone.length];
		System.arraycopy(comm_key_send, 0, data, 0, comm_key_send.length);
		System.arraycopy(send_phone, 0, data, comm_key_send.length, send_phone.length);

		return Communication.getSendData(CMD_PARAM_CFG, SUB_CMD_DATA_INIT, data);
	}

	/**
	 * Requests one page of the device's card list. Payload is 11 bytes: sum and sub (0 and 0 at
	 * first, later the reply's total and next page), check, and the phone from the bundle's
	 * DEV_FROM_PHONE key rather than the eKey.
	 */
	public static byte[] make_get_card_data_cmd(byte sum, byte sub, byte[] comm_key) {
		byte[] sendData = null;
		String manager_phone = mBundle.getString("com.synotor.sdk.DeviceModel.DEV_FROM_PHONE");
		byte[] send_phone = Communication.phoneTobyteArray(manager_phone);
		if (send_phone == null || send_phone.length != 5) {
			MyLog.error("send_phone is null or length != 5");
			return null;
		}
		byte[] check = get_comm_key_check(comm_key);
		byte[] attach_data = new byte[2 + check.length + send_phone.length];
		attach_data[0] = sum;
		attach_data[1] = sub;
		System.arraycopy(check, 0, attach_data, 2, check.length);
		System.arraycopy(send_phone, 0, attach_data, 2 + check.length, send_phone.length);
		sendData = Communication.getSendData(CMD_DATA_MANAGER, SUB_CMD_GET_DATA, attach_data);

		return sendData;

	}

	/**
	 * Returns page order of the bundle's card bytes, 240 bytes per page with a shorter last page:
	 * with 500 bytes, page 1 is bytes 0-239, page 2 is 240-479 and page 3 the remaining 20. Orders
	 * outside 1 to the page count return null.
	 */
	public static byte[] get_local_card_data(int order) {
		byte[] test = null;
		if(order < 1 || order > get_local_card_sum_count()){
			return null;
		}
		byte[] card = mBundle.getByteArray("com.synotor.sdk.constants.CardsManageActivity.CARD_NUMBER");
		if (card.length - (order - 1) * 240 >= 240) {
			test = new byte[240];
			System.arraycopy(card, (order - 1) * 240, test, 0, 240);
		} else {
			test = new byte[card.length - (order - 1) * 240];
			System.arraycopy(card, (order - 1) * 240, test, 0, test.length);
		}
		MyLog.debug("test byte:" + Communication.byteToHex(test,test.length));

		return test;

	}

	/**
	 * Page count is the number of 4-byte cards divided by 60 per page, plus one: 500 bytes are 125
	 * cards, 125 / 60 = 2, plus 1 gives 3. The cast to byte makes counts above 127 negative.
	 */
	public static byte get_local_card_sum_count() {
		byte[] card = mBundle.getByteArray("com.synotor.sdk.constants.CardsManageActivity.CARD_NUMBER");
		int len = card.length / 4;
		MyLog.debug("len ---->" + len);
		int sum = len / 60;
		sum = sum + 1;
		return (byte) sum;
	}

	/**
	 * Builds a single-page set frame [1, 1, check 4, phone 5, up to 240 card bytes], so the
	 * payload is at most 251 bytes and goes out in 20-byte pieces. A null array or one over 240
	 * bytes returns null.
	 */
	public static byte[] make_set_card_data_with_input(byte[] card_data, byte[] comm_key) {
		byte[] sendData = null;
		String manager_phone = mBundle.getString("com.synotor.sdk.DeviceModel.DEV_FROM_PHONE");
		byte[] send_phone = Communication.phoneTobyteArray(manager_phone);
		if (send_phone == null || send_phone.length != 5) {
			MyLog.error("send_phone is null or length != 5");
			return null;
		}

		if (card_data == null) {
			MyLog.error(String.format("card_data is null"));
			return null;
		} else if (card_data.length > 240) {
			MyLog.error(String.format("card_data data so bigger length:%d", card_data.length));
			return null;
		} else {

			byte[] check = get_comm_key_check(comm_key);
			byte[] attach_data = new byte[2 + check.length + card_data.length + send_phone.length];
			attach_data[0] = 0x01;// get_local_card_sum_count()
			attach_data[1] = 0x01;// order
			System.arraycopy(check, 0, attach_data, 2, check.length);
			System.arraycopy(send_phone, 0, attach_data, 2 + check.length, send_phone.length);
			System.arraycopy(card_data, 0, attach_data, 2 + check.length + send_phone.length, card_data.length);
			sendData = Communication.getSendData(CMD_DATA_MANAGER, SUB_CMD_SET_DATA, attach_data);

		}
		return sendData;
	}

	/**
	 * Builds page i of a multi-page set from the bundle's card bytes as [page count, i, check,
	 * page data], with no phone; used for follow-up pages while a set reply reports more pages
	 * remaining.
	 */
	public static byte[] make_set_card_data_cmd(byte i, byte[] comm_key) {
		byte[] sendData = null;

		MyLog.debug("get_local_card_sum_count:" + get_local_card_sum_count());
		byte[] check = get_comm_key_check(comm_key);
		byte[] card_data = get_local_card_data(i);
		if (card_data == null) {
			return null;
		} else {
			byte[] attach_data = new byte[2 + check.length + card_data.length];
			attach_data[0] = get_local_card_sum_count();
			attach_data[1] = i;// order
			System.arraycopy(check, 0, attach_data, 2, check.length);
			System.arraycopy(card_data, 0, attach_data, 2 + check.length, card_data.length);
			sendData = Communication.getSendData(CMD_DATA_MANAGER, SUB_CMD_SET_DATA, attach_data);
		}

		return sendData;
	}

	/**
	 * Delete counterpart of make_set_card_data_cmd, same layout with sub-command 3.
	 */
	public static byte[] make_delete_card_data_cmd(byte i, byte[] comm_key) {
		byte[] sendData = null;

		byte[] check = get_comm_key_check(comm_key);
		byte[] card_data = get_local_card_data(i);
		if (card_data == null) {
			return null;
		} else {
			byte[] attach_data = new byte[2 + check.length + card_data.length];
			attach_data[0] = get_local_card_sum_count();
			attach_data[1] = i;// order;
			System.arraycopy(check, 0, attach_data, 2, check.length);
			System.arraycopy(card_data, 0, attach_data, 2 + check.length, card_data.length);
			sendData = Communication.getSendData(CMD_DATA_MANAGER, SUB_CMD_DELETE_DATA, attach_data);
		}

		return sendData;
	}

	/**
	 * Delete counterpart of make_set_card_data_with_input, same layout, limits and checks with
	 * sub-command 3.
	 */
	public static byte[] make_delete_card_data_with_input(byte[] card_data, byte[] comm_key) {
		byte[] sendData = null;
		String manager_phone = mBundle.getString("com.synotor.sdk.DeviceModel.DEV_FROM_PHONE");
		byte[] send_phone = Communication.phoneTobyteArray(manager_phone);
		if (send_phone == null || send_phone.length != 5) {
			MyLog.error("send_phone is null or length != 5");
			return null;
		}
		if (card_data == null) {
			MyLog.error(String.format("card_data is null"));
			return null;
		} else if (card_data.length > 240) {
			MyLog.error(String.format("card_data data so bigger length:%d", card_data.length));
			return null;
		} else {

			byte[] check = get_comm_key_check(comm_key);
			byte[] attach_data = new byte[2 + check.length + card_data.length + send_phone.length];
			attach_data[0] = 0x01;// get_local_card_sum_count()
			attach_data[1] = 0x01;// order
			System.arraycopy(check, 0, attach_data, 2, check.length);
			System.arraycopy(send_phone, 0, attach_data, 2 + check.length, send_phone.length);
			System.arraycopy(card_data, 0, attach_data, 2 + check.length + send_phone.length, card_data.length);
			sendData = Communication.getSendData(CMD_DATA_MANAGER, SUB_CMD_DELETE_DATA, attach_data);

		}
		return sendData;
	}

	/* ---------------------resolve communication cmd--------------------- */
	public static void resovle_dev_control_cmd(byte[] data) {
		MyLog.Assert(data != null);
		MyLog.Assert(data.length >= 3);
		if (data == null || data.length < 3) {
			setOperationResult(RESULT_CALLBACK_ERROR_LENGTH, null);
			return;
		}
		byte sub = data[1];
		byte key = sub;
		byte res = data[2];

		// A successful random-number reply does not end the operation: bytes from index 2 on go to
		// getRandom and the open-door frame is sent at once; the open-door reply ends it.
		if (key == SUB_CMD_GET_RAND) {
			if (res == RESULT_CALLBACK_SUCCESS) {
				byte[] temp_data = new byte[data.length - 2];
				System.arraycopy(data, 2, temp_data, 0, data.length - 2);
				byte[] rand_data = getRandom(temp_data);
				send_ble_data(make_open_door_cmd(rand_data));
				state = LINK_OPENNING;
			} else {
				setOperationResult(res, null);
			}

		} else if (key == SUB_CMD_OPEN_DOOR) {
			if (res == RESULT_CALLBACK_SUCCESS) {
				setOperationResult(RESULT_CALLBACK_SUCCESS, null);
			} else {
				setOperationResult(res, null);
			}
		}
	}

	/**
	 * Privilege from the latest add-device reply, kept after the operation ends; it starts as
	 * PRI_USER.
	 */
	public static int pri = PRI_USER;

	public static void resovle_dev_manger_cmd(byte[] data) {
		MyLog.Assert(data != null);
		MyLog.Assert(data.length >= 3);
		if (data == null || data.length < 3) {
			setOperationResult(RESULT_CALLBACK_ERROR_LENGTH, null);
			return;
		}
		int i;
		byte sub = data[1];
		byte key = sub;
		byte res = data[2];

		if (key == SUB_CMD_ADD_DEV) {
			if (res != RESULT_CALLBACK_SUCCESS) {
				setOperationResult(res, null);
			} else {
				// An add-device success needs 25 bytes: privilege at 3, the 16-byte key at 4-19,
				// device type at 20, a 3-byte password at 21-23 and supported functions at 24.
				// Shorter replies end with RESULT_ERROR_DATA_LEN.
				if (data.length >= 25) {
					pri = data[3];// privilege
					byte[] comm_key = new byte[COMM_KEY_LEN];
					System.arraycopy(data, 4, comm_key, 0, COMM_KEY_LEN);
					int type = data[20];// type of dev

					int admin_pwd = 0;
					// The password is big-endian over three bytes: 0x01 0x02 0x03 gives 0x010000 +
					// 0x0200 + 0x03 = 66051; & 0xFF keeps each byte unsigned and the mask keeps 24
					// bits.
					for (i = 0; i < 3; i++) {
						int tmp = (data[21 + i] & 0xFF);
						admin_pwd += tmp << (3 - i - 1) * 8;
						admin_pwd = admin_pwd & 0xFFFFFF;
					}
					int support_func = data[24];
					MyLog.debug("pri:" + pri + "support: " + support_func);

					Bundle bundle = new Bundle();
					if (pri == PRI_SUPER) {
						bundle.putInt("com.synotor.sdk.constants.DEVICE_MANAGER_PWD", admin_pwd);
					}
					bundle.putInt("com.synotor.sdk.DeviceModel.DEV_TYPE", type);
					bundle.putInt("com.synotor.sdk.DeviceModel.PRIVILEGE", pri);
					bundle.putInt("com.synotor.sdk.constants.DEV_SUPPORT_FUN", support_func);
					// The key returns to the caller as a hex string; the data-manager paths later
					// read DEVICE_KEY from the request bundle and turn it back into bytes with
					// XXtea.getKey.
					bundle.putString("com.synotor.sdk.DeviceModel.DEVICE_KEY", Communication.byteToHexString(comm_key, comm_key.length));
					setOperationResult(RESULT_CALLBACK_SUCCESS, bundle);
					return;
				}
				MyLog.debug(String.format("data.length %d", data.length));
				setOperationResult(ErrorConstants.RESULT_ERROR_DATA_LEN, null);
			}
		} else if (key == SUB_CMD_ENABLE_REG) {
			if (res == RESULT_CALLBACK_SUCCESS) {
				setOperationResult(RESULT_CALLBACK_SUCCESS, null);
			} else {
				setOperationResult(res, null);
			}
		} else if (key == SUB_CMD_DISABLE_REG) {
			if (res == RESULT_CALLBACK_SUCCESS) {
				setOperationResult(RESULT_CALLBACK_SUCCESS, null);
			} else {
				setOperationResult(res, null);
			}
		}
	}

	/**
	 * Handles parameter-config replies; each known sub-command ends the operation with the
	 * device's result byte, and an unknown one ends with RESULT_ERROR_RESO_PARA_CFG_CMD.
	 */
	public static void resovle_param_cfg_cmd(byte[] data) {
		MyLog.Assert(data != null);
		MyLog.Assert(data.length >= 3);
		if (data == null || data.length < 3) {
			setOperationResult(RESULT_CALLBACK_ERROR_LENGTH, null);
			return;
		}
		byte sub = data[1];
		byte key = sub;
		byte res = data[2];

		switch (key) {
		case SUB_CMD_SYNC_TIME:
			if (res == RESULT_CALLBACK_SUCCESS) {
				setOperationResult(RESULT_CALLBACK_SUCCESS, null);
			} else {
				setOperationResult(res, null);
			}
			break;
		case SUB_CMD_UPDATE_CONFIG:
			if (res == RESULT_CALLBACK_SUCCESS) {
				// On success the request bundle is copied back as the result, so the caller
				// receives the values it sent.
				Bundle bdCallback = new Bundle(mBundle);
				setOperationResult(RESULT_CALLBACK_SUCCESS, bdCallback);
			} else {
				setOperationResult(res, null);
			}
			break;
		case SUB_CMD_MODIFY_PWD:
			if (res == RESULT_CALLBACK_SUCCESS) {
				Bundle bdCallback = new Bundle(mBundle);
				setOperationResult(RESULT_CALLBACK_SUCCESS, bdCallback);
			} else {
				setOperationResult(res, null);
			}
			break;
		case SUB_CMD_ENTER_ADD_CARD_REG:
			if (res == RESULT_CALLBACK_SUCCESS) {
				setOperationResult(RESULT_CALLBACK_SUCCESS, null);
			} else {
				setOperationResult(res, null);
			}
			break;
		case SUB_CMD_EXIT_CARD_REG:
			if (res == RESULT_CALLBACK_SUCCESS) {
				setOperationResult(RESULT_CALLBACK_SUCCESS, null);
			} else {
				setOperationResult(res, null);
			}
			break;

		case SUB_CMD_ENTER_DEL_CARD_REG:
			if (res == RESULT_CALLBACK_SUCCESS) {
				setOperationResult(RESULT_CALLBACK_SUCCESS, null);
			} else {
				setOperationResult(res, null);
			}
			break;
		case SUB_CMD_EXIT_DEL_CARD_REG:
			if (res == RESULT_CALLBACK_SUCCESS) {
				setOperationResult(RESULT_CALLBACK_SUCCESS, null);
			} else {
				setOperationResult(res, null);
			}
			break;

		case SUB_CMD_GET_CONFIG:
			if (res == RESULT_CALLBACK_SUCCESS) {
				// A config reply needs 13 bytes. Counts are big-endian pairs: 0x01 0x2C at bytes 5
				// and 6 give 300 cards. The single-byte fields are read as signed bytes, so values
				// over 127 come out negative.
				if (data.length < 13) {
					MyLog.error(String.format("SUB_CMD_GET_CONFIG error length:%d", data.length));
					setOperationResult(RESULT_CALLBACK_ERROR_LENGTH, null);
					break;
				}
				MyLog.debug("SUB_CMD_GET_CONFIG: " + Communication.byteToHex(data));

				int wiegand_format = data[3];
				int open_delay = data[4];
				int cards_num_record = ((data[5] & 0xFF) << 8) | data[6] & 0xFF;
				int dev_system_version = data[7];
				int dev_switch = data[8];
				int max_container = ((data[9] & 0xFF) << 8) | data[10] & 0xFF;
				int phone_num_record = ((data[11] & 0xFF) << 8) | data[12] & 0xFF;
				Bundle get_config_bundle = new Bundle();
				get_config_bundle.putInt("com.synotor.sdk.constants.WIEGAND", wiegand_format);
				get_config_bundle.putInt("com.synotor.sdk.constants.OPEN_DELAY", open_delay);
				get_config_bundle.putInt("com.synotor.sdk.constants.CONTROL", dev_switch);
				get_config_bundle.putInt("com.synotor.sdk.constants.REG_CARDS_NUMS", cards_num_record);
				get_config_bundle.putInt("com.synotor.sdk.constants.DEV_VERSION", dev_system_version);
				get_config_bundle.putInt("com.synotor.sdk.constants.REG_PHONE_NUMS", phone_num_record);
				get_config_bundle.putInt("com.synotor.sdk.constants.MAX_CONTAINER", max_container);
				setOperationResult(RESULT_CALLBACK_SUCCESS, get_config_bundle);
			} else {
				setOperationResult(res, null);
			}
			break;

		case SUB_CMD_CONFIG_INIT:
			if (res == RESULT_CALLBACK_SUCCESS) {
				setOperationResult(RESULT_CALLBACK_SUCCESS, null);
			} else {
				setOperationResult(res, null);
			}
			break;

		case SUB_CMD_DATA_INIT:
			if (res == RESULT_CALLBACK_SUCCESS) {
				setOperationResult(RESULT_CALLBACK_SUCCESS, null);
			} else {
				setOperationResult(res, null);
			}
			break;

		default:
			setOperationResult(ErrorConstants.RESULT_ERROR_RESO_PARA_CFG_CMD, null);
			break;
		}
	}

	/**
	 * Hex text of card pages received so far in a multi-page download; it is static and emptied
	 * only when the last page arrives.
	 */
	private static StringBuffer buffer = new StringBuffer();

	/**
	 * Handles card-data replies, where byte 3 is the total page count and byte 4 the page just
	 * handled; while the total exceeds that page, the next page is requested or sent, otherwise
	 * the operation ends.
	 */
	public static void resovle_data_manager_cmd(byte[] data) {
		MyLog.Assert(data != null);
		MyLog.Assert(data.length >= 3);
		if (data == null || data.length < 3) {
			setOperationResult(RESULT_CALLBACK_ERROR_LENGTH, null);
			return;
		}
		byte sub = data[1];
		byte key = sub;
		byte res = data[2];

		switch (key) {
		case SUB_CMD_GET_DATA:
			if (res == RESULT_CALLBACK_SUCCESS) {
				if (data.length < 5) {
					setOperationResult(RESULT_CALLBACK_ERROR_LENGTH, null);
					break;
				}
				MyLog.debug("rec_data: " + Communication.byteToHex(data));
				byte[] rec = null;
				// Not the last page: the whole payload after byte 4 is appended as hex and page
				// data[4] + 1 is requested. With 3 pages, pages 1 and 2 are appended here and page
				// 3 finishes below.
				if (data[3] > data[4]) {
					int rec_len = data.length - 5;
					rec = new byte[rec_len];
					System.arraycopy(data, 5, rec, 0, rec_len);

					String card_buffer_str = Communication.byteToHexString(rec, rec_len);
					buffer.append(card_buffer_str);

					String keyStr = mBundle.getString("com.synotor.sdk.DeviceModel.DEVICE_KEY");
					byte[] comm_key = XXtea.getKey(keyStr);
					// The index is zeroed so send_ble_data splits the next frame from byte 0.
					send_buf_index = 0;
					send_ble_data(make_get_card_data_cmd(data[3], (byte) (data[4] + 1), comm_key));
				} else {
					// Last page: only whole 4-byte cards are appended, so a 10-byte payload adds
					// two cards and leaves 2 bytes out; the buffer is then emptied and the full
					// hex string returned as CARD_DATA.
					int rec_len = data.length - 5;
					rec = new byte[4];
					for (int i = 0; i < rec_len / 4; i++) {
						System.arraycopy(data, 4 * i + 5, rec, 0, 4);
						String card_buffer_str = Communication.byteToHexString(rec, 4);
						buffer.append(card_buffer_str);
					}
					String rec_data = buffer.toString();
					buffer.delete(0, buffer.length());
					MyLog.debug("rec_data:" + rec_data + "--" + buffer.toString());
					Bundle bundle = new Bundle();
					bundle.putString("com.synotor.sdk.constants.CARD_DATA", rec_data);
					setOperationResult(RESULT_CALLBACK_SUCCESS, bundle);
				}

			} else {

				setOperationResult(res, null);
			}
			break;
		case SUB_CMD_SET_DATA:
			if (res == RESULT_CALLBACK_SUCCESS) {
				if (data.length < 5) {
					setOperationResult(RESULT_CALLBACK_ERROR_LENGTH, null);
					break;
				}
				MyLog.debug(String.format("data[3]:%d,data[4]:%d", data[3], data[4]));

				// More pages remain: page data[4] + 1 of the bundle's cards is sent, using the key
				// from DEVICE_KEY; the final reply ends with success.
				if (data[3] > data[4]) {
					send_buf_index = 0;
					MyLog.Assert(mBundle != null);
					String keyStr = mBundle.getString("com.synotor.sdk.DeviceModel.DEVICE_KEY");
					byte[] comm_key = XXtea.getKey(keyStr);
					send_ble_data(make_set_card_data_cmd((byte) (data[4] + 1), comm_key));
				} else {
					setOperationResult(RESULT_CALLBACK_SUCCESS, null);
				}
			} else {
				MyLog.debug(String.format("res:%d", res));
				setOperationResult(res, null);
			}
			break;
		case SUB_CMD_DELETE_DATA:
			if (res == RESULT_CALLBACK_SUCCESS) {
				if (data.length < 5) {
					setOperationResult(RESULT_CALLBACK_ERROR_LENGTH, null);
					break;
				}
				MyLog.debug(String.format("data[3]:%d,data[4]:%d", data[3], data[4]));

				// Same paging as the set case, for deletion.
				if (data[3] > data[4]) {
					MyLog.Assert(mBundle != null);
					String keyStr = mBundle.getString("com.synotor.sdk.DeviceModel.DEVICE_KEY");
					byte[] comm_key = XXtea.getKey(keyStr);
					send_ble_data(make_delete_card_data_cmd((byte) (data[4] + 1), comm_key));
				} else {
					setOperationResult(RESULT_CALLBACK_SUCCESS, null);
				}
			} else {
				setOperationResult(res, null);
			}
			break;

		// Unknown sub-commands end with RESULT_ERROR_RESO_DATA_MANAGER_CMD.
		default:
			setOperationResult(ErrorConstants.RESULT_ERROR_RESO_DATA_MANAGER_CMD, null);
			break;
		}
	}
}
