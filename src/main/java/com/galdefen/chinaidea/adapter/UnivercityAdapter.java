package com.galdefen.chinaidea.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The school list of UnivercityPopu: CountryAdapter's plain-string rows.
 */
public class UnivercityAdapter extends CountryAdapter {
	public UnivercityAdapter(Context context, List<String> list) {
		super(context, 4);
		setmStringArray(new ArrayList<String>(list));
	}
}
