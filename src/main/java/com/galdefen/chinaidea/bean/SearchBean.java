/*
 * One project entry in search results, with Gson conversion. It is the element type of the
 * projects lists in SearchResultBean and ProjectResultBean.
 */
package com.galdefen.chinaidea.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 大赛项目
 */
public class SearchBean {

	public String projectId;
	public String logo;
	public String video;
	public String voice;
	public String projectName;
	/**
	 * Numbers and flags here are wrapper types, so a key missing from the JSON leaves them null
	 * rather than 0 or false. Unboxing such a field throws NullPointerException.
	 */
	public Integer industryCategoryId;
	public Integer shareCount;
	public Integer likeCount;
	public String countryId;
	public String provinceId;
	public String cityId;
	public String time;
	public Integer universityId;
	public Boolean status;
	public Boolean review;
	public Boolean reviewResult;
	public Boolean liked;  //点过赞吗

	/**
	 * 把字符串解析成对象
	 *
	 * @param json
	 * @return
	 */
	public static SearchBean parseJson(String json) {
		Gson gson = new Gson();
		// Returns null for null or empty input.
		SearchBean mSearchBean = gson.fromJson(json, SearchBean.class);
		return mSearchBean;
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
	public static ArrayList<SearchBean> parseJsonArray(String json){
		Gson gson = new Gson();
		ArrayList<SearchBean> list = gson.fromJson(json, new TypeToken<ArrayList<SearchBean>>(){}.getType());
		return list;
	}

}
