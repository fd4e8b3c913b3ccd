/*
 * Gson-mapped project entry with identifiers, media links, like and share counters, and a liked
 * flag; it is the element type of CategaryResultBean.projects.
 */
package com.galdefen.chinaidea.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 项目单项
 */
public class CategaryBean{

	public String projectId;	

	/**
	 * Primitive ints and booleans default to 0 or false when their key is absent, so a zero here
	 * cannot be told apart from a missing value.
	 */
	public int universityId;	

	public String video;	

	public int shareCount;	

	public String voice;	

	public String projectName;	

	public String countryId;	

	public String cityId;	

	public String time;	

	public int likeCount;	

	public int industryCategoryId;	

	public String logo;	

	public boolean liked;	

	public String provinceId;	


	/**
	 * 使用谷歌Gson方案将json字符串转化为对象
	 * @param mJsonString
	 * @return
	 */
	public static CategaryBean parseJson(String mJsonString){
		CategaryBean mCategaryBean=null;
		Gson mGson=new Gson();
		mCategaryBean=mGson.fromJson(mJsonString, CategaryBean.class);
		return mCategaryBean;
	}

	/**
	 * 将对象序列化为Json对象，再转换成字符串输出
	 * @return
	 */
	public  String toJson () {
		String mJsonstring=null;
		Gson mGson=new Gson();
		// Primitive fields are always written, for example "likeCount":0, while null String fields
		// are dropped.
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
	public static ArrayList<CategaryBean> parseJsonArray(String mJsonString){
		ArrayList<CategaryBean> mCategaryBean=null;
		Gson mGson=new Gson();
		mCategaryBean=mGson.fromJson(mJsonString, new TypeToken<ArrayList<CategaryBean>>(){}.getType());
		return mCategaryBean;
	}



}
