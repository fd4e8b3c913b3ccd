/*
 * Gson-mapped cert type record holding its id and name, a boxed minimum image count, tips text and
 * a boxed enable flag.
 */
package com.galdefen.chinaidea.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class Cert{

	public String certTypeName;	

	/**
	 * Boxed, so a missing key leaves null, and unboxing it for an int comparison without a null
	 * check throws NullPointerException.
	 */
	public Integer minImageCount;	

	public Boolean enable;	

	public String certTypeId;	

	public String tips;	


	/**
	 * 使用谷歌Gson方案将json字符串转化为对象
	 * @param mJsonString
	 * @return
	 */
	public static Cert parseJson(String mJsonString){
		Cert mCert=null;
		Gson mGson=new Gson();
		mCert=mGson.fromJson(mJsonString, Cert.class);
		return mCert;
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
	public static ArrayList<Cert> parseJsonArray(String mJsonString){
		ArrayList<Cert> mCert=null;
		Gson mGson=new Gson();
		// Returns null for null input, and an empty JSON array yields an empty list.
		mCert=mGson.fromJson(mJsonString, new TypeToken<ArrayList<Cert>>(){}.getType());
		return mCert;
	}



}
