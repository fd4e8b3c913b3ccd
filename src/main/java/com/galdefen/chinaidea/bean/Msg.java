/*
 * Gson-mapped message record with a read flag, url, title, id, send time, content and type id,
 * parsed singly or as a list.
 */
package com.galdefen.chinaidea.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class Msg{

	/**
	 * Primitive, so a message whose JSON omits isRead parses as false.
	 */
	public boolean isRead;	

	public String url;	

	public String title;	

	public String msgId;	

	/**
	 * Kept as the raw string from JSON, and no date parsing happens here.
	 */
	public String sendTime;	

	public String content;	

	public String msgTypeId;	


	/**
	 * 使用谷歌Gson方案将json字符串转化为对象
	 * @param mJsonString
	 * @return
	 */
	public static Msg parseJson(String mJsonString){
		Msg mMsg=null;
		Gson mGson=new Gson();
		mMsg=mGson.fromJson(mJsonString, Msg.class);
		return mMsg;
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
	public static ArrayList<Msg> parseJsonArray(String mJsonString){
		ArrayList<Msg> mMsg=null;
		Gson mGson=new Gson();
		// TypeToken keeps ArrayList<Msg> through erasure.
		mMsg=mGson.fromJson(mJsonString, new TypeToken<ArrayList<Msg>>(){}.getType());
		return mMsg;
	}



}
