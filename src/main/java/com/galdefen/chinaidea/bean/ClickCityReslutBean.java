/*
 * Gson-mapped result holding a list of ClickCityBean projects and a token string, both read from
 * JSON keys with the same names.
 */
package com.galdefen.chinaidea.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class ClickCityReslutBean{

	public ArrayList<ClickCityBean> projects;	

	/**
	 * Filled only from the "token" key, so a missing key leaves it null.
	 */
	public String token;	


	/**
	 * 使用谷歌Gson方案将json字符串转化为对象
	 * @param mJsonString
	 * @return
	 */
	public static ClickCityReslutBean parseJson(String mJsonString){
		ClickCityReslutBean mClickCityReslutBean=null;
		Gson mGson=new Gson();
		// Nested ClickCityBean elements are built by reflection from their fields, since that
		// class has no parser of its own.
		mClickCityReslutBean=mGson.fromJson(mJsonString, ClickCityReslutBean.class);
		return mClickCityReslutBean;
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
	public static ArrayList<ClickCityReslutBean> parseJsonArray(String mJsonString){
		ArrayList<ClickCityReslutBean> mClickCityReslutBean=null;
		Gson mGson=new Gson();
		// For a top-level JSON array of such results, where each one keeps its own token.
		mClickCityReslutBean=mGson.fromJson(mJsonString, new TypeToken<ArrayList<ClickCityReslutBean>>(){}.getType());
		return mClickCityReslutBean;
	}



}
