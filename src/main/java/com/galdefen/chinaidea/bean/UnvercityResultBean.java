/*
 * Project list response whose projects array is parsed into UnversityBean entries, with Gson
 * helpers to read and write it.
 */
package com.galdefen.chinaidea.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class UnvercityResultBean {

	/**
	 * UnversityBean uses primitive int and boolean fields, so entries missing those keys read 0 or
	 * false rather than null.
	 */
	public ArrayList<UnversityBean> projects;

	/**
	 * 把字符串解析成对象
	 *
	 * @param json
	 * @return
	 */
	public static UnvercityResultBean parseJson(String json) {
		Gson gson = new Gson();
		UnvercityResultBean mUnvercityResultBean = gson.fromJson(json, UnvercityResultBean.class);
		return mUnvercityResultBean;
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
		String result = toJson();
		return result;
	}

	/**
	 * 把字符串解析成集合
	 * @param json
	 * @return
	 */
	public static ArrayList<UnvercityResultBean> parseJsonArray(String json){
		Gson gson = new Gson();
		// Expects a top-level JSON array of these wrappers.
		ArrayList<UnvercityResultBean> list = gson.fromJson(json, new TypeToken<ArrayList<UnvercityResultBean>>(){}.getType());
		return list;
	}
	
}
