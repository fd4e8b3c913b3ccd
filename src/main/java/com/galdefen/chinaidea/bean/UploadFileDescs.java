/*
 * Describes one uploaded file by extension and sequence number, and converts it to and from JSON.
 */
package com.galdefen.chinaidea.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

// 图片,视频,音频等的描述类
public class UploadFileDescs {
	
	public String ext;// 后缀名
	/**
	 * Being an Integer, a null seq is left out of the JSON that Gson writes.
	 */
	public Integer seq;
	
	
	/**
	 * 把字符串解析成对象
	 *
	 * @param json
	 * @return
	 */
	public static UploadFileDescs parseJson(String json) {
		Gson gson = new Gson();
		UploadFileDescs mUploadFileDescs = gson.fromJson(json, UploadFileDescs.class);
		return mUploadFileDescs;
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
	public static ArrayList<UploadFileDescs> parseJsonArray(String json){
		Gson gson = new Gson();
		ArrayList<UploadFileDescs> list = gson.fromJson(json, new TypeToken<ArrayList<UploadFileDescs>>(){}.getType());
		return list;
	}
	
	/**
	 * 把对象包装成只含自身的集合后转换成字符串
	 * @return
	 */
	public String toArrayString() {
		Gson gson = new Gson();
		// Wraps this instance in a new list so the output is an array. For example, ext jpg and
		// seq 1 give [{"ext":"jpg","seq":1}], which parseJsonArray reads back into a one-element
		// list.
		ArrayList<UploadFileDescs> list = new ArrayList<UploadFileDescs>();
		list.add(this);
		String result = gson.toJson(list);
		return result;
	}
	
	

}
