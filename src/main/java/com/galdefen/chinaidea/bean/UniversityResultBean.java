/*
 * University list response. Its data array is parsed into UniversityBean entries, and the object
 * can be written back to JSON.
 */
package com.galdefen.chinaidea.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class UniversityResultBean {
 /**
  * Null if the JSON has no data key. Gson ignores any JSON key that has no matching field.
  */
 public ArrayList<UniversityBean> data;

	/**
	 * 把字符串解析成对象
	 *
	 * @param json
	 * @return
	 */
	public static UniversityResultBean parseJson(String json) {
		Gson gson = new Gson();
		UniversityResultBean mUniversityResultBean = gson.fromJson(json, UniversityResultBean.class);
		return mUniversityResultBean;
	}
	
	/**
	 * 把对象转换成字符串
	 * @return
	 */
	public String toJson() {
		Gson gson = new Gson();
		String result = gson.toJson(this);
		return result;
	}
	
	@Override
	public String toString() {
		String result = toJson();
		return result;
	}

	/**
	 * 把字符串解析成集合
	 * @param json
	 * @return
	 */
	public static ArrayList<UniversityResultBean> parseJsonArray(String json){
		Gson gson = new Gson();
		ArrayList<UniversityResultBean> list = gson.fromJson(json, new TypeToken<ArrayList<UniversityResultBean>>(){}.getType());
		return list;
	}
	
}
