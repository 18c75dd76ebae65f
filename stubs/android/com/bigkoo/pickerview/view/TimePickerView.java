// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview.view): wheels for the fields
// setType turns on (year ... second), kept inside setRangDate's range, starting at now; Submit reports
// the date. Fields without a wheel are at their lowest (day 1, 00:00:00).
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final Calendar start, end, selected = Calendar.getInstance();
    private final NumberPicker[] pickers = new NumberPicker[6];

    public TimePickerView(PickerOptions options) {
        super(options);
        start = options.startDate != null ? options.startDate : date(1900, 0, 1);
        end = options.endDate != null ? options.endDate : date(2100, 11, 31);
        for (int i = 0; i < 6; i++) {
            final int index = i;
            if (!options.type[i]) {
                if (i >= 2) set(FIELDS[i], selected.getActualMinimum(FIELDS[i]));
                continue;
            }
            pickers[i] = wheel();
            pickers[i].setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return (index == 1 ? value + 1 : value) + LABELS[index];
                }
            });
            pickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    set(FIELDS[index], newVal);
                    refresh();
                }
            });
        }
        refresh();
    }

    private static Calendar date(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, 0, 0, 0);
        return calendar;
    }

    /** Sets a field without rolling the day over into the next month. */
    private void set(int field, int value) {
        int day = selected.get(Calendar.DAY_OF_MONTH);
        selected.set(Calendar.DAY_OF_MONTH, 1);
        selected.set(field, value);
        if (field != Calendar.DAY_OF_MONTH) {
            selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
    }

    /** Narrows every wheel to what the range allows given the fields above it. */
    private void refresh() {
        boolean atStart = true, atEnd = true;
        for (int i = 0; i < 6; i++) {
            int f = FIELDS[i];
            int min = atStart ? start.get(f) : selected.getActualMinimum(f);
            int max = atEnd ? end.get(f) : selected.getActualMaximum(f);
            int value = Math.max(min, Math.min(max, selected.get(f)));
            set(f, value);
            if (pickers[i] != null) {
                pickers[i].setMinValue(min);
                pickers[i].setMaxValue(max);
                pickers[i].setValue(value);
            }
            atStart &= value == start.get(f);
            atEnd &= value == end.get(f);
        }
    }

    @Override
    protected void onSubmit() {
        selected.set(Calendar.MILLISECOND, 0);
        if (options.timeSelectListener != null) options.timeSelectListener.onTimeSelect(selected.getTime(), clickView);
        dismiss();
    }
}
