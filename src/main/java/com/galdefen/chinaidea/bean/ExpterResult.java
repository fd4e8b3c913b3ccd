/*
 * Gson-mapped wrapper whose experts list receives Expert objects from the "experts" array.
 */
package com.galdefen.chinaidea.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class ExpterResult{

	public ArrayList<Expert> experts;	


	/**
	 * 使用谷歌Gson方案将json字符串转化为对象
	 * @param mJsonString
	 * @return
	 */
	public static ExpterResult parseJson(String mJsonString){
		ExpterResult mExpterResult=null;
		Gson mGson=new Gson();
		// Each Expert is built with its own nested work and cert objects, and a missing experts
		// key leaves the list null.
		mExpterResult=mGson.fromJson(mJsonString, ExpterResult.class);
		return mExpterResult;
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
	public static ArrayList<ExpterResult> parseJsonArray(String mJsonString){
		ArrayList<ExpterResult> mExpterResult=null;
		Gson mGson=new Gson();
		// For a top-level array of wrappers; TypeToken keeps the element type across erasure.
		mExpterResult=mGson.fromJson(mJsonString, new TypeToken<ArrayList<ExpterResult>>(){}.getType());
		return mExpterResult;
	}



}
