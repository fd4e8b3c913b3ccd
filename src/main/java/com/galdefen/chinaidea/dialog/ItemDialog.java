/*
 * A dialog built entirely in code: a title above a list of the given strings. Tapping a row closes
 * the dialog and passes that row's index in items to the listener.
 */
package com.galdefen.chinaidea.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * A titled list: tapping a row reports its position and closes the dialog.
 */
public class ItemDialog extends Dialog {
	private final String title;
	private final List<String> items;
	private final OnSeclectItemDialog listener;

	public ItemDialog(Context context, String title, List<String> items, OnSeclectItemDialog listener) {
		super(context);
		this.title = title;
		this.items = items;
		this.listener = listener;
		// The title bar must be dropped before any content is set, which happens later in
		// onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		// The background is opaque white and the title text dark grey; the padding is in pixels.
		layout.setBackgroundColor(0xffffffff);
		TextView titleView = new TextView(getContext());
		titleView.setText(title);
		titleView.setTextSize(18);
		titleView.setTextColor(0xff333333);
		titleView.setPadding(30, 30, 30, 30);
		layout.addView(titleView);
		ListView list = new ListView(getContext());
		list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is dismissed before the listener runs, so the listener can show
				// another dialog in its place.
				dismiss();
				listener.onItem(position);
			}
		});
		layout.addView(list);
		setContentView(layout);
	}

	public interface OnSeclectItemDialog {
		void onItem(int position);
	}
}
