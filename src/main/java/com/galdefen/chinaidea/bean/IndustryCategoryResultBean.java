/*
 * Gson-mapped result wrapper whose "data" array fills a list of the inner IndustryCategoryBean,
 * each holding an int category id, a name and an enable flag.
 */
package com.galdefen.chinaidea.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class IndustryCategoryResultBean{

	/**
	 * Null when the "data" key is absent, while an empty array gives an empty list.
	 */
	public ArrayList<IndustryCategoryBean> data;	
	
	//行业分类返回结果
		public class IndustryCategoryBean{

			/**
			 * Primitive, so a missing id parses as 0 and a missing enable as false.
			 */
			public int categoryId;	

			public String categoryName;	

			public boolean enable;	

		}
	


	/**
	 * 使用谷歌Gson方案将json字符串转化为对象
	 * @param mJsonString
	 * @return
	 */
	public static IndustryCategoryResultBean parseJson(String mJsonString){
		IndustryCategoryResultBean mIndustryCategoryResultBean=null;
		Gson mGson=new Gson();
		mIndustryCategoryResultBean=mGson.fromJson(mJsonString, IndustryCategoryResultBean.class);
		return mIndustryCategoryResultBean;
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
	public static ArrayList<IndustryCategoryResultBean> parseJsonArray(String mJsonString){
		ArrayList<IndustryCategoryResultBean> mIndustryCategoryResultBean=null;
		Gson mGson=new Gson();
		// Expects a top-level array of whole result objects, not a bare array of categories.
		mIndustryCategoryResultBean=mGson.fromJson(mJsonString, new TypeToken<ArrayList<IndustryCategoryResultBean>>(){}.getType());
		return mIndustryCategoryResultBean;
	}



}
