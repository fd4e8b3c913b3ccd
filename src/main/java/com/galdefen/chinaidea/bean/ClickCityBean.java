/*
 * Plain field holder mirroring CategaryBean's project fields but with no parse or serialize
 * helpers; it is the element type of ClickCityReslutBean.projects.
 */
package com.galdefen.chinaidea.bean;

public class ClickCityBean{

	public String projectId;	

	public int universityId;	

	public String video;	

	public int shareCount;	

	public String voice;	

	public String projectName;	

	public String countryId;	

	public String cityId;	

	public String time;	

	public int likeCount;	

	public int industryCategoryId;	

	public String logo;	

	public boolean liked;	

	public String provinceId;	
	
}
