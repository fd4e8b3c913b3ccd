/*
 * Holds shared constants; TIME_OUT is the Volley request timeout in milliseconds that
 * RequestManager passes to its retry policy.
 */
package com.galdefen.chinaidea.VolleyManager;

public class Constant {
    public static final boolean ISDEBUG        = true;
    public static final int INIT_INTERGER        = -10000;
    public static final int TIME_OUT             = 5000;
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";//微信APP ID
}
