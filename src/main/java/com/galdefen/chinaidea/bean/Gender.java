/*
 * Gson-mapped pair of a string genderId and a genderName, parsed singly or as a list.
 */
package com.galdefen.chinaidea.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class Gender{

	/**
	 * A string, so Gson's string adapter reads a numeric JSON id such as 1 as "1".
	 */
	public String genderId;	

	public String genderName;	


	/**
	 * 使用谷歌Gson方案将json字符串转化为对象
	 * @param mJsonString
	 * @return
	 */
	public static Gender parseJson(String mJsonString){
		Gender mGender=null;
		Gson mGson=new Gson();
		mGender=mGson.fromJson(mJsonString, Gender.class);
		return mGender;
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
	public static ArrayList<Gender> parseJsonArray(String mJsonString){
		ArrayList<Gender> mGender=null;
		Gson mGson=new Gson();
		// Returns null for null input and throws JsonSyntaxException if the text is not an array.
		mGender=mGson.fromJson(mJsonString, new TypeToken<ArrayList<Gender>>(){}.getType());
		return mGender;
	}



}
