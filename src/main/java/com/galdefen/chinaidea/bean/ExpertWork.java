/*
 * Gson-mapped, Serializable work record of an id, a company and a title, nested inside Expert as
 * its working field.
 */
package com.galdefen.chinaidea.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

public class ExpertWork implements Serializable{

	public String workingId;	

	public String company;	

	public String title;	


	/**
	 * 使用谷歌Gson方案将json字符串转化为对象
	 * @param mJsonString
	 * @return
	 */
	public static ExpertWork parseJson(String mJsonString){
		ExpertWork mExpertWork=null;
		Gson mGson=new Gson();
		// Null input gives null, and extra JSON keys are ignored since only these three fields are
		// mapped.
		mExpertWork=mGson.fromJson(mJsonString, ExpertWork.class);
		return mExpertWork;
	}

	/**
	 * 将对象序列化为Json对象，再转换成字符串输出
	 * @return
	 */
	public  String toJson () {
		String mJsonstring=null;
		Gson mGson=new Gson();
		// Null fields are omitted, so an empty ExpertWork serializes to {}.
		mJsonstring=mGson.toJson(this);
		return mJsonstring;
		
	}

	@Override
	public String toString() {
		// Returns the JSON form, for example {"company":"X"} when only company is set.
		return toJson();
	}

	/**
	 *将 JSON字符串转换为集合对象 
	 * @param mJsonString
	 * @return
	 */
	public static ArrayList<ExpertWork> parseJsonArray(String mJsonString){
		ArrayList<ExpertWork> mExpertWork=null;
		Gson mGson=new Gson();
		mExpertWork=mGson.fromJson(mJsonString, new TypeToken<ArrayList<ExpertWork>>(){}.getType());
		return mExpertWork;
	}



}
