/*
 * City list for one province, with Gson conversion. The nested cities array is parsed into City
 * objects through the field's generic type.
 */
package com.galdefen.chinaidea.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class Province {

	public String provinceId;
	public String provinceName;
	/**
	 * A missing enable key leaves this false, the primitive default.
	 */
	public boolean enable;
	
	public ArrayList<City>cities;
	/**
	 * 把字符串解析成对象
	 *
	 * @param json
	 * @return
	 */
	public static Province parseJson(String json) {
		Gson gson = new Gson();
		Province mProvince = gson.fromJson(json, Province.class);
		return mProvince;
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
		// Returns the same JSON as toJson, cities included, so printing a province prints its
		// whole city list.
		String result = toJson();
		return result;
	}

	/**
	 * 把字符串解析成集合
	 * @param json
	 * @return
	 */
	public static ArrayList<Province> parseJsonArray(String json){
		Gson gson = new Gson();
		ArrayList<Province> list = gson.fromJson(json, new TypeToken<ArrayList<Province>>(){}.getType());
		return list;
	}

	
}
