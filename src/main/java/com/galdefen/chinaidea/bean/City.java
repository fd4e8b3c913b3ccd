/*
 * Gson-mapped city record with a string id, name and code plus an enable flag. Unlike
 * CityReslutBean.CityBean, it carries no province or country id.
 */
package com.galdefen.chinaidea.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class City {

	public String	cityId;

	public String	cityName;

	public String	cityCode;

	/**
	 * Primitive, so a missing key reads as false.
	 */
	public boolean	enable;

	/**
	 * 使用谷歌Gson方案将json字符串转化为对象
	 * 
	 * @param mJsonString
	 * @return
	 */
	public static City parseJson(String mJsonString) {
		City mCity = null;
		Gson mGson = new Gson();
		mCity = mGson.fromJson(mJsonString, City.class);
		return mCity;
	}

	/**
	 * 将对象序列化为Json对象，再转换成字符串输出
	 * 
	 * @return
	 */
	public String toJson() {
		String mJsonstring = null;
		Gson mGson = new Gson();
		mJsonstring = mGson.toJson(this);
		return mJsonstring;

	}

	@Override
	public String toString() {
		return toJson();
	}

	/**
	 * 将 JSON字符串转换为集合对象
	 * 
	 * @param mJsonString
	 * @return
	 */
	public static ArrayList<City> parseJsonArray(String mJsonString) {
		ArrayList<City> mCity = null;
		Gson mGson = new Gson();
		// The anonymous TypeToken subclass keeps ArrayList<City> through erasure, so each element
		// is built as a City.
		mCity = mGson.fromJson(mJsonString, new TypeToken<ArrayList<City>>() {
		}.getType());
		return mCity;
	}

}
