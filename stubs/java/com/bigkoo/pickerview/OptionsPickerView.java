// Replacement of com.bigkoo.pickerview's OptionsPickerView (the library is not served by any registry):
// a bottom picker with 1 or 3 linked columns, only the members this app calls. Each column is a list;
// tapping a row picks it (and, when linked, refills the columns to its right), "确定" reports the picked
// indexes, "取消" or the back key reports a cancel.
package com.bigkoo.pickerview;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public interface OnCancleSelectListener {
        void onCancle();
    }

    /** A cyclic column repeats its items this many times, so scrolling past the end starts over. */
    private static final int CYCLE_COPIES = 1000;

    private final Activity activity;
    private ArrayList<T> items1;
    private ArrayList<ArrayList<T>> items2;
    private ArrayList<ArrayList<ArrayList<T>>> items3;
    private boolean linkage;
    private String title = "";
    private final boolean[] cyclic = new boolean[3];
    private final int[] picked = new int[3];
    private OnOptionsSelectListener selectListener;
    private OnCancleSelectListener cancelListener;
    private final List<Column> columns = new ArrayList<Column>();

    public OptionsPickerView(Activity activity) {
        this.activity = activity;
    }

    public void setPicker(ArrayList<T> options1Items) {
        setPicker(options1Items, null, null, false);
    }

    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        this.items1 = options1Items;
        this.items2 = options2Items;
        this.items3 = options3Items;
        this.linkage = linkage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCyclic(boolean cyclic) {
        setCyclic(cyclic, cyclic, cyclic);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        cyclic[0] = cyclic1;
        cyclic[1] = cyclic2;
        cyclic[2] = cyclic3;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnCancleSelectListener(OnCancleSelectListener listener) {
        this.cancelListener = listener;
    }

    /** Shows the picker at the bottom of the screen, on the rows picked last time. */
    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(activity);
        cancel.setText("取消");
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        Button confirm = new Button(activity);
        confirm.setText("确定");
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout lists = new LinearLayout(activity);
        columns.clear();
        int count = items3 != null ? 3 : items2 != null ? 2 : 1;
        for (int i = 0; i < count; i++) {
            Column column = new Column(i);
            columns.add(column);
            lists.addView(column.list, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        root.addView(lists, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(220)));
        refreshFrom(0);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (cancelListener != null) {
                    cancelListener.onCancle();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // With nothing to choose from there is no index to report.
                if (selectListener != null && !itemsOf(0).isEmpty()) {
                    selectListener.onOptionsSelect(picked[0], picked[1], picked[2]);
                }
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /** The items column i shows for the current picks (columns 2 and 3 follow column 1 when linked). */
    private List<T> itemsOf(int i) {
        List<T> items = null;
        int a = linkage ? picked[0] : 0;
        int b = linkage ? picked[1] : 0;
        if (i == 0) {
            items = items1;
        } else if (i == 1 && items2 != null && a < items2.size()) {
            items = items2.get(a);
        } else if (i == 2 && items3 != null && a < items3.size() && b < items3.get(a).size()) {
            items = items3.get(a).get(b);
        }
        return items == null ? Collections.<T>emptyList() : items;
    }

    /** Keeps each pick from column first on inside its list, and redraws those columns. */
    private void refreshFrom(int first) {
        for (int i = first; i < columns.size(); i++) {
            int size = itemsOf(i).size();
            if (picked[i] >= size) {
                picked[i] = 0;
            }
            Column column = columns.get(i);
            column.adapter.notifyDataSetChanged();
            column.list.setSelection(column.startOf(size) + picked[i]);
        }
    }

    private int dp(int value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** One column: a list whose tapped row becomes the pick. */
    private final class Column {
        final int index;
        final ListView list;
        final BaseAdapter adapter;

        Column(final int index) {
            this.index = index;
            list = new ListView(activity);
            list.setVerticalScrollBarEnabled(false);
            adapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    int size = itemsOf(index).size();
                    // A cyclic column here holds CYCLE_COPIES rounds of its items, so it has an
                    // end, unlike the library's wheel, which loops without one.
                    return cyclic[index] ? size * CYCLE_COPIES : size;
                }

                @Override
                public Object getItem(int position) {
                    List<T> items = itemsOf(index);
                    return items.get(position % items.size());
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
                    row.setGravity(Gravity.CENTER);
                    row.setSingleLine(true);
                    row.setEllipsize(TextUtils.TruncateAt.END);
                    row.setPadding(dp(4), dp(10), dp(4), dp(10));
                    row.setTextSize(16);
                    Object item = getItem(position);
                    row.setText(item == null ? "" : item.toString());
                    boolean isPicked = position % itemsOf(index).size() == picked[index];
                    row.setTextColor(isPicked ? Color.BLACK : Color.GRAY);
                    row.setTypeface(null, isPicked ? Typeface.BOLD : Typeface.NORMAL);
                    row.setBackgroundColor(isPicked ? 0xFFE8EEF8 : Color.TRANSPARENT);
                    return row;
                }
            };
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    picked[index] = position % itemsOf(index).size();
                    adapter.notifyDataSetChanged();
                    // Linked: a new pick refills the following columns, starting at their first row.
                    if (linkage) {
                        for (int i = index + 1; i < 3; i++) {
                            picked[i] = 0;
                        }
                        refreshFrom(index + 1);
                    }
                }
            });
        }

        /** Where the first copy shown starts: the middle copy for a cyclic column, so it scrolls both ways. */
        int startOf(int size) {
            return cyclic[index] ? size * (CYCLE_COPIES / 2) : 0;
        }
    }
}
