// Stand-in for Android-PickerView's TimePickerBuilder (com.bigkoo.pickerview.builder): collects the
// settings of a date/time picker.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {

    private final PickerOptions options = new PickerOptions();

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        options.context = context;
        options.timeSelectListener = listener;
    }

    /** Earliest and latest date the wheels offer. */
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        options.startDate = startDate;
        options.endDate = endDate;
        return this;
    }

    /** Which wheels show: year, month, day, hour, minute, second. */
    public TimePickerBuilder setType(boolean[] type) { options.type = type; return this; }
    public TimePickerBuilder setBgColor(int color) { options.bgColorWheel = color; return this; }
    public TimePickerBuilder setTitleBgColor(int color) { options.bgColorTitle = color; return this; }
    public TimePickerBuilder setTitleColor(int color) { options.textColorTitle = color; return this; }
    public TimePickerBuilder setTextColorCenter(int color) { options.textColorCenter = color; return this; }
    public TimePickerBuilder setCancelColor(int color) { options.textColorCancel = color; return this; }
    public TimePickerBuilder setSubmitColor(int color) { options.textColorConfirm = color; return this; }
    public TimePickerBuilder setTitleText(String text) { options.textContentTitle = text; return this; }

    public TimePickerView build() {
        return new TimePickerView(options);
    }
}
