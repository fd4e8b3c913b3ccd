/*
 * User profile record with Gson conversion. Scalar fields map to same-named JSON keys, and
 * educations is parsed as a list through its generic type.
 */
package com.galdefen.chinaidea.bean;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class UserInfor{
	public String uid;
	public String countryCode;
	public String mobile;
	public String email;
	public String name;
	public String nick;
	public String countryId;
	public String provinceId;
	public String cityId;
	public String signupTime;
	/**
	 * birthday is a Long read from a JSON number, while signupTime stays a string as received.
	 */
	public Long birthday;
	public String genderId;
	public String address;
	public String zipCode;
	public String qq;
	public String wechat;
	public String microblog;
	public String signature;
	public String descs;
	public String avatar;
	public String authod;
	public ArrayList<Educations> educations;//	教育经历
	public Boolean isMsg;// 是否接受消息
	public Boolean isMsgDetail;//是否显示消息细节
	public Boolean isBell;//是否响铃
	public Boolean isVibrate;//是否震动
	/**
	 * An Android Bitmap that is not transient, so Gson reflects over it when reading and writing
	 * JSON, like the other fields.
	 */
	public Bitmap logo;
	
	
	/**
	 * 把字符串解析成对象
	 *
	 * @param json
	 * @return
	 */
	public static UserInfor parseJson(String json) {
		Gson gson = new Gson();
		// Gson returns null for null or empty input and throws JsonSyntaxException for malformed
		// JSON.
		UserInfor mUserInfor = gson.fromJson(json, UserInfor.class);
		return mUserInfor;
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
	public static ArrayList<UserInfor> parseJsonArray(String json){
		Gson gson = new Gson();
		ArrayList<UserInfor> list = gson.fromJson(json, new TypeToken<ArrayList<UserInfor>>(){}.getType());
		return list;
	}
	
}
