// Stand-in for the unserved Android-PickerView library: date/time picker, written from this app's calls.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/** One column per shown field (year, month, day, hour, minute, second); the result is kept inside the range. */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final Calendar value = Calendar.getInstance();
    private final Calendar start, end;
    private final OnTimeSelectListener listener;

    public TimePickerView(Context context, Options options, boolean[] type, boolean cyclic, Calendar date,
                          Calendar start, Calendar end, OnTimeSelectListener listener) {
        super(context, options);
        this.start = start;
        this.end = end;
        this.listener = listener;
        if (date != null) value.setTimeInMillis(date.getTimeInMillis());
        for (int i = 0; i < 6; i++) {
            if (i >= type.length || !type[i]) continue;
            final int field = FIELDS[i];
            NumberPicker p = pickers[i] = addColumn(cyclic);
            p.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker np, int oldVal, int newVal) {
                    int day = value.get(Calendar.DAY_OF_MONTH);
                    value.set(Calendar.DAY_OF_MONTH, 1);
                    value.set(field, field == Calendar.MONTH ? newVal - 1 : newVal);
                    if (field != Calendar.DAY_OF_MONTH)
                        value.set(Calendar.DAY_OF_MONTH, Math.min(day, value.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    update();
                }
            });
        }
        update();
    }

    /** Clamps the value to the range and refreshes each column's bounds and value. */
    private void update() {
        if (start != null && value.before(start)) value.setTimeInMillis(start.getTimeInMillis());
        if (end != null && value.after(end)) value.setTimeInMillis(end.getTimeInMillis());
        int year = value.get(Calendar.YEAR);
        for (int i = 0; i < 6; i++) {
            NumberPicker p = pickers[i];
            if (p == null) continue;
            int min, max;
            if (i == 0) {
                // Without a range, the year column spans the current value's year plus or minus
                // 100, where the library defaults to 1900 through 2100.
                min = start != null ? start.get(Calendar.YEAR) : year - 100;
                max = end != null ? end.get(Calendar.YEAR) : year + 100;
            } else if (i == 1) { min = 1; max = 12; }
            else if (i == 2) { min = 1; max = value.getActualMaximum(Calendar.DAY_OF_MONTH); }
            else if (i == 3) { min = 0; max = 23; }
            else { min = 0; max = 59; }
            p.setMinValue(min);
            p.setMaxValue(max);
            p.setValue(value.get(FIELDS[i]) + (i == 1 ? 1 : 0));
        }
    }

    @Override
    protected void onSubmit(View v) {
        listener.onTimeSelect(value.getTime(), v);
    }
}
