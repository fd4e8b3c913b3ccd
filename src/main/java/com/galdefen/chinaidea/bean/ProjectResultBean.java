/*
 * Wraps a list of SearchBean entries under the JSON key projects, with Gson helpers to parse and
 * write the wrapper.
 */
package com.galdefen.chinaidea.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class ProjectResultBean {

	/**
	 * Stays null when the JSON has no projects key, so check it before iterating.
	 */
	public ArrayList<SearchBean> projects;

	/**
	 * 把字符串解析成对象
	 *
	 * @param json
	 * @return
	 */
	public static ProjectResultBean parseJson(String json) {
		Gson gson = new Gson();
		ProjectResultBean mProjectResultBean = gson.fromJson(json, ProjectResultBean.class);
		return mProjectResultBean;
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
	public static ArrayList<ProjectResultBean> parseJsonArray(String json){
		Gson gson = new Gson();
		// Expects a top-level array of wrappers, for example [{"projects":[...]}], not the inner
		// project array.
		ArrayList<ProjectResultBean> list = gson.fromJson(json, new TypeToken<ArrayList<ProjectResultBean>>(){}.getType());
		return list;
	}
	
}
