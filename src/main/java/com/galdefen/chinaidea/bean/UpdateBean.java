/*
 * Update-check response with display and numeric versions, download and web URLs, a force-update
 * flag, and status and code. It is converted with Gson.
 */
package com.galdefen.chinaidea.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class UpdateBean {

	/**
	 * Gson runs the implicit no-argument constructor, so absent keys leave these null, and toJson
	 * omits null fields by default.
	 */
	public String displayVersion = null;
	/**
	 * An int, so a missing key gives 0.
	 */
	public int version;
	public String downloadUrl = null;
	public boolean forceUpdate;
	public int code;
	public int status;
	public String webUrl;
	
	/**
	 * 把字符串解析成对象
	 *
	 * @param json
	 * @return
	 */
	public static UpdateBean parseJson(String json) {
		Gson gson = new Gson();
		UpdateBean mUpdateBean = gson.fromJson(json, UpdateBean.class);
		return mUpdateBean;
	}
	
	/**
	 * 把对象转换成字符串
	 * @return
	 */
	public String toJson() {
		Gson gson = new Gson();
		String result = gson.toJson(this);
		return result;
	}
	
	@Override
	public String toString() {
		return toJson();
	}

	/**
	 * 把字符串解析成集合
	 * @param json
	 * @return
	 */
	public static ArrayList<UpdateBean> parseJsonArray(String json){
		Gson gson = new Gson();
		ArrayList<UpdateBean> list = gson.fromJson(json, new TypeToken<ArrayList<UpdateBean>>(){}.getType());
		return list;
	}
	
}
