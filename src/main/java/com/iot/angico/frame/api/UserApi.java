/*
 * Wraps each user-account endpoint as one method that packs its arguments into a RequestParams
 * form and passes it, with a fixed URL and an integer first argument (1 to 4) handled by the
 * inherited getHttp, so the outcome reaches the caller's JsonHttpResponseHandler. Most calls also
 * attach uid and did, read from IDAuth at the moment of the call, so those values must be stored
 * before such calls are made. Registration, login, password setting, user-info saving and profile
 * save/add send no uid or did at all, and third-party login sends only did. No method returns a
 * value; results arrive only through the handler.
 */
package com.iot.angico.frame.api;

import com.iot.angico.frame.net.Async;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.IDAuth;
import com.iot.angico.frame.util.Logs;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class UserApi extends Async implements ApiConfig.METHOD_USER {

	/**
	 * Holds the one shared instance, created on the first getInstance call and reused afterwards.
	 */
	private static UserApi userApi = null;

	/**
	 * Double-checked creation: the outer test skips the lock once the instance exists, and the
	 * inner test inside the lock stops two threads that both saw null from each building their
	 * own.
	 */
	public static UserApi getInstance() {
		if (userApi == null) {
			synchronized (UserApi.class) {
				if (userApi == null) {
					userApi = new UserApi();
				}
			}
		}
		return userApi;
	}

	/**
	 * 注册
	 *
	 * @param mobile
	 * @param pwd
	 * @param code        短信验证码
	 * @param invite_code 邀请码
	 */
	public void user_reg(String mobile, String pwd, String code, int invite_code, JsonHttpResponseHandler httpHandler) {
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("pwd", pwd);
		params.put("code", code);
		params.put("invite_code", invite_code);
		// Uses first argument 2, as set_pwd does; login uses 4, and the calls keyed by uid and did
		// use 1. Each URL path ends with the method's own name.
		getHttp(2, "http://api.shop.example/user/user_reg", params, httpHandler);
	}

	/**
	 * 登录
	 *
	 * @param mobile
	 * @param pwd
	 */
	public void user_login(String mobile, String pwd, JsonHttpResponseHandler httpHandler) {
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("pwd", pwd);
		// Logs the mobile together with the device id, not the password; the did is read here only
		// for the log and is not added to the login form.
		Logs.e("mobile:" + mobile + "\tdid:" + IDAuth.getDid());
		getHttp(4, "http://api.shop.example/user/user_login", params, httpHandler);
	}

	/**
	 * 设置密码
	 *
	 * @param mobile
	 * @param pwd
	 * @param code   验证码
	 */
	public void set_pwd(String mobile, String pwd, String code, JsonHttpResponseHandler httpHandler) {
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("pwd", pwd);
		params.put("code", code);
		getHttp(2, "http://api.shop.example/user/set_pwd", params, httpHandler);
	}

	/**
	 * 登出
	 */
	public void user_logout(JsonHttpResponseHandler httpHandler) {
		RequestParams params = new RequestParams();
		// The session to end is identified only by the stored uid and did; no password or other
		// credential is sent.
		params.put("uid", IDAuth.getUid());
		params.put("did", IDAuth.getDid());
		Logs.e("uid:"+IDAuth.getUid()+"did:"+IDAuth.getDid());
		getHttp(1, "http://api.shop.example/user/user_logout", params, httpHandler);
	}

	/**
	 * 获取用户信息
	 */
	public void get_user_info(JsonHttpResponseHandler httpHandler) {
		RequestParams params = new RequestParams();
		params.put("uid", IDAuth.getUid());
		params.put("did", IDAuth.getDid());
		getHttp(1, "http://api.shop.example/user/get_user_info", params, httpHandler);
	}

	/**
	 * 修改用户信息
	 *
	 * @param nickname 昵称
	 * @param avatar   头像
	 * @param gender   性别
	 * @param sign     签名
	 */
	public void save_user_info(String nickname, String avatar, int gender, String sign,
							   JsonHttpResponseHandler httpHandler) {
		RequestParams params = new RequestParams();
		// Unlike most account calls, this form carries no uid or did; the same holds for
		// save_profile and add_profile, which also use first argument 3.
		params.put("nickname", nickname);
		params.put("avatar", avatar);
		params.put("gender", gender);
		params.put("sign", sign);
		getHttp(3, "http://api.shop.example/user/save_user_info", params, httpHandler);
	}


	/**
	 * 获取心愿单（分页）
	 *
	 * @param pg_flag 页面标识
	 */
	public void get_fav_list(int pg_flag, JsonHttpResponseHandler httpHandler) {
		RequestParams params = new RequestParams();
		params.put("uid", IDAuth.getUid());
		params.put("did", IDAuth.getDid());
		// pg_flag is the only difference from the overload below, which omits it, so that request
		// carries no page marker.
		params.put("pg_flag", pg_flag);
		// cell_id is taken from AGUtil at call time rather than from a parameter, so the list
		// follows whatever cell is stored there when the call is made.
		params.put("cell_id", AGUtil.getCellId());
		getHttp(1, "http://api.shop.example/user/get_fav_list", params, httpHandler);
	}

	/**
	 * 获取心愿单
	 */
	public void get_fav_list(JsonHttpResponseHandler httpHandler) {
		RequestParams params = new RequestParams();
		params.put("uid", IDAuth.getUid());
		params.put("did", IDAuth.getDid());
		params.put("cell_id", AGUtil.getCellId());
		getHttp(1, "http://api.shop.example/user/get_fav_list", params, httpHandler);
	}

	/**
	 * 心愿单中相关信息的个数
	 */
	public void get_fav_num(JsonHttpResponseHandler httpHandler) {
		// Sends the same uid, did and cell_id as the unpaged get_fav_list; only the endpoint
		// differs.
		RequestParams params = new RequestParams();
		params.put("uid", IDAuth.getUid());
		params.put("did", IDAuth.getDid());
		params.put("cell_id", AGUtil.getCellId());
		getHttp(1, "http://api.shop.example/user/get_fav_num", params, httpHandler);
	}

	/**
	 * 添加心愿单
	 *
	 * @param gid 商品id
	 */
	public void add_fav(int gid, JsonHttpResponseHandler httpHandler) {
		RequestParams params = new RequestParams();
		params.put("uid", IDAuth.getUid());
		params.put("did", IDAuth.getDid());
		// add_fav and cancel_fav build identical forms, so only the endpoint decides whether gid
		// is added or removed; neither sends cell_id, unlike the favourite list calls.
		params.put("gid", gid);
		getHttp(1, "http://api.shop.example/user/add_fav", params, httpHandler);
	}

	/**
	 * 移出心愿单
	 *
	 * @param gid 商品id
	 */
	public void cancel_fav(int gid, JsonHttpResponseHandler httpHandler) {
		RequestParams params = new RequestParams();
		params.put("uid", IDAuth.getUid());
		params.put("did", IDAuth.getDid());
		params.put("gid", gid);
		getHttp(1, "http://api.shop.example/user/cancel_fav", params, httpHandler);
	}

	/**
	 * 优惠劵信息
	 *
	 * @param status 优惠卷状态，0：未使用，1：已使用, 2: 已过期
	 */
	public void get_coupon_info(int status, JsonHttpResponseHandler httpHandler) {
		RequestParams params = new RequestParams();
		params.put("uid", IDAuth.getUid());
		params.put("did", IDAuth.getDid());
		// status is not checked here: the documented values are 0, 1 and 2, but any int is sent as
		// given.
		params.put("status", status);
		getHttp(1, "http://api.shop.example/user/get_coupon_info", params, httpHandler);
	}

	/**
	 * 添加优惠券
	 *
	 * @param ticket_no
	 */
	public void add_coupon(String ticket_no, JsonHttpResponseHandler httpHandler) {
		RequestParams params = new RequestParams();
		params.put("uid", IDAuth.getUid());
		params.put("did", IDAuth.getDid());
		params.put("ticket_no", ticket_no);
		getHttp(1, "http://api.shop.example/user/add_coupon", params, httpHandler);
	}

	/**
	 * 查询常用联系人列表
	 */
	public void profile_list(JsonHttpResponseHandler httpHandler) {
		RequestParams params = new RequestParams();
		params.put("uid", IDAuth.getUid());
		params.put("did", IDAuth.getDid());
		getHttp(1, "http://api.shop.example/user/profile_list", params, httpHandler);
	}

	/**
	 * 编辑常用联系人
	 *
	 * @param ua_id      常用联系人ID
	 * @param receiver   收货人姓名
	 * @param mobile     收货人电话
	 * @param city_id    城市ID
	 * @param area_id    地区ID
	 * @param cell_id    住宅ID
	 * @param addr       详细地址
	 * @param is_default 是否默认联系人,1：是默认联系人，0：不是默认联系人
	 */
	public void save_profile(int ua_id, String receiver, String mobile, int city_id, int area_id,
							 int cell_id, String addr, int is_default, JsonHttpResponseHandler httpHandler) {
		RequestParams params = new RequestParams();
		// ua_id selects the existing contact to overwrite; add_profile builds the same form
		// without it.
		params.put("ua_id", ua_id);
		params.put("receiver", receiver);
		params.put("mobile", mobile);
		params.put("city_id", city_id);
		params.put("area_id", area_id);
		params.put("cell_id", cell_id);
		params.put("addr", addr);
		params.put("is_default", is_default);
		getHttp(3, "http://api.shop.example/user/save_profile", params, httpHandler);
	}

	/**
	 * 添加常用联系人
	 *
	 * @param receiver   收货人姓名
	 * @param mobile     收货人电话
	 * @param city_id    城市ID
	 * @param area_id    地区ID
	 * @param cell_id    住宅ID
	 * @param addr       详细地址
	 * @param is_default 是否默认联系人,1：是默认联系人，0：不是默认联系人
	 */
	public void add_profile(String receiver, String mobile, int city_id, int area_id, int cell_id,
							String addr, int is_default, JsonHttpResponseHandler httpHandler) {
		RequestParams params = new RequestParams();
		params.put("receiver", receiver);
		params.put("mobile", mobile);
		params.put("city_id", city_id);
		params.put("area_id", area_id);
		params.put("cell_id", cell_id);
		params.put("addr", addr);
		params.put("is_default", is_default);
		getHttp(3, "http://api.shop.example/user/add_profile", params, httpHandler);
	}

	/**
	 * 删除常用联系人
	 *
	 * @param ua_id 常用联系人id
	 */
	public void del_profile(int ua_id, JsonHttpResponseHandler httpHandler) {
		RequestParams params = new RequestParams();
		params.put("uid", IDAuth.getUid());
		params.put("did", IDAuth.getDid());
		// Deletion is keyed by ua_id together with the session uid and did, whereas save_profile
		// sends ua_id with no uid.
		params.put("ua_id", ua_id);
		getHttp(1, "http://api.shop.example/user/del_profile", params, httpHandler);
	}

	/**
	 * 获取用户中心资源位
	 */
	public void get_user_res(JsonHttpResponseHandler httpHandler) {
		RequestParams params = new RequestParams();
		params.put("uid", IDAuth.getUid());
		params.put("did", IDAuth.getDid());
		getHttp(1, "http://api.shop.example/user/get_user_res", params, httpHandler);
	}

	/**
	 * 第三方登录
	 *
	 * @param plat_id  账户类型id
	 * @param code     授权返回code
	 * @param nickname 微信用户昵称
	 * @param photo    微信用户头像
	 * @param sex      微信用户性别，0：女，1：男，2：其他
	 */

	public void author_login(int plat_id, String code, String nickname, String photo, int sex,
							 JsonHttpResponseHandler httpHandler) {
		RequestParams params = new RequestParams();
		// Sends did but no uid, while bind_other_account sends both alongside the same plat_id and
		// code pair.
		params.put("did", IDAuth.getDid());
		params.put("plat_id", plat_id);
		params.put("code", code);
		params.put("nickname", nickname);
		params.put("photo", photo);
		params.put("sex", sex);
		// Only did and plat_id are logged; the authorisation code and the profile fields stay out
		// of the log.
		Logs.e("did:" + IDAuth.getDid() + "\tplat_id:" + plat_id);
		getHttp(1, "http://api.shop.example/user/author_login", params, httpHandler);
	}

	/**
	 * 验证第三方账户信息绑定冲突
	 */

	public void check_account_bind(JsonHttpResponseHandler httpHandler) {
		// Takes no platform or code: the request carries only uid and did.
		RequestParams params = new RequestParams();
		params.put("uid", IDAuth.getUid());
		params.put("did", IDAuth.getDid());
		getHttp(1, "http://api.shop.example/user/check_account_bind", params, httpHandler);
	}

	/**
	 * 将第三方账户授权信息与当前账户进行绑定
	 *
	 * @param plat_id 账户类型id
	 * @param code    授权返回code
	 */
	public void bind_other_account(int plat_id, String code, JsonHttpResponseHandler httpHandler) {
		RequestParams params = new RequestParams();
		params.put("uid", IDAuth.getUid());
		params.put("did", IDAuth.getDid());
		// plat_id and code are the same pair author_login sends, here tied to the stored uid.
		params.put("plat_id", plat_id);
		params.put("code", code);
		Logs.e("uid:" + IDAuth.getUid() + "\tdid:" + IDAuth.getDid() + "\tplat_id:" + plat_id);
		getHttp(1, "http://api.shop.example/user/bind_other_account", params, httpHandler);
	}
}
