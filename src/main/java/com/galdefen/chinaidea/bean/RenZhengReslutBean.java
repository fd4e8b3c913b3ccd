/*
 * Response carrying a token, status and code, the role flags, and three counters.
 */
package com.galdefen.chinaidea.bean;

public class RenZhengReslutBean {

	public String token;
	public int status;
	public int code;
	public RenzhengBean roles;
	public int likeCount;
	public int shareCount;
	public int collectCount;
	
	
}
