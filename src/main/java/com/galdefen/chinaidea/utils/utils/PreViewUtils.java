/*
 * Builds three option pickers, for region, industry category and school, over lists parsed from
 * InformationStoreUtils into static fields, and reports each pick to a listener the caller
 * supplies. The constructor runs initData before building the pickers, because each picker is
 * handed those static lists when it is created. School picks come back with type 0 and category
 * picks with type 1, and cancelling any picker calls onCancleListener.cancel. The static lists are
 * shared by every instance and filled only while empty, so later instances reuse the first load.
 */
package com.galdefen.chinaidea.utils.utils;

import android.app.Activity;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.OptionsPickerView.OnCancleSelectListener;
import com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener;
import com.galdefen.chinaidea.bean.Category;
import com.galdefen.chinaidea.bean.Country;
import com.galdefen.chinaidea.bean.University;
import com.galdefen.chinaidea.utils.InformationStoreUtils;

import java.util.ArrayList;

public class PreViewUtils {

	private OptionsPickerView mCityPickerView;
	private OptionsPickerView pvUniversity;
	private OptionsPickerView pvCategory;
	private Activity mActivity;
	private onPreViewListener mOnPreViewListener;
	private final onCancleListener mOnCancleListener;
	/**
	 * Parallel to mUniversityName by index: the name shown at position i belongs to
	 * mUniversity.get(i), which is how the school listener finds the id.
	 */
	private static ArrayList<University> mUniversity = new ArrayList<University>();
	/**
	 * Parallel to mArrayCategory by index, so a picked row maps back to its Category object.
	 */
	public static ArrayList<Category> arrayCategory = new ArrayList<>();
	private static ArrayList<String> mUniversityName = new ArrayList<String>();
	private static ArrayList<String> mArrayCategory = new ArrayList<>();


	/**
	 * Display names for the three-column region picker: countryArrayString[i] names country i,
	 * provinceArrayString[i][j] its province j, and cityArrayString[i][j][c] that province's city
	 * c.
	 */
	private static ArrayList<String> countryArrayString = new ArrayList<String>();
	private static ArrayList<Country> countryArray = new ArrayList<Country>();
	private static ArrayList<ArrayList<String>> provinceArrayString = new ArrayList<ArrayList<String>>();
	private static ArrayList<ArrayList<ArrayList<String>>> cityArrayString = new ArrayList<ArrayList<ArrayList<String>>>();

	private String separator="";

	/**
	 * Order matters here: initData fills the static lists before the init*PickerView calls pass
	 * them to setPicker.
	 */
	public PreViewUtils(final Activity mActivity,onPreViewListener activityListener,onCancleListener mOnCancleListener) {
		super();
		this.mActivity = mActivity;
		this.mOnPreViewListener = activityListener;
		this.mOnCancleListener = mOnCancleListener;
		initData();
		initCategoryPickerView();
		initCityPickerView();
		initUniversityPickerView();
	}

	public PreViewUtils(final Activity mActivity,onPreViewListener activityListener,String separator,onCancleListener mOnCancleListener) {
		this(mActivity,activityListener,mOnCancleListener);
		// This is assigned after the pickers exist, but the region listener reads separator only when
		// a pick is made, so the separator still applies; with the default "" the three names are
		// joined directly.
		this.separator = separator;
	}

