/*
 * Static helpers for an Android app that share a few process-wide fields: one reusable Toast, the
 * most recently shown ProgressDialog, the app version loaded by loadAppVersion and the IMEI cached
 * by getIMEI. Logging goes through println and printStackTrace, which also append to a file via
 * FileUtils when debug is set. The other methods are independent calculations and platform calls:
 * bitmap rounding, keyboard and clipboard access, unit and screen conversion, great-circle
 * distance, zodiac lookup, package install and duration formatting.
 */
package com.galdefen.chinaidea.utils.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.Toast;

import com.galdefen.chinaidea.base.CIApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 工具类
 *
 */
public class Utility {
	/**
	 * When true, println and printStackTrace also append to emotion_debug.log under
	 * FileUtils.SDPATH.
	 */
	public static boolean debug = false;
	/**
	 * A single Toast is reused by showToast, so a new message replaces the visible one instead of
	 * queuing behind it.
	 */
	private static Toast toast;
	/**
	 * Holds the last dialog created by any showWaitDialog overload. Each call overwrites it, so
	 * cancelWaitDialog only dismisses the newest one.
	 */
	private static ProgressDialog progressDialog = null;
	/**
	 * These are filled by loadAppVersion. Until then getVersionName returns null and
	 * getVersionCode returns 0.
	 */
	private static String versionName;
	private static int versionCode;
	/** 地球半径 */
	private static final double EARTH_RADIUS = 6378137;
    /**
     * Cache for getIMEI; an empty or null value means the IMEI has not been read yet.
     */
    public static String imei="";



    public static String getSystemVersionName(){
    	return Build.VERSION.RELEASE;
    }
    
