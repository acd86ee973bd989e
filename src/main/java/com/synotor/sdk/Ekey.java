package com.synotor.sdk;

/**
 * Fixed-position layout of a plain eKey: device key at 0-31, receiver phone at 32-42, sender phone
 * at 43-53, card number at 54-63, one rights character at 64, unique tag from 65 to the end.
 */
class Ekey {
	private static final int dev_key_pos = 0;                    //设备密码起始位
	private static final int dev_key_len = 32;                   //设备密码长度
	private static final int rec_phone_pos = 32;                 //接收者手机号起始位
	private static final int rec_phone_len = 11;                 //接收者手机号长度
	private static final int send_phone_pos = 43;                //发送者手机号起始位
	private static final int send_phone_len = 11;                //发送者手机号长度
	private static final int user_card_pos = 54;                 //用户账号起始位
	private static final int user_card_len = 10;                 //用户账户长度
	private static final int key_res_pos = 64;                   //权限位
	private static final int key_res_len = 1;                    //权限位长度
	private static final int unique_tag = 65;                    //唯一标识位

	/**
	 * 将截取编码后的dev_key
	 * @param ekey
	 *            设备Ekey
	 * @param isEncode
	 *               是否已加密
	 * @return String
	 */
	static String getDevPWd(String ekey, boolean isEncode){
		String dev_pwd;
		if(!isEncode){
			// The key occupies positions 0 to 31, which means the plain eKey must be at least 32
			// characters or substring throws.
			dev_pwd = ekey.substring(dev_key_pos,dev_key_len);
		}else{
			dev_pwd = getDecodeEkey(ekey).substring(dev_key_pos,dev_key_len);
		}
		return dev_pwd;

	}
	/**
	 * 将截取编码后的接收者手机号
	 * @param ekey
	 *            设备Ekey
	 * @param isEncode
	 *               是否已加密
	 * @return String
	 */
	static String getReceiver(String ekey, boolean isEncode){
		String dev_pwd;
		if(!isEncode){
			// The receiver phone occupies 11 characters starting at 32, ending before index 43.
			dev_pwd = ekey.substring(rec_phone_pos, rec_phone_pos + rec_phone_len);
		}else{
			dev_pwd = getDecodeEkey(ekey).substring(rec_phone_pos, rec_phone_pos + rec_phone_len);
		}
		return dev_pwd;

	}
	/**
	 * 将截取编码后的发送者手机号
	 * @param ekey
	 *            设备Ekey
	 * @param isEncode
	 *               是否已加密
	 * @return String
	 */
	static String getSender(String ekey, boolean isEncode){
		String dev_pwd;
		if(!isEncode){
			dev_pwd = ekey.substring(send_phone_pos, send_phone_pos + send_phone_len);
		}else{
			dev_pwd = getDecodeEkey(ekey).substring(send_phone_pos, send_phone_pos + send_phone_len);
		}
		return dev_pwd;

	}
	/**
	 * 将截取编码后的用户卡号
	 * @param ekey
	 *            设备Ekey
	 * @param isEncode
	 *               是否已加密
	 * @return String
	 */
	static String getCardno(String ekey, boolean isEncode){
		String dev_pwd;
		if(!isEncode){
			// The card number occupies positions 54 to 63, which is exactly 10 characters.
			dev_pwd = ekey.substring(user_card_pos, user_card_pos + user_card_len);
		}else{
			dev_pwd = getDecodeEkey(ekey).substring(user_card_pos, user_card_pos + user_card_len);
		}
		return dev_pwd;

	}
	/**
	 * 将截取编码后的权限位key-res
	 * @param ekey
	 *            设备Ekey
	 * @param isEncode
	 *               是否已加密
	 * @return String
	 */
	static String getRes(String ekey, boolean isEncode){
		String dev_pwd;
		// The plain eKey must be at least 65 characters long to reach the rights character at
		// index 64.
		if(!isEncode){
			MyLog.debug("ekey length:" + ekey.length());
			MyLog.debug("res:" + ekey.substring(key_res_pos, key_res_pos + key_res_len));
			dev_pwd = ekey.substring(key_res_pos, key_res_pos + key_res_len);
		}else{
			dev_pwd = getDecodeEkey(ekey).substring(key_res_pos, key_res_pos + key_res_len);
		}
		return dev_pwd;
	}

	/**
	 * 将截取编码后的唯一标识
	 * @param ekey
	 *            设备Ekey
	 * @param isEncode
	 *               是否已加密
	 * @return String
	 */
	static String getUniqueTag(String ekey, boolean isEncode){
		String dev_pwd;
		if(!isEncode){
			// Takes everything after index 64; a 65-character eKey gives an empty tag, and
			// anything shorter throws.
			dev_pwd = ekey.substring(unique_tag,ekey.length());
		}else{
			dev_pwd = getDecodeEkey(ekey).substring(unique_tag,ekey.length());
		}
		return dev_pwd;

	}

	/**
	 * 将编码过的Ekey转换为原文，目前未实现，返回null
	 * @param encode
	 *           编码后的Ekey
	 * @return null
	 */
	static String getDecodeEkey(String encode){
		return null;
	}




}
