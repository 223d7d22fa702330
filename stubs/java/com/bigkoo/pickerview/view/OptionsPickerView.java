// Stand-in for the unserved Android-PickerView library: up to three linked option columns, written from this app's calls.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/** Column 2 lists the entries for the item chosen in column 1, column 3 those for columns 1 and 2. */
public class OptionsPickerView extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final NumberPicker[] pickers = new NumberPicker[3];
    private final boolean[] cyclic;
    private List<String> o1;
    private List<? extends List<String>> o2;
    private List<? extends List<? extends List<String>>> o3;
    private final int[] select = new int[3];

    public OptionsPickerView(Context context, Options options, boolean[] cyclic, OnOptionsSelectListener listener) {
        super(context, options);
        this.cyclic = cyclic;
        this.listener = listener;
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        select[0] = option1; select[1] = option2; select[2] = option3;
        if (pickers[0] != null) fill(0);
    }

    public void setPicker(List<String> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<String> options1, List<? extends List<String>> options2) {
        setPicker(options1, options2, null);
    }

    public void setPicker(List<String> options1, List<? extends List<String>> options2, List<? extends List<? extends List<String>>> options3) {
        o1 = options1; o2 = options2; o3 = options3;
        columns.removeAllViews();
        int n = o3 != null ? 3 : o2 != null ? 2 : 1;
        for (int i = 0; i < 3; i++) {
            pickers[i] = i < n ? addColumn(cyclic[i]) : null;
            if (pickers[i] == null) continue;
            final int col = i;
            pickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                    select[col] = newVal;
                    // Resets every column right of the changed one to its first item. The library
                    // does this only with isRestoreItem(true); by default it keeps their index,
                    // capped at the new list's last entry.
                    for (int j = col + 1; j < 3; j++) select[j] = 0;
                    fill(col + 1);
                }
            });
        }
        fill(0);
    }

    private List<String> items(int col) {
        try {
            if (col == 0) return o1;
            if (col == 1) return o2.get(select[0]);
            return o3.get(select[0]).get(select[1]);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Fills column col and the ones right of it, keeping each selection in range. */
    private void fill(int col) {
        for (int i = col; i < 3 && pickers[i] != null; i++) {
            List<String> list = items(i);
            String[] values = list == null || list.isEmpty() ? new String[]{""} : list.toArray(new String[0]);
            NumberPicker p = pickers[i];
            p.setDisplayedValues(null);
            p.setMinValue(0);
            p.setMaxValue(values.length - 1);
            p.setDisplayedValues(values);
            select[i] = Math.max(0, Math.min(select[i], values.length - 1));
            p.setValue(select[i]);
        }
    }

    @Override
    protected void onSubmit(View v) {
        if (listener != null) listener.onOptionsSelect(select[0], pickers[1] != null ? select[1] : 0, pickers[2] != null ? select[2] : 0, v);
    }
}
