/*
 * Process-wide mutable state shared through public static fields: WeChat tokens, login and update
 * flags, the push client ID, the cached user and lists, and page data. Nothing synchronizes access
 * to them, and their values last only as long as the process.
 */
package com.iot.angico.frame.config;

import com.iot.angico.frame.entity.BoardInfo;
import com.iot.angico.frame.entity.WebHtml;
import com.iot.angico.frame.fragment.BaseFragment;
import com.iot.angico.ui.my.entity.CollectInfo;
import com.iot.angico.ui.my.entity.UserInfo;
import com.iot.angico.ui.other.entity.GoodsType;

import java.util.List;

public class AGConfig {

	/**
	 * 当前包名
	 */
	public static final String PACKAGENAME = "com.iot.angico";

	/**
	 * 微信-access_token
	 */
	public static String WX_ACCESS_TOKEN;

	/**
	 * 微信-refresh_token
	 */
	public static String WX_REFRESH_TOKEN;

	/**
	 * 微信-openid
	 */
	public static String WX_OPENID;

	/**
	 * 应用是否登录
	 */
	public static boolean isLogin = false;

	/**
	 * 升级/更新
	 */
	public static boolean isUpdate = false;

	public static BaseFragment baseFragment = null;

	/**
	 * PushReceiver writes this when the push SDK delivers the client ID, before uploading it.
	 */
	public static String cid;

	/**
	 * SignBroadcastReceiver reads this; when it is null it fetches the user first, then adds the
	 * sign-in points.
	 */
	public static UserInfo userInfo;

	public static List<CollectInfo> collectInfos;

	public static List<GoodsType> goodsTypes = null;

	public static WebHtml webHtml = null;

	public static BoardInfo boardInfo = null;

}
