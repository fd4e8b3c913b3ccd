/*
 * A plain data holder for a contest project. It has no methods, so callers set and read its public
 * fields directly.
 */
package com.galdefen.chinaidea.bean;

/**
 * 大赛项目
 */
public class ProjectBean {

	public String projectId;
	public String logo;
	public String video;
	public String voice;
	public String projectName;
	public String industryCategoryId;
	/**
	 * These counters and universityId are primitives, so they read 0 until they are set.
	 */
	public int    shareCount;
	public int    likeCount;
	public String countryId;
	public String provinceId;
	public String cityId;
	public String time;
	public int universityId;

	// 是否发表、
	public boolean status;
	// 是否审批
	public boolean review;
	// 是否通过
	public boolean reviewResult;


}
