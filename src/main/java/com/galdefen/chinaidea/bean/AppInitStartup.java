/*
 * Gson-mapped startup payload that nests an AppVersion and an AppDataDict, both filled in one
 * parse from the "app" and "datadict" keys.
 */
package com.galdefen.chinaidea.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class AppInitStartup{

	public AppVersion app;	

	public AppDataDict datadict;	


	/**
	 * 使用谷歌Gson方案将json字符串转化为对象
	 * @param mJsonString
	 * @return
	 */
	public static AppInitStartup parseJson(String mJsonString){
		AppInitStartup mAppInitStartup=null;
		Gson mGson=new Gson();
		// Nested objects are built recursively. A missing "app" or "datadict" key leaves that
		// field null, so callers must check it.
		mAppInitStartup=mGson.fromJson(mJsonString, AppInitStartup.class);
		return mAppInitStartup;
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
		return toJson();
	}

	/**
	 *将 JSON字符串转换为集合对象 
	 * @param mJsonString
	 * @return
	 */
	public static ArrayList<AppInitStartup> parseJsonArray(String mJsonString){
		ArrayList<AppInitStartup> mAppInitStartup=null;
		Gson mGson=new Gson();
		// The anonymous TypeToken subclass keeps the ArrayList element type past erasure, so
		// elements come back as AppInitStartup rather than as maps.
		mAppInitStartup=mGson.fromJson(mJsonString, new TypeToken<ArrayList<AppInitStartup>>(){}.getType());
		return mAppInitStartup;
	}



}
