/*
 * Gson-mapped education entry holding a major, an id, boxed university and degree ids, start and
 * end times as strings, and two image strings.
 */
package com.galdefen.chinaidea.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class Educations{

	public String major;	

	public String eduId;	

	/**
	 * Boxed Integer, so an absent id stays null instead of becoming 0; LoginBackBean.Education
	 * uses primitive ints for the same keys.
	 */
	public Integer universityId;	

	public String diplomaImage;	

	public String startTime;	

	public Integer degreeId;	

	public String endTime;	

	public String degreeImage;	


	/**
	 * 使用谷歌Gson方案将json字符串转化为对象
	 * @param mJsonString
	 * @return
	 */
	public static Educations parseJson(String mJsonString){
		Educations mEducations=null;
		Gson mGson=new Gson();
		// Times are kept as raw strings, and no date parsing happens here.
		mEducations=mGson.fromJson(mJsonString, Educations.class);
		return mEducations;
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
	public static ArrayList<Educations> parseJsonArray(String mJsonString){
		ArrayList<Educations> mEducations=null;
		Gson mGson=new Gson();
		mEducations=mGson.fromJson(mJsonString, new TypeToken<ArrayList<Educations>>(){}.getType());
		return mEducations;
	}



}
