/*
 * Project entry with primitive numbers and flags, so a missing key reads as 0 or false, the same
 * as a real 0 or false.
 */
package com.galdefen.chinaidea.bean;

public class UnversityBean {

	public String projectId;
	public String logo;
	public String video;
	public String voice;
	public String projectName;
	public int industryCategoryId;
	public int shareCount;
	public int likeCount;
	public String countryId;
	public String provinceId;
	public String cityId;
	public String time;
	public int universityId;
	public boolean liked;
    
	


}
