/*
 * Central table of server endpoints. BASE_URL feeds the module prefixes in MODEL, and each METHOD_
 * group extends MODEL and appends a method name to one prefix, so every request URL is built by
 * plain string concatenation. The Api classes implement one group each and use its constants
 * unqualified as the target URL. METHOD_PROPERTY and METHOD_MSG also declare the request methods
 * an implementer must provide. METHOD_DEVICE differs: it holds one configurable address plus
 * service names that are sent as a parameter rather than used as URL paths.
 */
package com.iot.angico.frame.api;

import com.loopj.android.http.JsonHttpResponseHandler;

/**
 * Members here are implicitly public static final and the nested interfaces are implicitly static,
 * so the explicit modifiers change nothing.
 */
public interface ApiConfig {
    /**
     * These strings and every concatenation built only from them are compile-time constants, so
     * javac copies their values into each class that uses them; after changing one, recompile
     * those classes as well.
     */
    public static final String TEST_URL = "http://api.mall.example/";
    /**
     * Every module prefix and endpoint below derives from this one value, so switching servers
     * means changing only this assignment.
     */
    public static final String BASE_URL = TEST_URL;

    /**
     * Each prefix is BASE_URL plus a module name and a trailing slash, so endpoint names are
     * appended with no separator; for example MODEL_USER is BASE_URL + "user/".
     */
    public interface MODEL {
        //系统模块
        public static final String MODEL_SYS = BASE_URL + "sys/";
        //用户模块
        public static final String MODEL_USER = BASE_URL + "user/";
        //商品模块
        public static final String MODEL_GOODS = BASE_URL + "goods/";
        //购物车模块
        public static final String MODEL_CART = BASE_URL + "cart/";
        //订单模块
        public static final String MODEL_ORDER = BASE_URL + "order/";
        //其他模块
        public static final String MODEL_OTHER = BASE_URL + "other/";
        //支付模块
        public static final String MODEL_PAY = BASE_URL + "pay/";
        //积分模块
        public static final String MODEL_INTEGRAL = BASE_URL + "integral/";
        //活动模块
        public static final String MODEL_ACTIVITY = BASE_URL + "activity/";
        //物业模块
        public static final String MODEL_PROPERTY = BASE_URL + "property/";
        //消息模块
        public static final String MODEL_MSG = BASE_URL + "msg/";
    }

    /**
     * System endpoints; for example GET_APP_CONFIG expands to BASE_URL + "sys/get_app_config".
     */
    public interface METHOD_SYS extends MODEL {
        //发送推送服务码
        public static final String UP_PUSH_CODE = MODEL_SYS + "up_push_code";
        //获取app配置信息
        public static final String GET_APP_CONFIG = MODEL_SYS + "get_app_config";
        //注册设备
        public static final String REG_DEVICE = MODEL_SYS + "reg_device";
        //获取全部地理小区信息
        public static final String GET_CELLS_INFO = MODEL_SYS + "get_cells_info";
        //获取全部地理小区信息
        public static final String GET_CELL_INFO = MODEL_SYS + "get_cell_info";
        //获取当前地理小区信息
        public static final String GET_ONE_CELL = MODEL_SYS + "get_one_cell";
        //根据当前坐标获取，最临近地理小区信息
        public static final String SEARCH_CELL = MODEL_SYS + "search_cell";
        //根据当前坐标获取，临近的地理小区信息
        public static final String SEARCH_NEAR = MODEL_SYS + "search_near";
        //获取数据字典表中的区域信息
        public static final String GET_AREA_INFO = MODEL_SYS + "get_area_info";
        //获取数据字典表中的开通城市信息
        public static final String GET_CITY_INFO = MODEL_SYS + "get_city_info";
        //获取app版本更新信息
        public static final String GET_APP_VERSION = MODEL_SYS + "get_app_version";
    }

