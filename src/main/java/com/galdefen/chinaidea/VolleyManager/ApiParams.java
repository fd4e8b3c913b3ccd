/*
 * Collects request parameters in two places, the map itself and the json object, and only json is
 * sent as the POST body by RequestManager. with(String, String) writes to both, while with(String,
 * Object) writes only to json. AddSign adds the fixed app id and key, plus the token when one is
 * non-empty, and RequestManager calls it just before sending.
 */
package com.galdefen.chinaidea.VolleyManager;

import com.galdefen.chinaidea.utils.CISPUtlis;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiParams extends HashMap<String, String> {

    public static final String ZC_APP_ID = "YOUR_APP_ID";
    public static final String ZC_APP_KEY = "YOUR_APP_KEY";

    private static final long serialVersionUID = 8112047472727256876L;

    public JSONObject json = new JSONObject();

    /**
     * 添加参数
     */
    public ApiParams with(String key, String value) {
        put(key, value);
        try {
            json.put(key, value);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;

    }
    /**
     * 添加参数
     */
    public ApiParams with(String key, Object value) {
        // Only json receives an Object value, so the map view never sees keys added this way.
        try {
            json.put(key, value);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;

    }
    /**
     * 添加统一不变参数
     */
    public ApiParams AddSign() {

        try {
            json.put("appId", ZC_APP_ID);
            json.put("appKey", ZC_APP_KEY);
            if(CISPUtlis.getTokenString() != null && CISPUtlis.getTokenString().length() > 0){
                json.put("token", CISPUtlis.getTokenString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }


}
