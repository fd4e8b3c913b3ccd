package com.galdefen.chinaidea.bean;

public class SubmitBean {

	/**
	 * Primitive codes default to 0 when the key is missing from the response.
	 */
	public int status;
	public int code;
	public String token;

}
