/*
 * Province-list response holding status, code and a data array of ProvinceBean entries.
 */
package com.galdefen.chinaidea.bean;

import java.util.ArrayList;

public class ProvinceReslutBean {
public int status;
public int code;
public ArrayList<ProvinceBean> data;

/**
 * Non-static inner class, so creating one with new needs an enclosing ProvinceReslutBean.
 */
public class ProvinceBean{
	 public String provinceId;
	 public String provinceName;
	 public String countryId;
	 public boolean enable;
}
}
