// Replacement of com.baoyz.swipemenulistview's SwipeMenuItem (the library is not served by any
// registry): one button of a swipe menu (width in px, title, title size in sp and colour, background
// drawable), only the members this app calls.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class SwipeMenuItem {

    private final Context context;
    int width;
    private String title;
    private int titleSize = 16;
    private int titleColor = Color.WHITE;
    private int background;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int sp) {
        this.titleSize = sp;
    }

    public void setTitleColor(int color) {
        this.titleColor = color;
    }

    public void setBackground(int drawableRes) {
        this.background = drawableRes;
    }

    /** The button shown for this item. */
    TextView createView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(title);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        view.setTextColor(titleColor);
        if (background != 0) {
            view.setBackgroundResource(background);
        }
        return view;
    }
}
