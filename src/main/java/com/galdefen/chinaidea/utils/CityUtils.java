/*
 * Keeps a city data JSON string on the device and refreshes it from the server. getCity reads the
 * copy that CISPUtlis holds under location_city_json, falls back to the bundled raw city resource,
 * and returns that JSON's data field. postOnlineVersion fetches the startup response and compares
 * its datadict city, country and province values with the saved startup copy. When they differ, or
 * when no copy was saved, it calls postDownCityJson, which fetches the city JSON and stores it for
 * getCity. Server and network failures are shown to the user as long toasts.
 */
package com.galdefen.chinaidea.utils;

import android.widget.Toast;

import com.android.volley.Response;
import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.VolleyManager.ApiParams;
import com.galdefen.chinaidea.VolleyManager.RequestManager;
import com.galdefen.chinaidea.base.CIApplication;
import com.galdefen.chinaidea.bean.AppInitStartup;
import com.galdefen.chinaidea.net.APIPath;
import com.galdefen.chinaidea.utils.utils.ResponseData;
import com.galdefen.chinaidea.utils.utils.Utility;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CityUtils {
    public static String getCity() {
        String locationCityData;
        locationCityData = CISPUtlis.getString(CIApplication.getInstanceContext(),
                "location_city_json", null);
        // A null value means no downloaded city JSON has been saved yet, so the bundled raw
        // resource is read instead; a read failure is only printed.
        if (locationCityData == null) {
            InputStream cityStream = CIApplication.getInstanceContext()
                    .getResources().openRawResource(R.raw.city);
            try {
                locationCityData = StringHelper.readText(cityStream);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
        // Both sources hold the whole response object, and only its data field is returned; if
        // JSON parsing fails, the text is returned unparsed.
        try {
            locationCityData = (new JSONObject(locationCityData)).getString("data");
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
        return locationCityData;
    }

    //下载城市json
    public static void postDownCityJson() {
        ApiParams mApiParams = new ApiParams();
        RequestManager.addApplicationRequest(new Response.Listener<String>() {

            @Override
            public void onResponse(String mString) {
                ResponseData mResponseData = ResponseData
                        .parseJson(mString);
                // The entire response is saved, not just its data field, because getCity pulls out
                // data on every call.
                if (mResponseData.ResultOK) {
                    CISPUtlis.putString(CIApplication.getInstanceContext(),
                            "location_city_json", mString);
                } else {
                    // A failed result keeps the previously saved city JSON and shows the server's
                    // Message.
                    Utility.showToast(CIApplication.getInstanceContext(),
                            mResponseData.Message, Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onLoadingTotal(int loaded, int total) {
            }

            @Override
            public void onError(String errorString) {
                // Transport errors show the app's generic network-error string; errorString itself
                // is not shown.
                Utility.showToast(CIApplication.getInstanceContext(),
                        CIApplication
                                .getInstanceContext()
                                .getResources()
                                .getString(R.string.txt_error_networkerror), Toast.LENGTH_LONG);

            }
        }, APIPath.API_DATADICT_LOCATION, mApiParams);

    }

    //获取城市版本号
    public static void postOnlineVersion() {
        final ApiParams mApiParams = new ApiParams();
        RequestManager.addApplicationRequest(new Response.Listener<String>() {

            @Override
            public void onResponse(String mString) {
                ResponseData mResponseData = ResponseData
                        .parseJson(mString);

                if (mResponseData.ResultOK) {
                    // The saved startup response is the baseline that the new response is compared
                    // against.
                    String sString = CISPUtlis.getString(CIApplication.getInstanceContext(), "startup", null);
                    if (sString != null) {
                        AppInitStartup mAppInitStartup = AppInitStartup.parseJson(sString);
                        AppInitStartup mAppInitStartupNet = AppInitStartup.parseJson(mString);
                        // A change in any one of the city, country or province values is enough to
                        // trigger a new city download.
                        if (mAppInitStartup.datadict.city != mAppInitStartupNet.datadict.city ||
                                mAppInitStartup.datadict.country != mAppInitStartupNet.datadict.country || mAppInitStartup.datadict.province != mAppInitStartupNet.datadict.province) {
                            postDownCityJson();
                        }
                    } else {
                        // With no baseline saved yet, the response is stored as the baseline and
                        // the city JSON is downloaded at once.
                        CISPUtlis.putString(CIApplication.getInstanceContext(), "startup", mString);
                        postDownCityJson();
                    }
                } else {
                    Utility.showToast(CIApplication.getInstanceContext(),
                            mResponseData.Message, Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onLoadingTotal(int loaded, int total) {
            }

            @Override
            public void onError(String errorString) {
                Utility.showToast(CIApplication.getInstanceContext(),
                        CIApplication
                                .getInstanceContext()
                                .getResources()
                                .getString(R.string.txt_error_networkerror), Toast.LENGTH_LONG);

            }
        }, APIPath.API_INIT_START_UP, mApiParams);

    }

}
