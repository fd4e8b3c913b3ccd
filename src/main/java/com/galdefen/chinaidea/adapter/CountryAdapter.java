/*
 * Feeds one list of names into rows that each hold a single TextView, with the source chosen by
 * the type given when the adapter is built. Type 1 shows each Country's chineseName, 2 each
 * Province's provinceName, 3 each City's cityName and 4 plain strings. Any other type gives zero
 * rows. The list that matches the type has to be set through its setter before the list view asks
 * for the count, since getCount calls size on it.
 */
package com.galdefen.chinaidea.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.bean.City;
import com.galdefen.chinaidea.bean.Country;
import com.galdefen.chinaidea.bean.Province;

import java.util.ArrayList;

public class CountryAdapter extends BaseAdapter {
	private int type = 0;
	private ArrayList<Country> mCountryArray;
	private ArrayList<City> mCityArray;
	private ArrayList<Province> mProvinceArray;
	private ArrayList<String> mStringArray;
	private ViewHolder viewHolder;
	private Context context;

	public void setmCityArray(ArrayList<City> mCityArray) {
		this.mCityArray = mCityArray;
	}

	public void setmProvinceArray(ArrayList<Province> mProvinceArray) {
		this.mProvinceArray = mProvinceArray;
	}

	public void setmStringArray(ArrayList<String> mStringArray) {
		this.mStringArray = mStringArray;
	}

	public void setmCountryArray(ArrayList<Country> mCountryArray) {
		this.mCountryArray = mCountryArray;
	}

	/**
	 * type has no setter, so showing a different source takes a new adapter.
	 */
	public CountryAdapter(Context context, int type) {
		super();
		this.context = context;
		this.type = type;
	}

	@Override
	public int getCount() {

		// Only the list for the current type is read, so the other three lists may stay null.
		if (type == 1) {
			return mCountryArray.size();
		} else if (type == 2) {
			return mProvinceArray.size();
		} else if (type == 3) {
			return mCityArray.size();
		} else if (type == 4) {
			return mStringArray.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return mCountryArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row reuses the holder kept in its tag. The text is then set again on each
		// call for types 1 to 4.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {

			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.tv_pop, null);
			viewHolder.tv_list = (TextView) convertView.findViewById(R.id.tv_list);
			convertView.setTag(viewHolder);

		}
		if (type == 1) {
			viewHolder.tv_list.setText(mCountryArray.get(position).chineseName);
		} else if (type == 2) {
			viewHolder.tv_list.setText(mProvinceArray.get(position).provinceName);
		} else if (type == 3) {
			viewHolder.tv_list.setText(mCityArray.get(position).cityName);
		} else if (type == 4) {
			viewHolder.tv_list.setText(mStringArray.get(position));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tv_list;
	}

}
