/*
 * Full detail record of one project. It is Serializable so instances can go through Java object
 * serialization, and it has a hand-written toString for debug output.
 */
package com.galdefen.chinaidea.bean;

import java.io.Serializable;

public class ProjectDetailBean implements Serializable {
	
	public String projectId;
	public String uid;
	public String video;
	public String voice;
	public String logo;
	public String countryId;
	public String provinceId;
	public String cityId;
	public String universityId;
	public String createTime;// 项目创建时间
	public String updateTime;// 项目更新时间
	public String publishTime;// 项目发布时间
	public String reviewTime;
	/**
	 * The Boolean fields may be null as well as true or false, so unboxing them without a check
	 * throws NullPointerException.
	 */
	public Boolean status;
	public Boolean review;
	public String reviewFailureCause;
	public String name;
	public String desc;

	public String industryCategoryId;
	public String role;// 擅长角色
	public String purpose;
	
	public String painspot;
	public String benefit;// 商业模式
	public String advantage;
	public String vision;
	/**
	 * The four counters are primitives and start at 0 on a new instance.
	 */
	public int likeCount;
	public int shareCount;
	public int collectCount;
	public int readCount;
	public Boolean liked;
	public Boolean collected;
	public Boolean reviewResult;

	@Override
	public String toString() {
		// Builds the text by plain concatenation, so null fields print as the word null. It covers
		// each field declared above except reviewResult, so that value never appears in this
		// output.
		return "ProjectDetailBean [projectId=" + projectId + ", uid=" + uid
				+ ", video=" + video + ", voice=" + voice + ", logo=" + logo
				+ ", countryId=" + countryId + ", provinceId=" + provinceId
				+ ", cityId=" + cityId + ", universityId=" + universityId
				+ ", createTime=" + createTime + ", updateTime=" + updateTime
				+ ", publishTime=" + publishTime + ", reviewTime=" + reviewTime
				+ ", status=" + status + ", review=" + review
				+ ", reviewFailureCause=" + reviewFailureCause + ", name="
				+ name + ", desc=" + desc + ", industryCategoryId="
				+ industryCategoryId + ", role=" + role + ", purpose="
				+ purpose + ", painspot=" + painspot + ", benefit=" + benefit
				+ ", advantage=" + advantage + ", vision=" + vision
				+ ", likeCount=" + likeCount + ", shareCount=" + shareCount
				+ ", collectCount=" + collectCount + ", readCount=" + readCount
				+ ", liked=" + liked + ", collected=" + collected + "]";
	}

}
