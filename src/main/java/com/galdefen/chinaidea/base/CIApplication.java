/*
 * Sets up app-wide services and holds shared static state. onCreate stores the application
 * context, configures ImageLoader, initialises RequestManager and loads the saved user, and calls
 * InformationStoreUtils.postOnlineVersion. It then starts a background thread that runs the
 * dictionary init methods. Static helpers expose the context, a device id kept in default
 * preferences, the Android ID, and the current user, which is held both in a static field and as
 * JSON under the "userinfor" key.
 */
package com.galdefen.chinaidea.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.galdefen.chinaidea.VolleyManager.RequestManager;
import com.galdefen.chinaidea.bean.UserInfor;
import com.galdefen.chinaidea.utils.InformationStoreUtils;
import com.galdefen.chinaidea.utils.utils.PreViewUtils;

import java.util.UUID;

public class CIApplication extends Application{
	private static Object	initDataLock	= new Object();
	private static Context mContext;
	private static UserInfor mUserInfor;
	@Override
	public void onCreate() {
		super.onCreate();
		
		//获得上下文
		mContext=getApplicationContext();
		//初始化图片加载工具
		initImageLoader(getApplicationContext());
		//初始化Volley网络请求管理器和用户信息
		init();
		InformationStoreUtils.postOnlineVersion();
		//初始化数据数据
		initData();
	}

	//初始化本地数据字典
	public static void initData() {
		// Each call starts a new thread, and the shared lock makes overlapping calls run one after
		// another rather than at the same time.
		new Thread(new Runnable(){
			
			@Override
			public void run() {
				synchronized (initDataLock) {
					InformationStoreUtils.initCityMap();
					InformationStoreUtils.initCategory();
					InformationStoreUtils.initGender();
					InformationStoreUtils.initUniversity();
					InformationStoreUtils.initCertList();
					PreViewUtils.initData();
				}
			}
		}).start();
	}

	//获取全局上下文
	public static Context getInstanceContext() {
	    return mContext;
	}
	
	public void init() {
		//初始化Volley分别获取队列和加载管理器
		RequestManager.init(this);
		//初始化用户信息
		initUser();
	}
	
	//初始化图片加载工具ImageLoader
	public static void initImageLoader(Context context) {
		// LIFO loads the most recently requested image
		// first, and MD5 of the URI names the disk cache files.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.MAX_PRIORITY).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
	
	/** 设备的唯一识别码 */
	private static String	deviceId	= null;
	private static String	androidId	= null;

	/**
	 * Returns the cached deviceId if set. Otherwise it reads "DeviceId" from default preferences,
	 * creates a 32-character hex UUID with the dashes removed when that key is absent, and writes
	 * the value back synchronously with commit before returning it.
	 */
	public static String getDeviceId_2() {
		
		if (deviceId != null) {
			return deviceId;
		}
		
		SharedPreferences shared= PreferenceManager.getDefaultSharedPreferences(getInstanceContext());
		// 1:先从，我们的配置文件里面看下 要啦.
		String id=shared.getString("DeviceId", null);
		
		if (id == null ) {
			
			// 2:如果没有则直接生成一个 UUID的值.
			id= UUID.randomUUID().toString().replace("-", "");
		}
		
		// 3:把UUID存入共享配置文件.
		SharedPreferences.Editor edit = shared.edit();
		edit.putString("DeviceId",id);
		edit.commit();
		return id;
	}
	
	/*
	 * 获取设备的Androidid
	 */
	public static String getAndroidId() {
		if (deviceId != null) {
			return deviceId;
		}
		// Reads ANDROID_ID from the system settings on each call and stores it in androidId.
		androidId= Settings.Secure.getString(getInstanceContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		return androidId;
	}
	
	/**
	 * Reloads from preferences only while the static field is null; the returned value is whatever
	 * that reload yields.
	 */
	public static UserInfor getLoginUserInfor(){
		if(mUserInfor==null){
			initUser();
		}
		return mUserInfor;
	}

	public static void initUser() {
		mUserInfor=UserInfor.parseJson(getSaveUserInfor());
	}
	
	/**
	 * Updates memory and preferences together. With null, putString(null) removes the stored key,
	 * and isLogin then returns false.
	 */
	public static void setUserInfor(UserInfor u){
		mUserInfor=u;
		if(u==null){
			saveUserinfor(null);
		}else{
			saveUserinfor(u.toJson());
		}
	}
	/**
	 * Checks only the in-memory field, never the preferences.
	 */
	public static Boolean isLogin(){
		if(mUserInfor!=null){
			return true;
		}else{
			return false;
		}
	}
	
	public static void saveUserinfor(String userinfor){
		SharedPreferences dp=PreferenceManager.getDefaultSharedPreferences(getInstanceContext());
		SharedPreferences.Editor edit = dp.edit();
		edit.putString("userinfor",userinfor);
		edit.commit();
	}
	
	public static String getSaveUserInfor() {
		SharedPreferences dp=PreferenceManager.getDefaultSharedPreferences(getInstanceContext());
		String userinfor=dp.getString("userinfor",null);
		return userinfor;
	}
	
}
