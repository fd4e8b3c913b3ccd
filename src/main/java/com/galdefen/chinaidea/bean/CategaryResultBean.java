/*
 * Gson-mapped wrapper whose single projects list receives the CategaryBean objects found under the
 * "projects" key.
 */
package com.galdefen.chinaidea.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

//返回项目列表项目类型
public class CategaryResultBean{

	public ArrayList<CategaryBean> projects;	


	/**
	 * 使用谷歌Gson方案将json字符串转化为对象
	 * @param mJsonString
	 * @return
	 */
	public static CategaryResultBean parseJson(String mJsonString){
		CategaryResultBean mCategaryResultBean=null;
		Gson mGson=new Gson();
		// Each array element is parsed as a CategaryBean. If the key is missing, projects stays
		// null rather than becoming an empty list.
		mCategaryResultBean=mGson.fromJson(mJsonString, CategaryResultBean.class);
		return mCategaryResultBean;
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
	public static ArrayList<CategaryResultBean> parseJsonArray(String mJsonString){
		ArrayList<CategaryResultBean> mCategaryResultBean=null;
		Gson mGson=new Gson();
		// Expects a top-level JSON array of wrapper objects, each carrying its own projects list.
		mCategaryResultBean=mGson.fromJson(mJsonString, new TypeToken<ArrayList<CategaryResultBean>>(){}.getType());
		return mCategaryResultBean;
	}



}
