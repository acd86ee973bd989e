/*
 * Sets up process-wide services when the app starts and exposes the instance statically through
 * getInstance. onCreate runs in a fixed order: utility init, an update check, device registration
 * or push start, image loader setup, the location service and vibrator, the log writer, the map
 * SDK, and finally a config fetch. The update check, registration and config fetch are
 * asynchronous. Their handlers later fill static AGConfig fields, store the device id through
 * IDAuth, and seed the saved city in SPUtils. Push is started only once a did is available, either
 * already stored or just returned by registration.
 */
package com.iot.angico.frame.application;

import android.app.Application;
import android.app.Service;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.SDKInitializer;
import com.igexin.sdk.PushManager;
import com.iot.angico.R;
import com.iot.angico.frame.api.SysApi;
import com.iot.angico.frame.baidu.location.LocationService;
import com.iot.angico.frame.baidu.location.service.WriteLog;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.entity.BoardInfo;
import com.iot.angico.frame.entity.WebHtml;
import com.iot.angico.frame.util.CommonUtil;
import com.iot.angico.frame.util.IDAuth;
import com.iot.angico.frame.util.InitUtil;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.SPUtils;
import com.iot.angico.frame.util.TelManager;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.ui.other.entity.GoodsType;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.json.JSONObject;

public class AGApplication extends Application {

	/**
	 * Assigned first in onCreate; getInstance returns this reference, which is null until onCreate
	 * has run.
	 */
	private static AGApplication mApplication;
	public LocationService locationService;//定位
	public Vibrator mVibrator;// 震动
	public static boolean isDebug = false;
	public static String TAG = AGApplication.class.getSimpleName();

	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = this;
		InitUtil.init(this);

		get_app_version();

		// 自动获取DID
		if (!SPUtils.contains("did") || (int) SPUtils.get("did", 0) == 0) {
			// Registers when no did is stored or the stored one is 0; push is then started from
			// the registration reply rather than here.
			reg_device();
		} else {
			// A non-zero did already exists, so push starts at once without waiting for any
			// request.
			PushManager.getInstance().initialize(this.getApplicationContext());
		}
		configImageLoader();
		/***
		 * 初始化定位sdk
		 */
		locationService = new LocationService(this.getApplicationContext());
		mVibrator = (Vibrator) this.getApplicationContext().getSystemService(
				Service.VIBRATOR_SERVICE);

		WriteLog.getInstance().init();

		SDKInitializer.initialize(this.getApplicationContext());

		get_app_config();
	}

	private ImageLoader imageLoader;

	/**
	 * Configures the shared ImageLoader: every image shows icon_normal while loading, for an empty
	 * URI and on failure, and bitmaps decode as RGB_565. Downloads run on three lower-priority
	 * threads, with the newest request served first (LIFO).
	 */
	private void configImageLoader() {
		imageLoader = ImageLoader.getInstance();

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.icon_normal) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.mipmap.icon_normal)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.mipmap.icon_normal) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.RGB_565).build();// 创建配置过得DisplayImageOption对象

		File cacheDir = StorageUtils.getCacheDirectory(this);
		// Images are cached on disk with no size limit in the app cache directory, with file names
		// taken from the URI hash code; the memory cache holds weak references and keeps one size
		// per image.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)

				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheSizePercentage(30)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.memoryCache(new WeakMemoryCache())
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				// 用URI的HASHCODE作为缓存文件名
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(options)
				.imageDownloader(new BaseImageDownloader(this))

				.writeDebugLogs()
				.build();

		// getImageLoader returns an initialised loader only after onCreate reaches this call.
		imageLoader.init(config);
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public Vibrator getVibrator() {
		return mVibrator;
	}

	/**
	 * 自动注册设备信息
	 */
	private void reg_device() {
		try {
			// The model name is URL-encoded as UTF-8, which is why UnsupportedEncodingException
			// must be caught, although Java always supports UTF-8.
			SysApi.getInstance().reg_device(1, TelManager.getDeviceId(),
					URLEncoder.encode(TelManager.getDevice_model(), "UTF-8"), 151,
					null,new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							// Success means rs_code equals 1000; any other code shows the server's
							// rs_msg as a toast.
							if (1000 == response.optInt("rs_code")) {
								Logs.e("reg_device:" + response.toString());
								// An empty or absent did string skips storing and push start;
								// otherwise optInt reads it as an int, giving 0 if it is not
								// numeric.
								if (!TextUtils.isEmpty(response.optString("did"))) {
									IDAuth.putDid(response.optInt("did"));
									PushManager.getInstance().initialize(getApplicationContext());
								}
							}else{
								ToastUtil.show(response.optString("rs_msg"));
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString, throwable);
							// Failures are only logged, so the app runs without a did; the next
							// launch tries registration again, because did is still absent or 0.
							Logs.e("responseString:"+responseString);
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hold the city from the config reply until initCity copies it into SPUtils.
	 */
	private int CITY_ID = 0;
	private String CITY_NAME = "";

	/**
	 * 初始化 H5 分类 城市 配置文件
	 */
	private void get_app_config() {
		SysApi.getInstance().get_app_config(new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				if (1000 == response.optInt("rs_code")) {

					// city arrives as a nested JSON string and is parsed with fastjson once per
					// field; both fields are set before initCity reads them.
					CITY_NAME = JSON.parseObject(response.optString("city")).getString("city_name");
					CITY_ID = JSON.parseObject(response.optString("city")).getInteger("city_id");

					// 获取分类
					AGConfig.goodsTypes = JSON.parseArray(response.optString("goods_type"), GoodsType.class);
					// 获取H5
					AGConfig.webHtml = JSON.parseObject(response.optString("h5_html"), WebHtml.class);

					initCity();

				} else {
					ToastUtil.show(response.optString("rs_msg"));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});

	}

	/**
	 * 用户更新提示
	 */
	private void get_app_version() {
		// Sends platform 1 and 151, the same values reg_device sends, plus the installed version
		// code as text.
		SysApi.getInstance().get_app_version(1, 151,
				String.valueOf(CommonUtil.getVersionCode()), new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (1000 == response.optInt("rs_code")) { // 服务器确认升级
							// A 1000 reply sets isUpdate and boardInfo; any other reply clears
							// isUpdate but leaves an earlier boardInfo in place.
							AGConfig.isUpdate = true;
							AGConfig.boardInfo = JSON.parseObject(response.optString("board"), BoardInfo.class);
						} else {
							AGConfig.isUpdate = false;
						}
					}
				});
	}

	/**
	 * 初始化城市
	 */
	private void initCity() {
		// Writes CID and CNAME only when they are absent, so values stored earlier are never
		// replaced by this reply's city.
		if (!SPUtils.contains("CID")) {
			SPUtils.put("CID", CITY_ID);
		}

		if (!SPUtils.contains("CNAME")) {
			SPUtils.put("CNAME", CITY_NAME);
		}
	}

	public static AGApplication getInstance() {
		return mApplication;
	}

	@Override
	public Resources getResources() {
		// Every call resets the configuration to defaults and applies it to the shared Resources,
		// so settings such as font scale go back to their default values on each resource lookup.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

}
