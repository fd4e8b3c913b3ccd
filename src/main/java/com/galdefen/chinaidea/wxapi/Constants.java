/*
 * Holds the WeChat app ID, merchant number and API key as static string constants.
 */
package com.galdefen.chinaidea.wxapi;

public class Constants {
    // 自己应用的APP_ID
    public static final String APP_ID = "YOUR_WEIXIN_APP_ID";
    //申请的商户号
    public static final String MCH_ID = "YOUR_MCH_ID";
    //API密钥
    public static final String API_KEY = "YOUR_API_KEY";
}
