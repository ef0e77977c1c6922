// Replacement of Android-PickerView (not served by any registry): only the members the app calls.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.Collections;
import java.util.List;

/**
 * A three-column options picker in a Dialog: each column is a list, the chosen row is drawn in
 * the centre colour. Tapping a row of column 1 refreshes columns 2 and 3, of column 2 refreshes
 * column 3. "确定" reports the three chosen rows to the listener, "取消" closes.
 */
public class OptionsPickerView<T> {

    private static final int OTHER_TEXT_COLOR = 0xFFA8A8A8;

    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String title;
    private final int dividerColor;
    private final int textColorCenter;
    private final int textSizeSp;

    private List<T> items1 = Collections.emptyList();
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    private final int[] selected = new int[3];

    private Dialog dialog;
    private final ListView[] lists = new ListView[3];

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title, int dividerColor,
                             int textColorCenter, int textSizeSp) {
        this.context = context;
        this.listener = listener;
        this.title = title;
        this.dividerColor = dividerColor;
        this.textColorCenter = textColorCenter;
        this.textSizeSp = textSizeSp;
    }

    /** Column 1 items; column 2 items per column-1 row; column 3 items per column-1 and column-2 row. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        items1 = options1Items != null ? options1Items : Collections.<T>emptyList();
        items2 = options2Items;
        items3 = options3Items;
        setSelectOptions(selected[0], selected[1], selected[2]);
    }

    /** Chooses row option1 of column 1 and the first rows of the other columns. */
    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        selected[0] = option1;
        selected[1] = option2;
        selected[2] = option3;
        for (int col = 0; col < 3; col++) {
            if (selected[col] < 0 || selected[col] >= column(col).size()) {
                selected[col] = 0;
            }
        }
        refresh(true);
    }

    public void show() {
        if (dialog == null) {
            dialog = createDialog();
        }
        refresh(true);
        dialog.show();
    }

    /** The dialog the picker is shown in (null before the first show()). */
    public Dialog getDialog() {
        // Returns the Dialog built by the first show(). In Android-PickerView, getDialog() stays
        // null unless the picker was built as a dialog, because by default it is shown inside the
        // activity's window.
        return dialog;
    }

    private List<?> column(int col) {
        List<?> list = null;
        if (col == 0) {
            list = items1;
        } else if (col == 1) {
            if (items2 != null && selected[0] < items2.size()) {
                list = items2.get(selected[0]);
            }
        } else if (items3 != null && selected[0] < items3.size()) {
            List<List<T>> forRow = items3.get(selected[0]);
            if (forRow != null && selected[1] < forRow.size()) {
                list = forRow.get(selected[1]);
            }
        }
        return list != null ? list : Collections.emptyList();
    }

    private void choose(int col, int position) {
        selected[col] = position;
        for (int c = col + 1; c < 3; c++) {
            selected[c] = 0;
            if (lists[c] != null) {
                lists[c].setSelection(0);
            }
        }
        refresh(false);
    }

    private void refresh(boolean scroll) {
        if (lists[0] == null) {
            return;
        }
        for (int col = 0; col < 3; col++) {
            boolean used = col == 0 || (col == 1 ? items2 != null : items3 != null);
            lists[col].setVisibility(used ? View.VISIBLE : View.GONE);
            ((BaseAdapter) lists[col].getAdapter()).notifyDataSetChanged();
            if (scroll) {
                lists[col].setSelection(Math.max(0, selected[col] - 2));
            }
        }
    }

    private Dialog createDialog() {
        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0xFFF5F5F5);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText("取消");
        TextView titleView = barText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        TextView confirm = barText("确定");
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(confirm);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                if (listener != null) {
                    listener.onOptionsSelect(selected[0], selected[1], selected[2], v);
                }
            }
        });

        LinearLayout columns = new LinearLayout(context);
        for (int col = 0; col < 3; col++) {
            final int c = col;
            ListView list = new ListView(context);
            list.setDivider(new ColorDrawable(dividerColor));
            list.setDividerHeight(1);
            list.setVerticalScrollBarEnabled(false);
            list.setAdapter(new ColumnAdapter(col));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    choose(c, position);
                }
            });
            columns.addView(list, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            lists[col] = list;
        }
        root.addView(columns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(220)));

        d.setContentView(root);
        Window window = d.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return d;
    }

    private TextView barText(String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(0xFF057DFF);
        view.setPadding(dp(16), 0, dp(16), 0);
        view.setSingleLine(true);
        return view;
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static String label(Object item) {
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        return String.valueOf(item);
    }

    /** The rows of one column, read afresh from the current choice of the columns before it. */
    private class ColumnAdapter extends BaseAdapter {
        private final int col;

        ColumnAdapter(int col) {
            this.col = col;
        }

        @Override
        public int getCount() {
            return column(col).size();
        }

        @Override
        public Object getItem(int position) {
            return column(col).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) convertView;
            if (view == null) {
                view = new TextView(context);
                view.setGravity(Gravity.CENTER);
                view.setMinHeight(dp(44));
                view.setSingleLine(true);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            }
            boolean chosen = position == selected[col];
            view.setText(label(getItem(position)));
            view.setTextColor(chosen ? textColorCenter : OTHER_TEXT_COLOR);
            view.setBackgroundColor(chosen ? 0x11000000 : Color.TRANSPARENT);
            return view;
        }
    }
}
