package com.galdefen.chinaidea.net;

/**
 * A class for containing Api paths.
 */
public class APIPath {
	/**
	 * Startup Initialization
	 */
	public static final String API_INIT_START_UP="/Init/Startup";
	/**
	 * Get UniverSity List
	 */
	public static final String API_DATADICT_UNIVERSITY_LIST = "/Datadict/University/List";
	/**
	 * Get Upload Token
	 */
	public static final String API_UPLOAD_TOKEN = "/Upload/Token";
	
	/**
	 * Set User Location
	 */
	public static final String API_USER_SETTING_LOCATION = "/User/Setting/Location";	
	
	/**
	 * Set User's Avatar
	 */
	public static final String API_USER_SETTING_AVATAR = "/User/Setting/Avatar";
	
	/**
	 * Set User's Gender
	 */
	public static final String API_USER_SETTING_GENDER = "/User/Setting/Gender";
	
	/**
	 * Set User's Education
	 */
	public static final String API_USER_EDUCATION_SET = "/User/Education/Set";
	
	/**
	 * Apply Expert
	 */
	public static final String API_USER_EXPERT_APPLY="/User/Expert/Apply";
	
	/**
	 * Create Project
	 */
	public static final String API_PROJECT_CREATE="/Project/Create";
	
	/**
	 * Update Project
	 */
	public static final String API_PROJECT_UPDATE="/Project/Update";
	
	/**
	 * Create Project And Publish
	 */
	public static final String API_PROJECT_CREATEPUBLISH="/Project/CreatePublish";
	
	/**
	 * Update Project And Publish
	 */
	public static final String API_PROJECT_UPDATE_PUBLISH="/Project/UpdatePublish";
	/**
	 * Get Industry Category
	 */
	public static final String API_DATADICT_CATEGORY_LIST="/Datadict/IndustryCategory/List";
	/**
	 * 获取地理位置搜索列表
	 */
	public static final String API_DATADICT_LOCATION = "/Datadict/Location";
	/**
	 * 获取证书类型列表
	 */
	public static final String API_DATADICT_CERTTYPE_LIST = "/Datadict/CertType/List";
	/**
	 * 获取性别信息列表
	 */
	public static final String API_DATADICT_GENDER_LIST = "/Datadict/Gender/List";
	/**
	 * 获取专家认证详情信息
	 */
	public static final String API_USER_EXPERT_DETAIL = "/User/Expert/Detail";
}
