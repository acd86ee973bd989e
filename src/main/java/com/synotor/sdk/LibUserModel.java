package com.synotor.sdk;

/**
 * 用户信息model
 *
 */
public class LibUserModel {
	//用户账号
	public String username;
	//用户卡号
	public String cardno;

}
