/*
 * Lists the stored country entries and, on a tap, returns that entry's dialling code and Chinese
 * name to the caller before closing; the back button closes without a result.
 */
package com.galdefen.chinaidea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.adapter.CountryAdapter;
import com.galdefen.chinaidea.bean.Country;
import com.galdefen.chinaidea.utils.InformationStoreUtils;

import java.util.ArrayList;

/**
 * 选择国家和地区: answers RESULT_OK with the dialling code under "code" and the name under "country".
 */
public class CICountryCode extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title bar has to be dropped before any content is set, so this call comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_country_code);
		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The same list backs both the adapter and the click handler, so a row position indexes
		// the tapped country directly; it is final so the listener can read it.
		final ArrayList<Country> countries = Country.parseJsonArray(InformationStoreUtils.getCity());
		CountryAdapter adapter = new CountryAdapter(this, 1);
		adapter.setmCountryArray(countries);
		ListView lvCountry = (ListView) findViewById(R.id.lvCountry);
		lvCountry.setAdapter(adapter);
		lvCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("code", countries.get(position).countryCode);
				intent.putExtra("country", countries.get(position).chineseName);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
