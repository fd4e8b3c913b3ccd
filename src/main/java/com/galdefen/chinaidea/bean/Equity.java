/*
 * Gson-mapped triple of an int market value and float equity share and equity value.
 */
package com.galdefen.chinaidea.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

//权益结果字典
public class Equity{
	/**
	 * A JSON number with a fraction, such as 12.5, makes Gson throw for this int field.
	 */
	public int marketValue;	

	/**
	 * Stored as float, so values beyond about seven significant digits are rounded on parse.
	 */
	public float equityShare;	

	public float equityValue;	


	/**
	 * 使用谷歌Gson方案将json字符串转化为对象
	 * @param mJsonString
	 * @return
	 */
	public static Equity parseJson(String mJsonString){
		Equity mEquity=null;
		Gson mGson=new Gson();
		mEquity=mGson.fromJson(mJsonString, Equity.class);
		return mEquity;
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
	public static ArrayList<Equity> parseJsonArray(String mJsonString){
		ArrayList<Equity> mEquity=null;
		Gson mGson=new Gson();
		mEquity=mGson.fromJson(mJsonString, new TypeToken<ArrayList<Equity>>(){}.getType());
		return mEquity;
	}



}
