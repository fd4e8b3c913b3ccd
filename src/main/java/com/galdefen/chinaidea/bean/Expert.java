/*
 * Gson-mapped Serializable expert profile with identity and contact strings, a nested ExpertWork,
 * a list of ExpertCert and three boxed review-state flags.
 */
package com.galdefen.chinaidea.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

public class Expert implements Serializable{

	public String uid;	

	public String name;	

	/**
	 * Initialized so that a missing "working" key leaves an empty ExpertWork rather than null; an
	 * explicit JSON null still overwrites it with null.
	 */
	public ExpertWork working = new ExpertWork();	

	public ArrayList<ExpertCert> certs = new ArrayList<ExpertCert>();	

	public String genderId;	

	public String mobile;	

	public String avatar;	

	public String countryCode;	

	public String reviewFailureCause;	

	public String descs;	

	public String cityId;	

	/**
	 * Boxed flags stay null when absent, so null, false and true are three distinct states.
	 */
	public Boolean applied;	

	public Boolean reviewed;	

	public Boolean reviewResult;	

	public String provinceId;	

	public String countryId;	


	/**
	 * 使用谷歌Gson方案将json字符串转化为对象
	 * @param mJsonString
	 * @return
	 */
	public static Expert parseJson(String mJsonString){
		Expert mExpert=null;
		Gson mGson=new Gson();
		mExpert=mGson.fromJson(mJsonString, Expert.class);
		return mExpert;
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
	public static ArrayList<Expert> parseJsonArray(String mJsonString){
		ArrayList<Expert> mExpert=null;
		Gson mGson=new Gson();
		mExpert=mGson.fromJson(mJsonString, new TypeToken<ArrayList<Expert>>(){}.getType());
		return mExpert;
	}

}
