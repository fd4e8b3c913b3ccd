/*
 * Plain field holder with a numeric code and status, profile and contact strings, a token, four
 * boxed flags and a list of inner Education entries; it has no parse or serialize helpers.
 */
package com.galdefen.chinaidea.bean;

import java.util.List;

public class LoginBackBean
{

	public class Education
	{
		public String eduId;	

		public int degreeId;	

		public int universityId;	

		public String major;	

		public String startTime;	

		public String endTime;	

		public String diplomaImage;	

		public String degreeImage;	

	}

	public int code;// 错误代码

	public String address;

	public String avatar;

	public String birthday;

	public String cityId;

	public int countryCode;

	public String countryId;

	public String email;

	public String genderId;

	public String microblog;

	public String mobile;

	public String nick;

	public String qq;

	public String signature;

	public String token;

	public String signupTime;

	public String uid;

	public String wechat;

	public String zipCode;
	
	public int status;

	public Boolean isBell;

	public Boolean isMsg;

	public Boolean isMsgDetail;

	public Boolean isVibrate;
	
	/**
	 * A name-matching mapper such as Gson fills this only from a key spelled exactly "eduction".
	 */
	public List<Education> eduction;

}
