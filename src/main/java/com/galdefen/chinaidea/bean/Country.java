/*
 * Gson-mapped country record with a code, an id, Chinese and English names, a boxed enable flag
 * and a nested provinces list, all filled in one parse.
 */
package com.galdefen.chinaidea.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 国家基本单项
 *
 */
public class Country{
	
	public String countryCode;	

	public String countryId;	

	public String chineseName;	

	public String englishName;	

	public Boolean enable;	

	/**
	 * Province elements are parsed recursively from the "provinces" array, and a missing key
	 * leaves the list null.
	 */
	public ArrayList<Province> provinces;	


	/**
	 * 使用谷歌Gson方案将json字符串转化为对象
	 * @param mJsonString
	 * @return
	 */
	public static Country parseJson(String mJsonString){
		Country mCountry=null;
		Gson mGson=new Gson();
		mCountry=mGson.fromJson(mJsonString, Country.class);
		return mCountry;
	}

	/**
	 * 将对象序列化为Json对象，再转换成字符串输出
	 * @return
	 */
	public  String toJson() {
		String mJsonstring=null;
		Gson mGson=new Gson();
		// Serializing also writes every nested province, so the output grows with the list.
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
	public static ArrayList<Country> parseJsonArray(String mJsonString){
		ArrayList<Country> mCountry=null;
		Gson mGson=new Gson();
		mCountry=mGson.fromJson(mJsonString, new TypeToken<ArrayList<Country>>(){}.getType());
		return mCountry;
	}



}
