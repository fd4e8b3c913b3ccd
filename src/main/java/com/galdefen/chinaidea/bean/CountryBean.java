/*
 * Plain country fields like Country, but with no provinces and with a primitive enable flag.
 */
package com.galdefen.chinaidea.bean;

/**
 * 国家基本单项
 * @Description: 国家基本单项
 */
public class CountryBean{
	
	public String countryCode;	

	public String countryId;	

	public String chineseName;	

	public String englishName;	

	public boolean enable;
}
