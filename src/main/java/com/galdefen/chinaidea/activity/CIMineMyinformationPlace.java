/*
 * Lets the user pick a country, province and city from a three-column picker built from stored
 * place data, shows the chosen names in one text view, and posts the chosen ids to the location
 * setting endpoint. onCreate creates the id lists before initCityPickerView runs. The picker's
 * select listener fills those lists, and submitData later reads them. The confirm button queues
 * the request, saves the shown text under "city" in preferences, then opens CIMineMyInformation
 * and finishes right away. isShow keeps the picker from being shown a second time while it is
 * open.
 */
package com.galdefen.chinaidea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.bigkoo.pickerview.OptionsPickerView;
import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.VolleyManager.ApiParams;
import com.galdefen.chinaidea.base.CIApplication;
import com.galdefen.chinaidea.bean.Country;
import com.galdefen.chinaidea.utils.CISPUtlis;
import com.galdefen.chinaidea.utils.InformationStoreUtils;
import com.galdefen.chinaidea.utils.utils.ResponseData;
import com.galdefen.chinaidea.utils.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class CIMineMyinformationPlace extends BaseActivity implements OnClickListener {
	private ImageView my_iv_fanhui;
	private TextView my_information_place_enter;
	private TextView province;
	private TextView city;
	private TextView counrty;
	private LinearLayout ll_select;
	private EditText changeplace;
	boolean isCountryShow = false;
	boolean isProvinceShow = false;
	boolean isCityShow = false;
	boolean hasRequestNet = false;
	private PopupWindow provincePopupWindow;
	private PopupWindow cityPopupWindow;
	private PopupWindow countryPopupWindow;
	private ArrayList<String> provinceList;
	private ArrayList<String> provinceToCityList;
	private ArrayList<String> cityList;
	private ArrayList<String> provinceIdList;
	private ArrayList<String> provinceToCityIdList;
	private ArrayList<String> cityIdList;
	private ArrayList<String> countryIdList;
	private HashMap<String, String> hashMap;
	private ListView lv_pop;
	private ArrayList<String> nameList;
	public static String provinceId;
	private ArrayList<String> localList;
	private ArrayList<Integer> positionList;
	private ArrayList<Integer> positionList2;
	private String submitId;
	public static String countryId;
	
	private boolean isShow = false;
	/**
	 * The picker data is kept in parallel lists indexed like countryArray: countryArrayString[i]
	 * is the name of country i, provinceArrayString[i][j] is its j-th province and
	 * cityArrayString[i][j][k] is that province's k-th city. Because of this, the three picker
	 * indices map straight back to the Country objects and their ids.
	 */
	private ArrayList<String> countryArrayString=new ArrayList<String>();
	private ArrayList<Country> countryArray=new ArrayList<Country>();
	private ArrayList<ArrayList<String>> provinceArrayString=new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<ArrayList<String>>> cityArrayString=new ArrayList<ArrayList<ArrayList<String>>>();
	private OptionsPickerView mCityPickerView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_information_place);
		nameList = new ArrayList<String>();
		provinceList = new ArrayList<String>();
		provinceIdList = new ArrayList<String>();
		// The id lists must exist before the picker listener or submitData touch them; submitData
		// calls isEmpty on countryIdList even when nothing was picked.
		countryIdList = new ArrayList<String>();
		cityList = new ArrayList<String>();
		cityIdList = new ArrayList<String>();
		positionList2 = new ArrayList<Integer>();
		localList = new ArrayList<String>();
		localList.add("北京");
		findById();
		setClickEvent();
		initCityPickerView();
	}
	
	//新建城市选择控件
		private void initCityPickerView(){
					
			// The country, province and city tree comes from stored JSON rather than from a
			// network request, so the picker is ready as soon as onCreate finishes.
			countryArray.addAll(Country.parseJsonArray(InformationStoreUtils.getCity()));
			for(int i=0;i<countryArray.size();i++) {
				countryArrayString.add(countryArray.get(i).chineseName );
			    ArrayList<String> countryProvinceArray = new ArrayList<String>();
				ArrayList<ArrayList<String>> countryProvinceCityArray = new ArrayList<ArrayList<String>>();
				for(int j=0;j<countryArray.get(i).provinces.size();j++) {
					countryProvinceArray.add(countryArray.get(i).provinces.get(j).provinceName);
					ArrayList<String> provinceCityArray = new ArrayList<String>();
					for(int c=0;c<countryArray.get(i).provinces.get(j).cities.size();c++){
						provinceCityArray.add(countryArray.get(i).provinces.get(j).cities.get(c).cityName);
					}
					countryProvinceCityArray.add(provinceCityArray);
				}
				// A country with no provinces still gets one column entry at each level, so every
				// country index has a province list and a city list. For example, zero provinces
				// yields ["无此省份"] and [["无此城市"]].
				if(countryProvinceCityArray.size()==0) {
					ArrayList<String> arrayList = new ArrayList<String>();
					arrayList.add("无此城市");
					countryProvinceCityArray.add(arrayList);
				}
				cityArrayString.add(countryProvinceCityArray);
				if(countryProvinceArray.size()==0) {
					countryProvinceArray.add("无此省份");
				}
				provinceArrayString.add(countryProvinceArray);
			}
			mCityPickerView = new OptionsPickerView<>(this);
			mCityPickerView.setTitle("选择地区");
			// The three lists must stay aligned by index, including the placeholder entries, or
			// the nested get calls in the select listener can go out of range.
			mCityPickerView.setPicker(countryArrayString, provinceArrayString, cityArrayString, true);
			mCityPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
				
				@Override
				public void onOptionsSelect(int options1, int option2, int options3) {
					// The names are joined with no separator, such as country + province + city. A
					// country without provinces shows its name followed by the two placeholder
					// strings.
					city.setText(countryArrayString.get(options1)+provinceArrayString.get(options1).get(option2)+cityArrayString.get(options1).get(option2).get(options3));
					// The ids of the chosen place, "" where the country has no provinces.
					Country country = countryArray.get(options1);
					// With no provinces, the list has size 0 and option2 is 0 for the placeholder,
					// so hasProvince is false and the get calls below are skipped.
					boolean hasProvince = country.provinces.size() > option2;
					// Clearing first keeps exactly one id in each list, the latest choice, which
					// submitData reads at index 0.
					countryIdList.clear();
					provinceIdList.clear();
					cityIdList.clear();
					countryIdList.add(country.countryId);
					provinceIdList.add(hasProvince ? country.provinces.get(option2).provinceId : "");
					cityIdList.add(hasProvince ? country.provinces.get(option2).cities.get(options3).cityId : "");
					isShow = false;
				}
			});
			mCityPickerView.setOnCancleSelectListener(new OptionsPickerView.OnCancleSelectListener() {

				@Override
				public void onCancle() {
					// Cancelling must also reset the flag, or later taps on the city view would
					// never reopen the picker.
					isShow = false;
				}
			});
		}

	private void setClickEvent() {
		my_iv_fanhui.setOnClickListener(this);
		my_information_place_enter.setOnClickListener(this);
		city.setOnClickListener(this);
	}

	private void findById() {
		my_iv_fanhui = (ImageView) findViewById(R.id.my_iv_fanhui);
		my_information_place_enter = (TextView) findViewById(R.id.my_information_place_enter);
		city = (TextView) findViewById(R.id.tv_city);
		ll_select = (LinearLayout) findViewById(R.id.ll_select);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_iv_fanhui:
			finish();
			break;
		case R.id.my_information_place_enter:
			// The request is only queued here. The screen moves on without waiting, and the saved
			// "city" text is whatever the view shows, which may be the layout's initial text if
			// nothing was picked.
			submitData();
			CISPUtlis.putString(getApplicationContext(), "city", city.getText()
					.toString());
			Intent intentT = new Intent(getApplicationContext(),
					CIMineMyInformation.class);
			startActivity(intentT);
			finish();
			break;
		case R.id.tv_city:
			// isShow is set in showZonePop and cleared when the picker is confirmed or cancelled.
			if (!isShow) {
				showZonePop();
			}
			break;
		}
	}

	private void showZonePop() {
		isShow = true;
		mCityPickerView.show();
	}

	/**
	 * Sends the ids of the place chosen in the picker. With nothing chosen, posts
	 * CN/BEIJING/BEIJING.
	 */
	private void submitData() {
		ApiParams apiParams = new ApiParams();
		// All three lists are filled together in the select listener, so a non-empty country list
		// means each of the others has an element at index 0.
		if (!countryIdList.isEmpty()) {
			apiParams.with("countryId", countryIdList.get(0));
			apiParams.with("provinceId", provinceIdList.get(0));
			apiParams.with("cityId", cityIdList.get(0));
		} else {
			apiParams.with("countryId", "CN");
			apiParams.with("provinceId", "BEIJING");
			apiParams.with("cityId", "BEIJING");
		}

		addRequest(new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				ResponseData responseData = ResponseData.parseJson(response);
				if(!responseData.ResultOK){
					Utility.showToast(CIApplication.getInstanceContext(), responseData.Message, Toast.LENGTH_SHORT);
				}

			}

			@Override
			public void onLoadingTotal(int total, int progress) {

			}

			@Override
			public void onError(String error) {
				Utility.showToast(CIApplication.getInstanceContext(), error, Toast.LENGTH_SHORT);
			}
		}, "/User/Setting/Location", apiParams);
	}

}
