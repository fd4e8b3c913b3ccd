/*
 * Gson-mapped category record with an int id, a name and an enable flag, readable singly or as a
 * JSON array.
 */
package com.galdefen.chinaidea.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class Category{

	public int categoryId;	

	public String categoryName;	

	public boolean enable;	


	/**
	 * 使用谷歌Gson方案将json字符串转化为对象
	 * @param mJsonString
	 * @return
	 */
	public static Category parseJson(String mJsonString){
		Category mCategory=null;
		Gson mGson=new Gson();
		// A non-numeric categoryId, or a number that does not fit an int, makes Gson throw
		// JsonSyntaxException.
		mCategory=mGson.fromJson(mJsonString, Category.class);
		return mCategory;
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
	public static ArrayList<Category> parseJsonArray(String mJsonString){
		ArrayList<Category> mCategory=null;
		Gson mGson=new Gson();
		// TypeToken carries the generic list type, and a JSON null yields a null list.
		mCategory=mGson.fromJson(mJsonString, new TypeToken<ArrayList<Category>>(){}.getType());
		return mCategory;
	}



}