    /**
     * User endpoints; USER_LOGIN becomes MODEL_USER + "user_login", that is BASE_URL +
     * "user/user_login". GET_USER_INFO shares its simple name with METHOD_PROPERTY.GET_USER_INFO
     * but points at a different path, so a class implementing both groups would have to qualify
     * it.
     */
    public interface METHOD_USER extends MODEL {
        //用户注册接口
        public static final String USER_REG = MODEL_USER + "user_reg";
        //用户登录功能
        public static final String USER_LOGIN = MODEL_USER + "user_login";
        //获取用户信息
        public static final String GET_USER_INFO = MODEL_USER + "get_user_info";
        //保存用户信息
        public static final String SAVE_USER_INFO = MODEL_USER + "save_user_info";
        //修改密码
        public static final String SET_PWD = MODEL_USER + "set_pwd";
        //退出登录
        public static final String USER_LOGOUT = MODEL_USER + "user_logout";
        //第三方授权登陆
        public static final String AUTHOR_LOGIN = MODEL_USER + "author_login";
        //绑定其它的第三方平台
        public static final String BIND_OTHER_ACCOUNT = MODEL_USER + "bind_other_account";

        //================用户基本资料，收货地址==========
        public static final String PROFILE_LIST = MODEL_USER + "profile_list";
        //添加(修改)用户收货地址
        public static final String SAVE_PROFILE = MODEL_USER + "save_profile";
        //删除用户收货地址
        public static final String DEL_PROFILE = MODEL_USER + "del_profile";
        //获取用户优惠券信息
        public static final String GET_USER_RES = MODEL_USER + "get_user_res";

        //============获取收藏商品列表、获取收藏商品列表====
        //添加收藏
        public static final String ADD_FAV = MODEL_USER + "add_fav";
        //增加优惠券验证
        public static final String ADD_COUPON = MODEL_USER + "add_coupon";
        //获取优惠券信息、
        public static final String GET_COUPON_INFO = MODEL_USER + "get_coupon_info";
        //获取收藏数量
        public static final String GET_FAV_NUM = MODEL_USER + "get_fav_num";
        //取消收藏
        public static final String CANCEL_FAV = MODEL_USER + "cancel_fav";
        //获取收藏列表
        public static final String GET_FAV_LIST = MODEL_USER + "get_fav_list";
        //检查其它的第三方平台的绑定情况
        public static final String CHECK_ACCOUNT_BIND = MODEL_USER + "check_account_bind";
    }

