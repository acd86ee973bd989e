/*
 * Static keys and identifiers for payment and for WeChat, QQ and Weibo sign-in or sharing;
 * AppRegister reads WX_ID when it registers with WeChat.
 */
package com.iot.angico.frame.config;

/**
 * Every field is a compile-time constant, so Java inlines its value into the classes that use it,
 * and a change needs those classes rebuilt.
 */
public class Constant {

	/**
	 * 商户PID
	 */
	public static final String PARTNER = "";
	/**
	 * 商户收款账号
	 */
	public static final String SELLER = "";
	/**
	 * 商户私钥，pkcs8格式
	 */
	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
	/**
	 * 支付宝公钥
	 */
	public static final String RSA_PUBLIC = "";

	/**
	 * 微信_APP_ID
	 */
	public static final String WX_ID = "YOUR_WX_APP_ID";

	/**
	 * 微信_APP_SECRET
	 */
	public static final String WX_APPSECRET = "YOUR_WX_APP_SECRET";

	/**
	 * QQ_APP_ID
	 */
	public static final String QQ_ID = "YOUR_QQ_APP_ID";

	/**
	 * WB_APP_KEY：申请应用时分配的AppKey
	 */
	public static final String WB_KEY = "YOUR_WB_APP_KEY";

	/**
	 * WB_REDIRECT_URL：微博认证授权回调页
	 */
	public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

	/**
	 * WB_SCOPE：应用申请的高级权限
	 */
	public static final String SCOPE =
			"email,direct_messages_read,direct_messages_write,"
					+"friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
					+"follow_app_official_microblog," + "invitation_write";


}
