/*
 * Has the same three fields and Gson helpers as University. It is the element type of
 * UniversityResultBean.data, so JSON written for either class parses into the other.
 */
package com.galdefen.chinaidea.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class UniversityBean {

        public int universityId;
        public String universityName;
        public String countryId;
    
	/**
	 * 把字符串解析成对象
	 *
	 * @param json
	 * @return
	 */
	public static UniversityBean parseJson(String json) {
		Gson gson = new Gson();
		UniversityBean mUniversityBean = gson.fromJson(json, UniversityBean.class);
		return mUniversityBean;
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
	public static ArrayList<UniversityBean> parseJsonArray(String json){
		Gson gson = new Gson();
		// The TypeToken keeps the element type, so each entry is a UniversityBean and not a
		// generic map.
		ArrayList<UniversityBean> list = gson.fromJson(json, new TypeToken<ArrayList<UniversityBean>>(){}.getType());
		return list;
	}

}
