/*
 * Gson-mapped holder of nine Integer values, one per dictionary name such as university, city or
 * gender. Each public field name must equal its JSON key, since nothing renames them.
 */
package com.galdefen.chinaidea.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class AppDataDict{

	public Integer university;	

	public Integer cert_type;	

	public Integer industry_category;	

	public Integer gender;	

	public Integer country;	

	public Integer city;	

	public Integer province;	

	public Integer degree;	

	public Integer business_process_config;
	


	/**
	 * 使用谷歌Gson方案将json字符串转化为对象
	 * @param mJsonString
	 * @return
	 */
	public static AppDataDict parseJson(String mJsonString){
		AppDataDict mAppDataDict=null;
		Gson mGson=new Gson();
		// Gson returns null for null input and throws JsonSyntaxException on malformed JSON; keys
		// without a matching field are ignored.
		mAppDataDict=mGson.fromJson(mJsonString, AppDataDict.class);
		return mAppDataDict;
	}

	/**
	 * 将对象序列化为Json对象，再转换成字符串输出
	 * @return
	 */
	public  String toJson () {
		String mJsonstring=null;
		Gson mGson=new Gson();
		// Fields left null are omitted from the output, because Gson skips nulls by default.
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
	public static ArrayList<AppDataDict> parseJsonArray(String mJsonString){
		ArrayList<AppDataDict> mAppDataDict=null;
		Gson mGson=new Gson();
		mAppDataDict=mGson.fromJson(mJsonString, new TypeToken<ArrayList<AppDataDict>>(){}.getType());
		return mAppDataDict;
	}



}
