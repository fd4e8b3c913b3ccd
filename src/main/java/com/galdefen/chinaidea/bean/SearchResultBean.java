/*
 * Search response holding the matched projects as SearchBean entries, with the same parse and
 * write helpers as SearchBean.
 */
package com.galdefen.chinaidea.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class SearchResultBean {

	/**
	 * Null when the JSON lacks a projects key. An empty JSON array gives an empty list instead.
	 */
	public ArrayList<SearchBean> projects;

	/**
	 * 把字符串解析成对象
	 *
	 * @param json
	 * @return
	 */
	public static SearchResultBean parseJson(String json) {
		Gson gson = new Gson();
		SearchResultBean mSearchResultBean = gson.fromJson(json, SearchResultBean.class);
		return mSearchResultBean;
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
	public static ArrayList<SearchResultBean> parseJsonArray(String json){
		Gson gson = new Gson();
		// Reads a top-level array of these wrappers. Passing a single object here throws
		// JsonSyntaxException.
		ArrayList<SearchResultBean> list = gson.fromJson(json, new TypeToken<ArrayList<SearchResultBean>>(){}.getType());
		return list;
	}
	
}
