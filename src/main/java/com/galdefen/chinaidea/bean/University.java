/*
 * One university record with Gson conversion. Its fields map to JSON keys of the same names.
 */
package com.galdefen.chinaidea.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class University {
    /**
     * A quoted number such as "12" still parses into this int, while non-numeric text throws
     * JsonSyntaxException and a missing key leaves 0.
     */
    public int universityId;
    public String universityName;
    public String countryId;
    
    
	/**
	 * 把字符串解析成对象
	 *
	 * @param json
	 * @return
	 */
	public static University parseJson(String json) {
		Gson gson = new Gson();
		University mUniversity = gson.fromJson(json, University.class);
		return mUniversity;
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
	public static ArrayList<University> parseJsonArray(String json){
		Gson gson = new Gson();
		ArrayList<University> list = gson.fromJson(json, new TypeToken<ArrayList<University>>(){}.getType());
		return list;
	}
}