	private void initCategoryPickerView() {
		pvCategory = new OptionsPickerView<String>(mActivity);
		pvCategory.setTitle("选择行业");
		pvCategory .setPicker(mArrayCategory);
		pvCategory.setCyclic(false);
		pvCategory .setOnoptionsSelectListener(new OnOptionsSelectListener() {

			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				// The "不限行业" row stands for no category filter, so it is reported through
				// onPreviewBackEmpty(1) instead of with an id.
				if(mArrayCategory.get(options1).equals("不限行业")){
					mOnPreViewListener.onPreviewBackEmpty(1);
				}else{
					mOnPreViewListener.onPreviewBack(mArrayCategory .get(options1), arrayCategory.get(options1).categoryId,1);
				}
			}
		});
		pvCategory.setOnCancleSelectListener(new OnCancleSelectListener() {
			@Override
			public void onCancle() {
				mOnCancleListener.cancel();
			}
		});
	}

	/**初始化界面加载所需数据 */
	public static void initData() {
		// Names of seven or more characters are cut to their first six plus "..", so an
		// 8-character name "ABCDEFGH" shows as "ABCDEF..", while a 6-character name is kept whole.
		if(countryArray == null || countryArray.size()<=0){
			countryArray.addAll(Country.parseJsonArray(InformationStoreUtils.getCity()));
			for (int i = 0; i < countryArray.size(); i++) {
				if(countryArray.get(i).chineseName.length()<7){
					countryArrayString.add(countryArray.get(i).chineseName);
				}else{
					countryArrayString.add(countryArray.get(i).chineseName.substring(0,6) + "..");
				}
				ArrayList<String> countryProvinceArray = new ArrayList<String>();
				ArrayList<ArrayList<String>> countryProvinceCityArray = new ArrayList<ArrayList<String>>();
				for (int j = 0; j < countryArray.get(i).provinces.size(); j++) {
					if(countryArray.get(i).provinces.get(j).provinceName.length()<7){
						countryProvinceArray.add(countryArray.get(i).provinces.get(j).provinceName);
					}else{
						countryProvinceArray.add(countryArray.get(i).provinces.get(j).provinceName.substring(0,6) + "..");
					}
					ArrayList<String> provinceCityArray = new ArrayList<String>();
					for (int c = 0; c < countryArray.get(i).provinces.get(j).cities.size(); c++) {
						if(countryArray.get(i).provinces.get(j).cities.get(c).cityName.length()<7){
							provinceCityArray.add(countryArray.get(i).provinces.get(j).cities.get(c).cityName);
						}else{
							provinceCityArray.add(countryArray.get(i).provinces.get(j).cities.get(c).cityName.substring(0, 6) + "..");
						}
					}
					// A province without cities still gets one "" entry, so the third column has a
					// row at index 0.
					if(provinceCityArray.size() == 0){
						provinceCityArray.add("");
					}
					countryProvinceCityArray.add(provinceCityArray);
				}
				// A country with no provinces gets one "" province holding one "" city, and a
				// province with no cities one "" city, so the linked picker always has an entry at
				// index 0.
				if(countryProvinceCityArray.size() == 0){
					ArrayList<String> arrayList = new ArrayList<String>();
					arrayList.add("");
					countryProvinceCityArray.add(arrayList);
				}
				cityArrayString.add(countryProvinceCityArray);
				if(countryProvinceArray.size() == 0){
					countryProvinceArray.add("");
				}
				provinceArrayString.add(countryProvinceArray);
			}
		}
		// Universities and categories load the same way: once, only when the list is empty, with
		// the name lists built in the same order as the objects.
		if(mUniversity == null || mUniversity.size()<=0){
			mUniversity.addAll(University.parseJsonArray(InformationStoreUtils.getUniversity()));
			for(University all : mUniversity){
				mUniversityName.add(all.universityName);
			}
		}
		if(arrayCategory == null || arrayCategory.size()<=0){
			arrayCategory.addAll(Category.parseJsonArray(InformationStoreUtils.getCategory()));
			for(Category all : arrayCategory){
				mArrayCategory.add(all.categoryName);
			}
		}
	}

	private void initCityPickerView(){
		mCityPickerView = new OptionsPickerView<String>(mActivity);
		mCityPickerView.setTitle("选择地区");
		mCityPickerView.setPicker(countryArrayString, provinceArrayString, cityArrayString, true);
		mCityPickerView.setCyclic(false, false, false);
		mCityPickerView.setOnoptionsSelectListener(new OnOptionsSelectListener() {

			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				// Each id stays "" when the chosen index falls on a filler entry; for a country
				// with no provinces option2 is 0 and provinces.size() is 0, so provinceId stays ""
				// and the size() > 0 test skips the city lookup.
				String countryId = "";
				if(countryArray.size()>options1){
					countryId = countryArray.get(options1).countryId;
				}
				String provinceId = "";
				if(countryArray.get(options1).provinces.size()>option2){
					provinceId = countryArray.get(options1).provinces.get(option2).provinceId;
				}
				String cityId = "";
				if(countryArray.get(options1).provinces.size() >0 && countryArray.get(options1).provinces.get(option2).cities.size() > options3){
					cityId = countryArray.get(options1).provinces.get(option2).cities.get(options3).cityId;
				}
				// The label is joined from the shortened display names, so it can contain ".."
				// even though the ids come from the full objects; with separator "-" a pick shows
				// as country-province-city.
				mOnPreViewListener.onPreviewBack(countryId,provinceId,cityId, countryArrayString.get(options1) + separator + provinceArrayString.get(options1).get(option2) + separator + cityArrayString.get(options1).get(option2).get(options3));
			}
		});
		mCityPickerView.setOnCancleSelectListener(new OnCancleSelectListener() {
			@Override
			public void onCancle() {
				mOnCancleListener.cancel();
			}
		});
	}

	private void initUniversityPickerView() {
		pvUniversity = new OptionsPickerView<String>(mActivity);
		pvUniversity.setTitle("选择学校");
		pvUniversity.setPicker(mUniversityName);
		pvUniversity.setCyclic(false);
		pvUniversity.setOnoptionsSelectListener(new OnOptionsSelectListener() {

			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				// Both the "学校不限" row and an empty name count as no school chosen and are reported
				// as onPreviewBackEmpty(0).
				if(mUniversityName.get(options1).equals("学校不限") || mUniversityName.get(options1).length()<= 0){
					mOnPreViewListener.onPreviewBackEmpty(0);
				}else{
					mOnPreViewListener.onPreviewBack(mUniversityName.get(options1), mUniversity.get(options1).universityId,0);
				}
			}
		});
		pvUniversity.setOnCancleSelectListener(new OnCancleSelectListener() {
			@Override
			public void onCancle() {
				mOnCancleListener.cancel();
			}
		});
	}

	/**
	 * Each show method opens a picker built in the constructor.
	 */
	public void showZonePop() {
		mCityPickerView.show();
	}

	public void showCategoryPop() {
		pvCategory.show();
	}

	public void showSchoolPop() {
		pvUniversity.show();
	}

	/**
	 * Callbacks for results; in the single-column overloads the type argument tells the caller
	 * which picker answered (0 school, 1 category).
	 */
	public interface onPreViewListener{
		public void onPreviewBack(String school,int universityId,int type);
		public void onPreviewBack(String parentId,String childId,String city,String address);
		public void onPreviewBack(String categoryName,String categoryId);
		public void onPreviewBackEmpty(int type);
	}

	public interface onCancleListener{
		public void cancel();
	}

}