    public static int getSystemVersionCode(){
    	return Build.VERSION.SDK_INT;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    /** 
     * 获得圆角图片的方法 
     *  
     * @param bitmap 
     * @return 
     */  
    public static Bitmap GetRoundedCornerBitmap(Bitmap bitmap) {  
    	try {
    		 
    		// The output has the same size as the source plus an alpha channel, so the cut corners
    		// can be transparent.
    		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),Bitmap.Config.ARGB_8888);
    		Canvas canvas = new Canvas(output);
    		Paint paint = new Paint();
    		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); 
    		RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap .getHeight()));     
    		paint.setAntiAlias(true);
    		canvas.drawARGB(0, 0, 0, 0);
    		paint.setColor(Color.BLACK);
    		// A black rectangle with 14 px corner radii is drawn as a mask.
    		canvas.drawRoundRect(rectF, 14,14, paint);
    		// SRC_IN keeps source pixels only where the mask was drawn, which clips the bitmap to
    		// the rounded shape.
    		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    		Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); 
    		canvas.drawBitmap(bitmap, src, rect, paint);
    		return output;
		} catch (Exception e) {
			// On failure the input bitmap is recycled and null is returned, so the caller must not
			// reuse the input.
			bitmap.recycle();
			return null;
		}
    }
	/** 
     * 获得当前应用的版本名称和号
     * @param context     
     */
    public static void loadAppVersion(Context context) {      	    	
    	// The package manager is queried only while the cache is empty, so repeated calls cost
    	// nothing.
    	if (versionName == null || versionCode <= 0) {
    		try {
    			PackageManager pm = context.getPackageManager();
    			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
    			Utility.versionCode = pi.versionCode;
    			println("app_version_Code:"+versionCode);
    			Utility.versionName = pi.versionName;				
    		} catch (PackageManager.NameNotFoundException e) {
    			e.printStackTrace();
    		}
		}
    }
    
	/**
	 * 获得应用的版本名称
	 * @return
	 */
	public static String getVersionName() {
        return versionName;
	}

	/**
	 * The message always goes to standard output; the file copy is made only in debug mode.
	 */
	public static void println(final String message) {
        System.out.println(message);
        if (debug) {
        	// Each line is the timestamp, a tab, the message and CRLF.
        	FileUtils.writeTextToFile(FileUtils.SDPATH+"emotion_debug.log", new Date().toString() +"\t"+ message+"\r\n", true);
        }
    }

    public static void printStackTrace(Throwable e) {
        e.printStackTrace();
        if (debug) {
        	PrintStream ps = null;
			try {
				// Appended, as println does, so earlier log contents are kept.
				ps = new PrintStream(new FileOutputStream(FileUtils.SDPATH+"emotion_debug.log", true));
				e.printStackTrace(ps);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } finally {
                // The stream is closed in finally, so the file handle is released even when
                // printing fails.
                if (ps != null) {
                    ps.close();
                }
            }
        }
    }
    
    /**
     * 检查手机是否有指定包名的APP
     * @param context
     * @param packageName
     * @return
     */
    public static boolean hasApp(Context context, String packageName){
    	final PackageManager packageManager = context.getPackageManager();
    	// Scans every installed package, compares names case-insensitively and returns at the
    	// first match.
    	List<PackageInfo> pkgList = packageManager.getInstalledPackages(0);  
    	for(int i = 0; i < pkgList.size(); i++){ 
    		 PackageInfo pI = pkgList.get(i);
			if (pI.packageName.equalsIgnoreCase(packageName))
				return true;
    	}
		return false;
    }

    /**
     * 显示或更新气泡消息提示
     * @param context
     * @param text
     * @param duration
     */
    public static void showToast(Context context, CharSequence text,
            int duration) {
        try {
            // The first call creates the toast with the given context. Later calls only change its
            // text and duration, even when they pass another context.
            if (toast == null) {
                toast = Toast.makeText(context, text, duration);
            } else {
                toast.setText(text);
                toast.setDuration(duration);
            }
            toast.show();
        } catch (RuntimeException e) {
            // A RuntimeException from showing the toast is logged, not thrown.
            printStackTrace(e);
        }
    }

    /**
     * 清除消息提示
     */
    public static void clearToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * 显示等待对话框
     * @param context
     * @param text
     * @param cancelable
     */
    public static void showWaitDialog(Context context, CharSequence text,
            boolean cancelable) {
        // Replaces the stored reference without dismissing any dialog shown earlier.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(text);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    /**
     * 获取设备的IMEI
     * @return
     */
    public static String getIMEI(){
        // Without an application context the IMEI cannot be read, so an empty string is returned
        // and nothing is cached.
        if(CIApplication.getInstanceContext()==null){
            return "";
        }
    	// The IMEI is read only while the cache is empty. If getDeviceId returns null, the cache
    	// stays null and the next call asks again.
    	if(imei==null||imei.equals("")){
	        // 获取电话服务管理器
	        TelephonyManager tm = (TelephonyManager) CIApplication.getInstanceContext().getSystemService(Context.TELEPHONY_SERVICE);
	        imei = tm.getDeviceId();
		}
		return imei;
    }
    
    /**
     * 显示等待对话框
     * @param context
     * @param resId
     */
    public static ProgressDialog showWaitDialog(Context context, int resId) {
        // This dialog is always cancelable, and it is both returned and stored for
        // cancelWaitDialog.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(resId));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * 显示等待对话框
     * @param context
     * @param resId
     * @param cancelable
     */
    public static void showWaitDialog(Context context, int resId,
            boolean cancelable) {
        showWaitDialog(context, context.getString(resId), cancelable);
    }

    /**
     * 显示等待对话框
     * @param context
     * @param resId
     * @param task 用于任务取消的AsyncTask
     */
    public static void showWaitDialog(Context context, int resId,
            final AsyncTask task) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(resId));
        progressDialog.setIndeterminate(true);
        // The dialog is cancelable only when a task is given. Cancelling it then stops the task if
        // the task is still running.
        progressDialog.setCancelable(task != null);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (task != null && task.getStatus().equals(AsyncTask.Status.RUNNING)) {
                            // Passing true lets the task's thread be interrupted.
                            task.cancel(true);
                            println("asyncTask cancel");
                        }
                    }
                });
        progressDialog.show();
    }

    /**
     * 取消等待对话框
     */
    public static void cancelWaitDialog() {
        if (progressDialog != null) {
            try {
				// An IllegalArgumentException from dismiss is logged so the caller carries on. The
				// field keeps its reference, so later calls dismiss the same dialog again.
				progressDialog.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
        }
    }

    /**
     * 获取AndroidManifest.xml中meta data的内容
     * @param context 
     * @param name meta data标识
     * @return 
     */
    public static String getMetaData(Context context, String name) {
        String result = null;
        try {
            if (context != null) {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                // A missing meta-data bundle or key throws NullPointerException here, which the
                // generic catch turns into a null result. Every value, numbers included, is
                // returned through toString.
                result = appInfo.metaData.get(name).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
        	e.printStackTrace();
        }catch(Exception e){
        	e.printStackTrace();
        }
        return result;
    }
    
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     * @param context
     * @param dpValue
     * @return
     */
    public static int dip2px(Context context, float dpValue) {
    	final float scale = context.getResources().getDisplayMetrics().density;
    	// Adding 0.5 before truncating rounds positive results to the nearest pixel. For example,
    	// 3 dp at density 1.5 is 4.5 + 0.5 = 5 px.
    	return (int) (dpValue * scale + 0.5f);
	}
    
    /**
     * 获取屏幕尺寸
     * @param context
     * @return
     */
    public static String getScreenSize(Activity context){
    	// Returns the display's width and height in pixels, joined by x, such as "1080x1920".
    	return context.getWindowManager().getDefaultDisplay().getWidth()+"x"+context.getWindowManager().getDefaultDisplay().getHeight();
    }
    
    /**
     * 关闭键盘输入法
     * @param context
     * @param et
     */
	public static void closeKeyboard(Activity context,EditText et) {
		// 隐藏软键盘
		try{
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The call in the condition already hides the keyboard, and the body repeats it only
			// when that call reports success. Any exception is logged.
			if (et!=null&&imm.hideSoftInputFromWindow(et.getWindowToken(), 0)){
				imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
    

	/**
	 * 打开键盘输入法
	 * @param context
	 * @param editText
	 */
	public static void openKeyboard(Activity context, EditText editText)
    {
        InputMethodManager imm = (InputMethodManager)context. getSystemService(Context.INPUT_METHOD_SERVICE);
           // The keyboard is requested only when the input method manager reports itself active.
           if(imm.isActive()){
        	   imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
           }
           
    }
	
	/**
     * 获取WIFI下的MAC地址
     * @param context
     * @return
     */
    public static String getWifiMacAddress(Context context){
    	WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
    	WifiInfo info = wifi.getConnectionInfo();
    	// Returns null when there is no connection info.
    	return info != null ? info.getMacAddress() : null;
    }

    /** 
     * 实现文本复制功能 
     * @param s 
     */  
    public static void textCpy(String s,Context context) {
    // 得到剪贴板管理器               
        ClipboardManager cmb = (ClipboardManager)context.
        		  getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(s);
       
    }
    
    public static int GetBarHeight(Activity activity){
    	Rect frame = new Rect();     
    	activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);     
    	// Returns the top edge of the window's visible frame, in pixels.
    	return frame.top;
    }
    
    /**
     * 计算两点之间的距离--米
     * @param lat_a 
     * @param lng_a 
     * @param lat_b 
     * @param lng_b 
     */
    public static double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
		// Haversine formula: degrees become radians, a is the latitude difference and b the
		// longitude difference.
		double radLat1 = (lat_a * Math.PI / 180.0);
		double radLat2 = (lat_b * Math.PI / 180.0);
		double a = radLat1 - radLat2;
		double b = (lng_a - lng_b) * Math.PI / 180.0;
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		// The central angle times the earth radius gives meters. For example, (0,0) to (0,1) is
		// π/180 rad, about 111319.4908 m.
		s = s * EARTH_RADIUS;
		// Rounds the distance to four decimal places.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}
    
    public static String star(String birthday){
		String result="";
		if(birthday!=null&&birthday.length()>=1){
		// Tries a zero-padded pattern first, then a pattern with single-digit month and day.
		Date birdate=StringUtils.parseDate(birthday, new SimpleDateFormat("yyyy-MM-dd"));	
		if(birdate==null){
			birdate=StringUtils.parseDate(birthday, new SimpleDateFormat("yyyy-M-d"));
		}
		Calendar cal=Calendar.getInstance();
		// A birthday that parses in neither form, or is later than now, gives "".
		if(birdate==null||cal.getTime().before(birdate)){
		   return result;
		}
		cal.setTime(birdate);
		int month=cal.get(Calendar.MONTH)+1;
		int date=cal.get(Calendar.DATE);
		// The month and day ranges cover every day once with no overlap, so exactly one sign is
		// set. For example, month 3 and day 21 gives 白羊座. The last check spans the turn of the
		// year, days 22 to 31 of month 12 and 1 to 19 of month 1.
		if(month==1&&date>=20||month==2&&date<=18){
		  result="水瓶座";
		}
		if(month==2&&date>=19||month==3&&date<=20){
			result="双鱼座";
		}
		if(month==3&&date>=21||month==4&&date<=19){		  
			result="白羊座";
		}
		if(month==4&&date>=20||month==5&&date<=20){
			result="金牛座";
		}
		if(month==5&&date>=21||month==6&&date<=21){
			result="双子座";
		}
		if(month==6&&date>=22||month==7&&date<=22){
			result="巨蟹座";
		}
		if(month==7&&date>=23||month==8&&date<=22){
			result="狮子座";
		}
		if(month==8&&date>=23||month==9&&date<=22){
			result="处女座";
		}
		if(month==9&&date>=23||month==10&&date<=22){
			result="天秤座";
		}
		if(month==10&&date>=23||month==11&&date<=21){
			result="天蝎座";
		}
		if(month==11&&date>=22||month==12&&date<=21){
			result="射手座";
		}
		if(month==12&&date>=22||month==1&&date<=19){
			result="摩羯座";
		}	
		return result;
		}else{
			return result;
		}
	}
    /**
     * 安装文件 
     * @param path 安装包文件路径
     */
    public static void installApp(Context context,String path){
        File file=new File(path);	
        if(file.exists()){
	    	  Intent intent =new Intent(Intent.ACTION_VIEW);
	          // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start the installer.
	          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	          // The MIME type is looked up from the file extension.
	          intent.setDataAndType(Uri.fromFile(file), MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getPath())));                            //根据扩展名获取MIME类型
	          context.startActivity(intent);
        }else{
	          // A missing file shows a short toast instead of sending the intent.
	          Toast.makeText(context, "安装失败，文件已被移除", Toast.LENGTH_SHORT).show();
	    }
	}
    
    /**
     * 播放时长的显示方式
     * @param duration
     * @return
     */
    public static String getDurationString(Integer duration) {  
        // Splits seconds into hours, minutes and seconds. For example, 3725 is 1 h 2 min 5 s and
        // shows "01:02:05". The hour part appears only when it is nonzero, so 125 gives "02:05".
        int second = duration%60;  //秒
        int minute = duration/60;   //分钟
        int hour = minute/60;
        minute = minute%60;
        String strsecond = getDurationSwitch(second) ;  
        String strminute = getDurationSwitch(minute) ;  
        String strhour = "";
        if ( hour > 0 ) {
            strhour = getDurationSwitch(hour)+":";
        }
        return strhour+strminute+":"+strsecond;
    }
    
    public static String getDurationSwitch( int time) {  
        // Pads values 0 to 9 with a leading zero.
        return time < 10 ? "0"+time : ""+time;  
    }  	
    
    public static long getRealUser() {
    	final long BASE_USER = 5000000l;
    	Date date = StringUtils.parseDate("2015-09-10 00:00:00");
    	// Counts whole hours since the start time parsed above and adds 10 per hour to the base.
    	// For example, 100 hours later gives 5001000.
    	long delt = (System.currentTimeMillis() - date.getTime()) / (1000l*60l*60l);
		return BASE_USER + (delt * 10l);
	}
    
}