    /**
     * Goods endpoints. GET_MEMBER_GOODS and GET_INTEGRAL_GOODS here use the goods prefix, while
     * constants with the same names in METHOD_INTEGRAL use the integral prefix. A class
     * implementing both interfaces gets an ambiguity compile error on any unqualified use of those
     * names.
     */
    public interface METHOD_GOODS extends MODEL {
        //商品首页分类
        public static final String MAIN_CATE = MODEL_GOODS + "main_cate";
        //二级主题
        public static final String GOODS_SEC_LIST = MODEL_GOODS + "goods_sec_list";
        //商品分类列表
        public static final String GOODS_CATE_LIST = MODEL_GOODS + "goods_cate_list";
        //商品列表
        public static final String GOODS_LIST = MODEL_GOODS + "goods_list";
        //商品详情
        public static final String GOODS_DETAIL = MODEL_GOODS + "goods_detail";
        //商品查询
        public static final String GOODS_SEARCH = MODEL_GOODS + "goods_search";
        //轮播广告
        public static final String CAROUSEL = MODEL_GOODS + "carousel";
        //推广商品
        public static final String GET_RECOM_GOODS = MODEL_GOODS + "get_recom_goods";
        //精选水果
        public static final String GET_FRESH = MODEL_GOODS + "get_fresh";
        //翻译精彩图
        public static final String ADVERT_PIC = MODEL_GOODS + "advert_pic";
        //领取组合商品
        public static final String GET_PACK_GOODS = MODEL_GOODS + "get_pack_goods";
        //精彩图赞数
        public static final String ADVERT_LIKE = MODEL_GOODS + "advert_like";
        //添加搜索记录
        public static final String ADD_SEARCH_HISTORY = MODEL_GOODS + "add_search_history";
        //搜索页面分类信息
        public static final String SEARCH_CATE = MODEL_GOODS + "search_cate";
        //搜素历史记录
        public static final String GET_SEARCH_HISTORY = MODEL_GOODS + "get_search_history";
        //评论商品
        public static final String COMMENT_GOODS = MODEL_GOODS + "comment_goods";
        //会员促销商品
        public static final String GET_MEMBER_GOODS = MODEL_GOODS + "get_member_goods";
        //会员晒单
        public static final String GET_PER_SELL = MODEL_GOODS + "get_per_sell";
        //专题信息
        public static final String GET_TOPICS = MODEL_GOODS + "get_topics";
        //年末免费领商品
        public static final String GET_INTEGRAL_GOODS_FREE = MODEL_GOODS + "get_integral_goods_free";
        //积分兑换
        public static final String GET_INTEGRAL_GOODS = MODEL_GOODS + "get_integral_goods";
        // 正在抢购
        public static final String FLASH_SALE = MODEL_GOODS + "flash_sale";
        // 热点TOP5
        public static final String GET_TOP5_ADVERT = MODEL_GOODS + "get_top5_advert";
        // 获取预售的商品
        public static final String GOODS_PRESELL = MODEL_GOODS + "goods_presell";
        // 获取限时抢购时间
        public static final String GET_LIMIT_TIME = MODEL_GOODS + "get_limit_time";
    }

    /**
     * Cart endpoints used by CartApi, which implements this interface and passes these constants
     * straight to getHttp.
     */
    public interface METHOD_CART extends MODEL {
        //购物车首页
        public static final String GET_CART_INFO = MODEL_CART + "get_cart_info";
        //数量改变
        public static final String GOODS_NUM_CHANGE = MODEL_CART + "goods_num_change";
        //增加购物车商品
        public static final String ADD_CART = MODEL_CART + "add_cart";
        //删除购物车商品
        public static final String DEL_CART = MODEL_CART + "del_cart";
        //获取购物车商品数量
        public static final String GET_CART_NUM = MODEL_CART + "get_cart_num";
    }

    /**
     * Order endpoints. Per its comment, STATUS_CHANGE is one path for confirming receipt,
     * cancelling and deleting, so the URL alone does not identify which of these a request
     * performs.
     */
    public interface METHOD_ORDER extends MODEL {
        //订单列表
        public static final String GET_ORDER_LIST = MODEL_ORDER + "get_order_list";
        //订单详情
        public static final String GET_ORDER_DETAIL = MODEL_ORDER + "get_order_detail";
        //确认收货、取消/删除订单
        public static final String STATUS_CHANGE = MODEL_ORDER + "status_change";
        //生成订单
        public static final String ADD_ORDER = MODEL_ORDER + "add_order";
        //查询评论商品的订单, 已完成订单
        public static final String ORDER_COMMENT_LIST = MODEL_ORDER + "order_comment_list";
        // 判断是否是首单
        public static final String IS_FIRST_ORDER = MODEL_ORDER + "is_first_order";
    }

    /**
     * Miscellaneous endpoints under MODEL_OTHER; for example FEEDBACK is BASE_URL +
     * "other/feedback".
     */
    public interface METHOD_OTHER extends MODEL {
        //意见反馈接口
        public static final String FEEDBACK = MODEL_OTHER + "feedback";
        //获取验证码
        public static final String GET_VERIFY_CODE = MODEL_OTHER + "get_verify_code";
        //换货申请
        public static final String REFUND_GOODS = MODEL_OTHER + "refund_goods";
        //获取腾讯云的电子签名
        public static final String GET_QCLOUD_SIGN = MODEL_OTHER + "get_qcloud_sign";
    }

