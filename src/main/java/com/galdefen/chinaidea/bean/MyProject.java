/*
 * Holds one project record and converts it to and from JSON with Gson, which matches JSON keys to
 * the public fields by their exact names. toString reuses toJson, so printed values show the same
 * JSON.
 */
package com.galdefen.chinaidea.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

// 项目的bean类
public class MyProject{
	public String projectId;
	public String logo;
	public String video;
	public String voice;
	public String projectName;
	public Integer industryCategoryId;
	public String shareCount;
	public String likeCount;
	public String countryId;
	public String provinceId;
	public String cityId;
	public String time;
	public String universityId;
	public Boolean liked;


	/**
	 * 把字符串解析成对象
	 *
	 * @param json
	 * @return
	 */
	public static MyProject parseJson(String json) {
		Gson gson = new Gson();
		// Gson returns null for null or empty input and throws JsonSyntaxException on malformed
		// text. Keys that are absent leave their fields null.
		MyProject mMyProject = gson.fromJson(json, MyProject.class);
		return mMyProject;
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
	public static ArrayList<MyProject> parseJsonArray(String json){
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the element type at runtime, so each entry is a
		// MyProject and not a generic map.
		ArrayList<MyProject> list = gson.fromJson(json, new TypeToken<ArrayList<MyProject>>(){}.getType());
		return list;
	}
	
}
