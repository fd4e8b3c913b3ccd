/*
 * Gson-mapped result wrapper whose "data" array fills a list of the inner CityBean, which adds
 * province and country ids to the city fields.
 */
package com.galdefen.chinaidea.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

//城市结果字典
public class CityReslutBean{
	/**
	 * Stays null when the "data" key is absent or null, while an empty array gives an empty list.
	 */
	public ArrayList<CityBean> data;	


	/**
	 * 使用谷歌Gson方案将json字符串转化为对象
	 * @param mJsonString
	 * @return
	 */
	public static CityReslutBean parseJson(String mJsonString){
		CityReslutBean mCityReslutBean=null;
		Gson mGson=new Gson();
		// Throws JsonSyntaxException when the text is not valid JSON for this shape.
		mCityReslutBean=mGson.fromJson(mJsonString, CityReslutBean.class);
		return mCityReslutBean;
	}

	/**
	 * 将对象序列化为Json对象，再转换成字符串输出
	 * @return
	 */
	public  String toJson() {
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
	public static ArrayList<CityReslutBean> parseJsonArray(String mJsonString){
		ArrayList<CityReslutBean> mCityReslutBean=null;
		Gson mGson=new Gson();
		mCityReslutBean=mGson.fromJson(mJsonString, new TypeToken<ArrayList<CityReslutBean>>(){}.getType());
		return mCityReslutBean;
	}

	public class CityBean{
		public String provinceId;	

		public String countryId;	

		public String cityId;	

		public String cityCode;	

		public String cityName;	

		/**
		 * Primitive, so a missing enable key reads as false.
		 */
		public boolean enable;	

	}
}