    /**
     * Payment endpoints under MODEL_PAY; the path segment get_ali_orderStr keeps its mixed case
     * exactly as written.
     */
    public interface METHOD_PAY extends MODEL {
        //支付宝signOrder
        public static final String GET_ALI_ORDERSTR = MODEL_PAY + "get_ali_orderStr";
        //客户端调用微信时，服务器获取调用微信支付的prepayId
        public static final String GET_PREPAY_ID = MODEL_PAY + "get_prepay_id";
    }

    /**
     * Points endpoints under MODEL_INTEGRAL; see METHOD_GOODS for the two constant names shared
     * with it.
     */
    public interface METHOD_INTEGRAL extends MODEL {
        //获取会员信息
        public static final String GET_MEMBER_INFO = MODEL_INTEGRAL + "get_member_info";
        //获取会员专享
        public static final String GET_MEMBER_GOODS = MODEL_INTEGRAL + "get_member_goods";
        //获取积分商城商品首页
        public static final String GET_INTEGRAL_GOODS = MODEL_INTEGRAL + "get_integral_goods";
        //签到
        public static final String SIGN_CHECK = MODEL_INTEGRAL + "sign_check";
        //添加积分
        public static final String ADD_INTE = MODEL_INTEGRAL + "add_inte";
        //扣除积分
        public static final String DEC_INTE = MODEL_INTEGRAL + "dec_inte";
        //获取分享URL
        public static final String SHARE_URL = MODEL_INTEGRAL + "share_url";
    }

    /**
     * Activity endpoints implemented by ActivityApi, whose draw_lottery and get_win_list methods
     * send to DRAW_LOTTERY and GET_WIN_LIST respectively.
     */
    public interface METHOD_ACTIVITY extends MODEL{
        //抽奖
        public static final String DRAW_LOTTERY = MODEL_ACTIVITY + "draw_lottery";
        //获取中奖列表
        public static final String GET_WIN_LIST = MODEL_ACTIVITY + "get_win_list";
    }

    /**
     * Property endpoints. This interface also declares abstract request methods, so any class
     * implementing it must define all eleven of them in addition to inheriting the paths.
     */
    public interface METHOD_PROPERTY extends MODEL{
        //获取物业人员信息
        public static final String GET_EMPLOY = MODEL_PROPERTY + "get_employ";
        //获取主页信息
        public static final String GET_INDEX = MODEL_PROPERTY + "get_index";
        //赞	物业人员
        public static final String ADD_EMPLOY_PRAISE = MODEL_PROPERTY + "add_employ_praise";
        // 获取联系方式
        public static final String GET_CONTACT = MODEL_PROPERTY + "get_contact";
        //添加工单
        public static final String ADD_WORKORDER = MODEL_PROPERTY + "add_workorder";
        // 我的工单
        public static final String MY_WORKORDER = MODEL_PROPERTY + "my_workorder";
        // 发送用户信息
        public static final String SEND_USER_INFO = MODEL_PROPERTY + "send_user_info";
        // 获取用户信息
        public static final String GET_USER_INFO = MODEL_PROPERTY + "get_user_info";
        // 获取通告列表
        public static final String GET_NOTICE_LIST = MODEL_PROPERTY + "get_notice_list";
        // 获取通告详情
        public static final String GET_NOTICE_DETAIL = MODEL_PROPERTY + "get_notice_detail";
        // 赞 通告
        public static final String ADD_NOTICE_PRAISE = MODEL_PROPERTY + "add_notice_praise";

        /**
         * Each declared method takes its request fields plus a JsonHttpResponseHandler that
         * receives the reply; the lowercase name matches one of the path constants, here
         * ADD_EMPLOY_PRAISE.
         */
        void add_employ_praise(int employ_id, JsonHttpResponseHandler resp);

        void add_notice_praise(int notice_id, JsonHttpResponseHandler resp);

