/*
 * Gson-mapped version record holding a numeric version, display text, download and web URLs, and a
 * boxed forceUpdate flag.
 */
package com.galdefen.chinaidea.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class AppVersion{

	public Integer version;	

	public String displayVersion;	

	public String downloadUrl;	

	/**
	 * Boxed, so an absent key stays null rather than false; Boolean.TRUE.equals avoids an unboxing
	 * NullPointerException.
	 */
	public Boolean forceUpdate;	

	public String webUrl;	


	/**
	 * 使用谷歌Gson方案将json字符串转化为对象
	 * @param mJsonString
	 * @return
	 */
	public static AppVersion parseJson(String mJsonString){
		AppVersion mAppVersion=null;
		Gson mGson=new Gson();
		mAppVersion=mGson.fromJson(mJsonString, AppVersion.class);
		return mAppVersion;
	}

	/**
	 * 将对象序列化为Json对象，再转换成字符串输出
	 * @return
	 */
	public  String toJson () {
		String mJsonstring=null;
		Gson mGson=new Gson();
		mJsonstring=mGson.toJson(this);
		return mJsonstring;
		
	}

	@Override
	public String toString() {
		// Delegates to toJson, so string concatenation and logging print the JSON text with null
		// fields left out.
		return toJson();
	}

	/**
	 *将 JSON字符串转换为集合对象 
	 * @param mJsonString
	 * @return
	 */
	public static ArrayList<AppVersion> parseJsonArray(String mJsonString){
		ArrayList<AppVersion> mAppVersion=null;
		Gson mGson=new Gson();
		mAppVersion=mGson.fromJson(mJsonString, new TypeToken<ArrayList<AppVersion>>(){}.getType());
		return mAppVersion;
	}



}
