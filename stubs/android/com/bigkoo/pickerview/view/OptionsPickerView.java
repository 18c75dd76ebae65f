// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview.view): one wheel, or two
// linked wheels (the second shows the list under the first's item); Submit and returnData() report
// the wheels' positions.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private List<List<T>> items2;
    private NumberPicker wheel1, wheel2;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setPicker(List<T> items) {
        setPicker(items, null);
    }

    public void setPicker(List<T> items1, List<List<T>> items2) {
        this.items2 = items2;
        wheels.removeAllViews();
        wheel1 = wheel();
        setItems(wheel1, items1, 0);
        wheel2 = null;
        if (items2 != null) {
            wheel2 = wheel();
            setItems(wheel2, level2(0), 0);
            wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    setItems(wheel2, level2(newVal), 0);
                }
            });
        }
    }

    private List<T> level2(int index) {
        return index < items2.size() ? items2.get(index) : null;
    }

    /** Reports the wheels' current positions to the OnOptionsSelectListener (does not close). */
    public void returnData() {
        if (wheel1 != null && options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(wheel1.getValue(), wheel2 == null ? 0 : wheel2.getValue(), 0, clickView);
        }
    }

    @Override
    protected void onSubmit() {
        returnData();
        dismiss();
    }
}