        /**
         * Pictures are passed as one String named pics, so any list of pictures has to be combined
         * into that single value by the caller.
         */
        void add_workorder(int type, String content, String phone, String pics, JsonHttpResponseHandler resp);

        void get_contact(int type, JsonHttpResponseHandler resp);

        /**
         * Takes page and size as separate ints, so the caller sets the page length;
         * get_notice_list and my_workorder take page only.
         */
        void get_employ(int type, int page, int size, JsonHttpResponseHandler resp);

        void get_index(JsonHttpResponseHandler resp);

        void get_notice_detail(int notice_id, JsonHttpResponseHandler resp);

        void get_notice_list(int page, JsonHttpResponseHandler resp);

        void get_user_info(JsonHttpResponseHandler resp);

        void my_workorder(int page, JsonHttpResponseHandler resp);

        /**
         * Takes eleven fields before the handler in a fixed order. Several neighbouring ints
         * (building, unit, floor, room) share a type, so swapping two of them at a call site still
         * compiles.
         */
        void send_user_info(String name, int sex, int building, int unit, int floor, int room, int identity,
                String phone, String id_card, String company, String remark, JsonHttpResponseHandler resp);
    }

    /**
     * Message endpoints; like METHOD_PROPERTY, this interface also declares the three request
     * methods an implementer must supply.
     */
    public interface METHOD_MSG extends MODEL{
        // 获取分类列表
        public static final String GET_TYPE_LIST = MODEL_MSG + "get_type_list";
        // 获取消息列表
        public static final String GET_MSG_LIST = MODEL_MSG + "get_msg_list";
        // 改变状态 删除/转为已读
        public static final String CHANGE_MSG_STATE = MODEL_MSG + "change_msg_state";

        /**
         * Per the CHANGE_MSG_STATE comment, one call covers both deleting and marking as read,
         * with msg_id naming the message and state the value sent alongside it.
         */
        void change_msg_state(int msg_id, int state, JsonHttpResponseHandler resp);

        void get_msg_list(int type, JsonHttpResponseHandler resp);

        void get_type_list(JsonHttpResponseHandler resp);
    }

    /**
     * Device group: it extends MODEL but uses none of its prefixes. Its other constants are
     * service names such as Device.GetDetailBySn, sent as a request parameter to the single
     * API_URL instead of being appended to a path.
     */
    public interface METHOD_DEVICE extends MODEL{
        /**
         * Unlike the other values, this is not a compile-time constant. It is read from a system
         * property when the interface is first initialized, falling back to the default, so
         * changing the property afterwards has no effect.
         */
        public static final String API_URL = System.getProperty("angico.device.url", "http://203.0.113.10/smartdevice/");//设备地址和格力地址
        //获得云账号
        public static final String GET_ZG_USER_INFO = "ZgDevice.GetUserInfo";
        //获得云设备
        public static final String GET_ZG_DEVICES_BY_CELL = "ZgDevice.GetByCell";
        //获得用户的云设备
        public static final String GET_ZG_DEVICES_BY_USER = "ZgDevice.GetByUser";
        //获得云设备详细信息
        public static final String GET_ZG_DEVICE_DETAIL = "ZgDevice.GetDetail";
        //获取设备信息
        public static final String GET_DEVICE_INFO_BY_SN = "Device.GetDetailBySn";
        //获取设备分享记录
        public static final String GET_DEVICE_SHARE_RECORD = "DeviceShare.GetByDevice";
        //增加分享
        public static final String ADD_DEVICE_SHARE = "DeviceShare.Add";
        //删除分享
        public static final String DEL_DEVICE_SHARE = "DeviceShare.Del";
        //获取萤石云令牌
        public static final String GET_YS_ACCESS_TOKEN = "YsDevice.GetAccessToken";
        //解绑用户的设备
        public static final String UNBIND_DEVICE_BY_USER = "Device.UnbindByUser";
    }
}
