/*
 * Drop-down menu that inflates one of four layouts, chosen by the tag, and exposes that layout's
 * navigation rows as public fields for callers to wire. The constructor sets up size, focus and
 * background. showPopu then toggles the window under an anchor view.
 */
package com.galdefen.chinaidea.popuwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galdefen.chinaidea.R;

/**
 * 下拉选择Popu
 */
public class MenuPopu extends PopupWindow {
    private View contentView;
    private View mView;
    /**
     * Layout selectors passed as the tag; each picks its own layout and its own set of rows.
     */
    public static final int POPONE=1;
    public static final int POPTWO=2;
    public static final int POPTHREE=3;
    public static final int POPFOUR=4;

    /**
     * Which of these are filled depends on the tag: POPONE leaves jumpToMine null, POPTWO fills
     * only home and msg, and POPTHREE leaves jumpToShare null. Callers must check for null before
     * adding listeners.
     */
    public LinearLayout jumpToHome;
    public LinearLayout jumpToMsg;
    public LinearLayout jumpToShare;
    public LinearLayout jumpToMine;

    private Context mContext;

    /**
     * tag must be one of the four constants. Otherwise no layout is inflated, and the last branch
     * below looks up rows in a null view.
     */
    public MenuPopu(Context context, int tag) {

        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (tag==POPONE){
            // With a null root the attachToRoot flag has no effect, so POPFOUR's false value
            // behaves the same as true.
            contentView = inflater.inflate(
                    R.layout.popwindow_menu_one, null,true);
        }else if(tag==POPTWO){
            contentView = inflater.inflate(
                    R.layout.popwindow_menu_two, null,true);
        }else if (tag==POPTHREE){
            contentView = inflater.inflate(
                    R.layout.popwindow_menu_three, null,true);
        }else if (tag==POPFOUR){
            contentView = inflater.inflate(
                    R.layout.popwindow_menu_four, null,false);
        }


        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focus lets the window take back-key events. Outside touch lets a tap elsewhere close it.
        setFocusable(true);
        setOutsideTouchable(true);
        update();

        // A background is set because on some platform versions a PopupWindow closes on outside
        // touch only if it has one. Transparent keeps the layout's own look.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(dw);



        if (tag==POPONE){
            jumpToHome = (LinearLayout) contentView.findViewById(R.id.ll_home);
            jumpToMsg = (LinearLayout) contentView.findViewById(R.id.ll_msg);
            jumpToShare = (LinearLayout) contentView.findViewById(R.id.ll_share);
        }else if(tag==POPTWO){
            // POPTWO's layout uses different row ids from the other three layouts.
            jumpToHome = (LinearLayout) contentView.findViewById(R.id.ll_two_home);
            jumpToMsg = (LinearLayout) contentView.findViewById(R.id.ll_two_msg);
        }else if (tag==POPTHREE){
            jumpToHome = (LinearLayout) contentView.findViewById(R.id.ll_home);
            jumpToMsg = (LinearLayout) contentView.findViewById(R.id.ll_msg);
            jumpToMine = (LinearLayout) contentView.findViewById(R.id.ll_mine);
        }else {
            jumpToHome = (LinearLayout) contentView.findViewById(R.id.ll_home);
            jumpToMsg = (LinearLayout) contentView.findViewById(R.id.ll_msg);
            jumpToShare = (LinearLayout) contentView.findViewById(R.id.ll_share);
            jumpToMine = (LinearLayout) contentView.findViewById(R.id.ll_mine);

        }

    }

    /**
     * Calling it again while the menu is shown closes it, so one button can both open and close
     * the menu.
     */
    public void showPopu(View view){

        if (!isShowing()) {
            showAsDropDown(view, 0, 0);

        } else {
            dismiss();
        }
    }


}
