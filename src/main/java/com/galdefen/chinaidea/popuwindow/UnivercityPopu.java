/*
 * Full-screen list popup for choosing a university. Tapping a row sends its name to the ChangeText
 * callback, stores the matching id from idList under the key universityId, and closes the popup.
 * list and idList are matched by position.
 */
package com.galdefen.chinaidea.popuwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.adapter.UnivercityAdapter;
import com.galdefen.chinaidea.utils.CISPUtlis;
import com.galdefen.chinaidea.utils.ChangeText;

import java.util.ArrayList;
import java.util.List;

public class UnivercityPopu extends PopupWindow {
	private UnivercityAdapter mAdapter;
	private View contentView;

	/**
	 * idList must have at least as many entries as list, since a row's position indexes both
	 * lists.
	 */
	public UnivercityPopu(final Activity context, final List<String> list,final ChangeText change,
			final ArrayList<Integer> idList) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.univercitydialog, null);
		// Width and height come from the display, so the popup covers the whole screen when shown.
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		int h = context.getWindowManager().getDefaultDisplay().getHeight();

		setContentView(contentView);
		setWidth(w);
		setHeight(h);

		setFocusable(true);
		setOutsideTouchable(true);
		update();

		// The fully transparent background lets outside touches close the window, just as in
		// MenuPopu.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		ListView listView=(ListView) contentView.findViewById(R.id.list);
		// A new adapter is made here; the mAdapter field is never set.
		listView.setAdapter(new UnivercityAdapter(context, list));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				change.changeText(list.get(position));
				// The id is stored as its decimal string, for example 12 becomes "12".
				CISPUtlis.putString(context, "universityId",
						idList.get(position).toString());
				dismiss();
			}
		});
	}

	/**
	 * Works as a toggle: a second call while the popup is shown closes it.
	 */
	public void showPopu(View view) {
		if (!isShowing()) {

			showAsDropDown(view, 0, 0);
		} else {
			dismiss();
		}
	}

}
