/*
 * Keeps five reference lists (locations, universities, industry categories, genders and
 * certificate types) as static lookup tables, and keeps the saved copies of those lists in step
 * with the server. Each get method reads the saved JSON under its "location_*_json" key, falls
 * back to a bundled raw resource when nothing is saved, and returns the envelope's "data" member.
 * The init methods parse that text once into the static maps or list. postOnlineVersion compares
 * the server's per-list versions with the saved "startup" record and starts a postDown download
 * for each list that changed. Each finished download stores the new response and advances only its
 * own versions. Because each init method returns early once its table is filled, a list downloaded
 * later in the same process does not replace a table that is already built.
 */
package com.galdefen.chinaidea.utils;

import android.widget.Toast;

import com.android.volley.Response;
import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.VolleyManager.ApiParams;
import com.galdefen.chinaidea.VolleyManager.RequestManager;
import com.galdefen.chinaidea.base.CIApplication;
import com.galdefen.chinaidea.bean.AppDataDict;
import com.galdefen.chinaidea.bean.AppInitStartup;
import com.galdefen.chinaidea.bean.Category;
import com.galdefen.chinaidea.bean.Cert;
import com.galdefen.chinaidea.bean.Country;
import com.galdefen.chinaidea.bean.Gender;
import com.galdefen.chinaidea.bean.University;
import com.galdefen.chinaidea.net.APIPath;
import com.galdefen.chinaidea.utils.utils.ResponseData;
import com.galdefen.chinaidea.utils.utils.Utility;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationStoreUtils {
	/**
	 * These tables are shared by the whole app and stay null until their init method runs. Keys
	 * are ids and values are display names. cityhashMap, countryHashMap and provincesHashMap are
	 * filled together by initCityMap.
	 */
	public static HashMap<String, String> cityhashMap = null;
	public static HashMap<Integer, String> categoryhashMap = null;
	public static HashMap<String, String> genderhashMap  = null;
	public static HashMap<Integer, String> universityHashMap = null;
	public static HashMap<String, String> countryHashMap = null;
	public static HashMap<String, String> provincesHashMap = null;
	/**
	 * Holds the parsed Cert objects in the order getCert() lists them, filled by initCertList.
	 */
	public static ArrayList<Cert> mCertList = null;

	/**
	 * Parses the certificate list only once per process. A list that already exists and is
	 * non-empty is kept as it is, so later calls cost nothing and ignore any newer saved JSON.
	 */
	public static void initCertList() {
		if (null != mCertList) {
			if (mCertList.size() > 0) {
				return;
			}
			// A list that exists but is empty falls through and is rebuilt, so a load that
			// produced no entries is tried again on the next call.
			mCertList.clear();
		}
		mCertList = new ArrayList<>();
		mCertList.addAll(Cert.parseJsonArray(getCert()));
	}
	
	/***********************************************************
	 * @use    (初始化分类)
	 **********************************************************/
	public static void initCategory(){
		// Uses the same build-once rule as initCertList: a non-empty map returns at once, and an
		// empty or missing one is rebuilt from getCategory().
		if(null != categoryhashMap){
			if(categoryhashMap.size() > 0){
				return;
			}
			categoryhashMap.clear();
		}
		categoryhashMap = new HashMap<>();
		ArrayList<Category> arrayCategory = new ArrayList<>();
		arrayCategory.addAll(Category.parseJsonArray(getCategory()));
		// Each category becomes one id-to-name entry. If an id repeats, the later entry wins; for
		// example, two entries with id 3, "A" then "B", leave 3 mapped to "B".
		for(int i=0;i<arrayCategory.size();i++){
			categoryhashMap.put(arrayCategory.get(i).categoryId, arrayCategory.get(i).categoryName);
		}
	}
	
	/***********************************************************
	 * @category (大学)
	 * @assignment (映射成map)
	 * @use    (初始化大学列表)
	 **********************************************************/
	public static void initUniversity(){
		// Uses the same build-once rule, fed by getUniversity(), with Integer university ids as
		// keys.
		if(null != universityHashMap){
			if(universityHashMap.size() > 0){
				return;
			}
			universityHashMap.clear();
		}
		universityHashMap = new HashMap<>();
		ArrayList<University> arrayList = new ArrayList<>();
		arrayList.addAll(University.parseJsonArray(getUniversity()));
		// If a university id repeats, the last name read for it overwrites the earlier ones.
		for(int i= 0;i<arrayList.size();i++){
			universityHashMap.put(arrayList.get(i).universityId, arrayList.get(i).universityName);
		}
	}
	
	/***********************************************************
	 * @category (性别)
	 * @assignment (映射成map)
	 * @use    (初始化性别)
	 **********************************************************/
	public static void initGender(){
		// Uses the same build-once rule, fed by getGender(), but the keys are String ids rather
		// than integers.
		if(null != genderhashMap){
			if(genderhashMap.size() > 0){
				return;
			}
			genderhashMap.clear();
		}
		genderhashMap = new HashMap<>();
		ArrayList<Gender> arrayGender = new ArrayList<>();
		arrayGender.addAll(Gender.parseJsonArray(getGender()));
		for(int i=0;i<arrayGender.size();i++){
			genderhashMap.put(arrayGender.get(i).genderId, arrayGender.get(i).genderName);
		}
	}
	
	/***********************************************************
	 * @category (城市)
	 * @assignment (映射成map)
	 * @use    (初始化地址列表)
	 **********************************************************/
	public static void initCityMap(){
		// Unlike the other init methods, this rebuilds only when at least one of the three maps is
		// null. Three existing but empty maps are not reloaded. All three are replaced together so
		// that they always come from the same parse.
		if(null == cityhashMap || null == countryHashMap || null == provincesHashMap){
			// The old maps are emptied before new ones are assigned, so any caller still holding a
			// reference to an old map sees it become empty.
			if(null != cityhashMap){cityhashMap.clear();}
			if(null != countryHashMap){countryHashMap.clear();}
			if(null != provincesHashMap){provincesHashMap.clear();}
			cityhashMap = new HashMap<>();
			countryHashMap = new HashMap<>();
			provincesHashMap = new HashMap<>();
			
			ArrayList<Country> arrayCountry = new ArrayList<>();
			arrayCountry.addAll(Country.parseJsonArray(getCity()));
			// Walks country, then its provinces, then each province's cities, and flattens each
			// level into its own map. The country map stores chineseName. A city id that appears
			// under two provinces keeps the name from the last province visited.
			for(int i = 0; i < arrayCountry.size();i++){
				countryHashMap.put(arrayCountry.get(i).countryId, arrayCountry.get(i).chineseName);
				for(int j = 0;j < arrayCountry.get(i).provinces.size();j++){
					provincesHashMap.put(arrayCountry.get(i).provinces.get(j).provinceId, arrayCountry.get(i).provinces.get(j).provinceName);
					for(int d = 0;d < arrayCountry.get(i).provinces.get(j).cities.size();d++){
						cityhashMap.put(arrayCountry.get(i).provinces.get(j).cities.get(d).cityId, arrayCountry.get(i).provinces.get(j).cities.get(d).cityName);
					}
				}
			}
		}
	}
		
	/***********************************************************
	 * @category (城市)
	 * @assignment (获得城市列表json)
	 **********************************************************/
	public static String getCity(){
		// A saved copy, written by postDownCityJson, takes priority over the raw resource. Only a
		// missing key, which returns null, triggers the fallback.
		String sCity = CISPUtlis.getString(CIApplication.getInstanceContext(), "location_city_json",null);
		if (null == sCity) {
			InputStream city = CIApplication.getInstanceContext().getResources()
					.openRawResource(R.raw.city);
			try {
				// If reading the resource throws, the exception is only printed and sCity keeps
				// its earlier value.
				sCity = StringHelper.readText(city);
				city.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Both the saved copy and the resource hold the whole response envelope.
		// JSONObject.getString coerces the "data" value to text, so an array comes back as its
		// JSON text, ready for Country.parseJsonArray. If parsing fails, the unchanged string is
		// returned.
		try {
			JSONObject scityObject = new JSONObject(sCity);
			sCity = scityObject.getString("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sCity;
	}
		
	/***********************************************************
	 * @category (性别)
	 * @assignment (获得性别列表json)
	 **********************************************************/
	public static String getGender(){
		// Uses the same fallback as getCity, reading the "location_gender_json" key written by
		// postDownGenderJson or else R.raw.gender.
		String sgender = CISPUtlis.getString(CIApplication.getInstanceContext(), "location_gender_json",null);
		if (null == sgender) {
			InputStream gender = CIApplication.getInstanceContext().getResources()
					.openRawResource(R.raw.gender);
			try {
				sgender = StringHelper.readText(gender);
				gender.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Unwraps the "data" member. On a JSONException the full string is returned as it was.
		try {
			JSONObject genderObject = new JSONObject(sgender);
			sgender = genderObject.getString("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sgender;
	}
	
	/***********************************************************
	 * @category (分类)
	 * @assignment (获得分类列表json)
	 **********************************************************/
	public static String getCategory(){
		// Uses the same fallback as getCity, reading "location_category_json", written by
		// postDownCategoryJson, or else R.raw.category.
		String scategory = CISPUtlis.getString(CIApplication.getInstanceContext(), "location_category_json",null);
		if (null == scategory) {
			InputStream category = CIApplication.getInstanceContext().getResources()
					.openRawResource(R.raw.category);
			try {
				scategory = StringHelper.readText(category);
				category.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returns the "data" member as text. A parse failure leaves the original string in place.
		try {
			JSONObject categoryObject = new JSONObject(scategory);
			scategory = categoryObject.getString("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return scategory;
	}
	
	/***********************************************************
	 * @category (证书)
	 * @assignment (获得证书列表json)
	 **********************************************************/
	public static String getCert(){
		// Uses the same fallback as getCity, reading "location_cert_json", written by
		// postDownCertJson, or else R.raw.cert.
		String cert = CISPUtlis.getString(CIApplication.getInstanceContext(), "location_cert_json",null);
		if (null == cert) {
			InputStream certStream = CIApplication.getInstanceContext().getResources().openRawResource(R.raw.cert);
			try {
				cert = StringHelper.readText(certStream);
				certStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Unwraps "data" for Cert.parseJsonArray. On a parse failure the unparsed string is
		// returned.
		try {
			JSONObject certObject = new JSONObject(cert);
			cert = certObject.getString("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cert;
	}
		
	/***********************************************************
	 * @category (大学)
	 * @assignment (获得大学列表json)
	 **********************************************************/
	public static String getUniversity(){
		// Uses the same fallback as getCity, reading "location_university_json", written by
		// postDownUniversityJson, or else R.raw.university.
		String sUniversity = CISPUtlis.getString(CIApplication.getInstanceContext(), "location_university_json",null);
		if (null == sUniversity) {
			InputStream university = CIApplication.getInstanceContext().getResources()
					.openRawResource(R.raw.university);
			try {
				sUniversity = StringHelper.readText(university);
				university.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returns the "data" member as text, or the original string if it cannot be parsed.
		try {
			JSONObject universityObject = new JSONObject(sUniversity);
			sUniversity = universityObject.getString("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sUniversity;
	}
	
	/*******************************************************************************************
	 * @category 下载列表
	 * @assignment 更新行业分类列表
	 *****************************************************************************************/
	public static void postDownCategoryJson(final AppInitStartup mAppInitStartup, final AppInitStartup mAppInitStartupNet){
		// mAppInitStartup is the saved record being advanced, and mAppInitStartupNet supplies the
		// server's versions. Neither is changed unless the response reports success.
		final ApiParams apiParams = new ApiParams();
		// On success the whole response is stored, and getCategory() unwraps "data". Only the
		// industry_category version is copied into the saved startup, so that version advances
		// only after its list is saved. A failed download therefore still differs at the next
		// postOnlineVersion and is requested again.
		RequestManager.addApplicationRequest(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				ResponseData mResponseData = ResponseData.parseJson(response);
				if(mResponseData.ResultOK){
					//行业
					CISPUtlis.putString(CIApplication.getInstanceContext(), "location_category_json", response);
					mAppInitStartup.datadict.industry_category = mAppInitStartupNet.datadict.industry_category;
					CISPUtlis.putString(CIApplication.getInstanceContext(), "startup", mAppInitStartup.toString());
				}else{
					// A response that is received but not OK shows the server's message. Neither
					// the list nor the version is saved.
					Utility.showToast(CIApplication.getInstanceContext(), mResponseData.Message, Toast.LENGTH_LONG);
				}
			}
			@Override
			public void onLoadingTotal(int progress, int total) {
			}
			@Override
			public void onError(String error) {
				Utility.showToast(CIApplication.getInstanceContext(), CIApplication.getInstanceContext().getResources().getString(R.string.txt_error_networkerror), Toast.LENGTH_LONG);
			}
		}, APIPath.API_DATADICT_CATEGORY_LIST,apiParams);
	}
	
	/*******************************************************************************************
	 * @category 下载列表
	 * @assignment 更新城市列表
	 *****************************************************************************************/
	public static void postDownCityJson(final AppInitStartup mAppInitStartup, final AppInitStartup mAppInitStartupNet){
		// One location response covers countries, provinces and cities, which is why the three
		// versions advance together in a single save.
		final ApiParams apiParams = new ApiParams();
		RequestManager.addApplicationRequest(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				ResponseData mResponseData = ResponseData.parseJson(response);
				if(mResponseData.ResultOK){
					//城市
					CISPUtlis.putString(CIApplication.getInstanceContext(), "location_city_json", response);
					// mAppInitStartup is the same object handed to every download started by one
					// postOnlineVersion call. Each save therefore writes the versions of all lists
					// finished so far, whichever response arrives first.
					mAppInitStartup.datadict.city = mAppInitStartupNet.datadict.city;
					mAppInitStartup.datadict.country = mAppInitStartupNet.datadict.country;
					mAppInitStartup.datadict.province = mAppInitStartupNet.datadict.province;
					CISPUtlis.putString(CIApplication.getInstanceContext(), "startup", mAppInitStartup.toString());
				}else{
					// On failure the saved city, country and province versions stay old, so the
					// next version check requests this list again.
					Utility.showToast(CIApplication.getInstanceContext(), mResponseData.Message, Toast.LENGTH_LONG);
				}
			}
			@Override
			public void onLoadingTotal(int progress, int total) {
			}
			@Override
			public void onError(String error) {
				// A transport error shows a generic network message and leaves the saved JSON and
				// the versions unchanged.
				Utility.showToast(CIApplication.getInstanceContext(), CIApplication.getInstanceContext().getResources().getString(R.string.txt_error_networkerror), Toast.LENGTH_LONG);
			}
		}, APIPath.API_DATADICT_LOCATION,apiParams);
	}
	
	
	/*******************************************************************************************
	 * @category 下载列表
	 * @assignment  更新大学列表
	 *****************************************************************************************/
	public static void postDownUniversityJson(final AppInitStartup mAppInitStartup, final AppInitStartup mAppInitStartupNet){
		// Downloads the university list and, on success, advances only the university version in
		// the saved startup.
		final ApiParams apiParams = new ApiParams();
		RequestManager.addApplicationRequest(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				ResponseData mResponseData = ResponseData.parseJson(response);
				if(mResponseData.ResultOK){
					//大学
					CISPUtlis.putString(CIApplication.getInstanceContext(), "location_university_json", response);
					mAppInitStartup.datadict.university = mAppInitStartupNet.datadict.university;
					CISPUtlis.putString(CIApplication.getInstanceContext(), "startup", mAppInitStartup.toString());
				}else{
					Utility.showToast(CIApplication.getInstanceContext(), mResponseData.Message, Toast.LENGTH_LONG);
				}
			}
			@Override
			public void onLoadingTotal(int progress, int total) {
			}
			@Override
			public void onError(String error) {
				Utility.showToast(CIApplication.getInstanceContext(), CIApplication.getInstanceContext().getResources().getString(R.string.txt_error_networkerror), Toast.LENGTH_LONG);
			}
		}, APIPath.API_DATADICT_UNIVERSITY_LIST,apiParams);
	}
	
	/*******************************************************************************************
	 * @category 下载列表
	 * @assignment 更新性别列表
	 *****************************************************************************************/
	public static void postDownGenderJson(final AppInitStartup mAppInitStartup, final AppInitStartup mAppInitStartupNet){
		// Downloads the gender list and, on success, advances only the gender version.
		final ApiParams apiParams = new ApiParams();
		RequestManager.addApplicationRequest(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				ResponseData mResponseData = ResponseData.parseJson(response);
				if(mResponseData.ResultOK){
					//性别
					CISPUtlis.putString(CIApplication.getInstanceContext(), "location_gender_json", response);
					mAppInitStartup.datadict.gender = mAppInitStartupNet.datadict.gender;
					CISPUtlis.putString(CIApplication.getInstanceContext(), "startup", mAppInitStartup.toString());
				}else{
					Utility.showToast(CIApplication.getInstanceContext(), mResponseData.Message, Toast.LENGTH_LONG);
				}
			}
			@Override
			public void onLoadingTotal(int progress, int total) {
			}
			@Override
			public void onError(String error) {
				Utility.showToast(CIApplication.getInstanceContext(), CIApplication.getInstanceContext().getResources().getString(R.string.txt_error_networkerror), Toast.LENGTH_LONG);
			}
		}, APIPath.API_DATADICT_GENDER_LIST,apiParams);
	}
	
	/*******************************************************************************************
	 * @category 下载列表
	 * @assignment 更新证书列表
	 *****************************************************************************************/
	public static void postDownCertJson(final AppInitStartup mAppInitStartup, final AppInitStartup mAppInitStartupNet){
		// Downloads the certificate type list and, on success, advances only the cert_type
		// version.
		final ApiParams apiParams = new ApiParams();
		RequestManager.addApplicationRequest(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				ResponseData mResponseData = ResponseData.parseJson(response);
				if(mResponseData.ResultOK){
					//证书
					CISPUtlis.putString(CIApplication.getInstanceContext(), "location_cert_json", response);
					mAppInitStartup.datadict.cert_type = mAppInitStartupNet.datadict.cert_type;
					CISPUtlis.putString(CIApplication.getInstanceContext(), "startup", mAppInitStartup.toString());
				}else{
					Utility.showToast(CIApplication.getInstanceContext(), mResponseData.Message, Toast.LENGTH_LONG);
				}
			}
			@Override
			public void onLoadingTotal(int progress, int total) {
			}
			@Override
			public void onError(String error) {
				Utility.showToast(CIApplication.getInstanceContext(), CIApplication.getInstanceContext().getResources().getString(R.string.txt_error_networkerror), Toast.LENGTH_LONG);
			}
		}, APIPath.API_DATADICT_CERTTYPE_LIST,apiParams);
	}
	
	/*******************************************************************************************
	 * @category 在线更新
	 * @assignment 比对版本，下载有变化的列表
	 *****************************************************************************************/
	public static void postOnlineVersion(){
		// Fetches the startup record that carries one version per reference list. This request
		// drives the download methods above, so it must run before any list can refresh from the
		// server.
		final ApiParams apiParams = new ApiParams();
		RequestManager.addApplicationRequest(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				ResponseData mResponseData = ResponseData.parseJson(response);
				// If the startup response is not OK, nothing is compared and no list is
				// downloaded; only the server's message is shown.
				if(mResponseData.ResultOK){
					//比对版本
					String sStartup = CISPUtlis.getString(CIApplication.getInstanceContext(), "startup", null);
					if(sStartup != null){
						AppInitStartup mAppInitStartup = AppInitStartup.parseJson(sStartup);
						AppInitStartup mAppInitStartupNet = AppInitStartup.parseJson(response);
						//城市
						if(mAppInitStartup.datadict.city != mAppInitStartupNet.datadict.city 
						||  mAppInitStartup.datadict.country != mAppInitStartupNet.datadict.country
						||  mAppInitStartup.datadict.province != mAppInitStartupNet.datadict.province){
							postDownCityJson(mAppInitStartup,mAppInitStartupNet);
						}
						//大学
						if(mAppInitStartup.datadict.university != mAppInitStartupNet.datadict.university){
							postDownUniversityJson(mAppInitStartup,mAppInitStartupNet);
						}
						//行业
						if(mAppInitStartup.datadict.industry_category != mAppInitStartupNet.datadict.industry_category){
							postDownCategoryJson(mAppInitStartup,mAppInitStartupNet);
						}
						//性别
						if(mAppInitStartup.datadict.gender != mAppInitStartupNet.datadict.gender){
							postDownGenderJson(mAppInitStartup,mAppInitStartupNet);
						}
						//证书
						if(mAppInitStartup.datadict.cert_type != mAppInitStartupNet.datadict.cert_type){
							postDownCertJson(mAppInitStartup,mAppInitStartupNet);
						}
					}else{
						// With no saved startup, every list is downloaded from a startup with no
						// versions. Each download saves its own version once its list is stored,
						// so a list that fails is requested again at the next check.
						AppInitStartup mAppInitStartup = AppInitStartup.parseJson(response);
						// The response is parsed twice instead of sharing one object, so that
						// emptying datadict on mAppInitStartup leaves the server versions intact
						// in mAppInitStartupNet.
						AppInitStartup mAppInitStartupNet = AppInitStartup.parseJson(response);
						mAppInitStartup.datadict = new AppDataDict();
						postDownCityJson(mAppInitStartup,mAppInitStartupNet);
						postDownUniversityJson(mAppInitStartup,mAppInitStartupNet);
						postDownCategoryJson(mAppInitStartup,mAppInitStartupNet);
						postDownGenderJson(mAppInitStartup,mAppInitStartupNet);
						postDownCertJson(mAppInitStartup,mAppInitStartupNet);
					}
					
				}else{
					Utility.showToast(CIApplication.getInstanceContext(), mResponseData.Message, Toast.LENGTH_LONG);
				}
			}
			@Override
			public void onLoadingTotal(int progress, int total) {
			}
			@Override
			public void onError(String error) {
				// A failed version check downloads nothing. The next call to postOnlineVersion
				// repeats the whole comparison.
				Utility.showToast(CIApplication.getInstanceContext(), CIApplication.getInstanceContext().getResources().getString(R.string.txt_error_networkerror), Toast.LENGTH_LONG);
			}
		}, APIPath.API_INIT_START_UP,apiParams);
	}
}
