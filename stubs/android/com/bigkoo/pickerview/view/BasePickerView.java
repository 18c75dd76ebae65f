// Stand-in for Android-PickerView's BasePickerView (com.bigkoo.pickerview.view): a sheet at the bottom
// of the screen (over android.R.id.content or the given decor view) with Cancel | title | Submit, or the
// app's own layout, and a row of wheels (NumberPickers) the user scrolls to pick.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public abstract class BasePickerView {

    protected final PickerOptions options;
    protected final LinearLayout wheels;
    protected View clickView;
    private final ViewGroup decorView;
    private final FrameLayout overlay;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
        Context context = options.context;
        decorView = options.decorView != null ? options.decorView
                : (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        overlay = new FrameLayout(context);
        overlay.setBackgroundColor(0x60000000);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(options.bgColorWheel);
        content.setClickable(true);
        overlay.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        ViewGroup wheelsParent = content;
        if (options.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(options.layoutRes, content, false);
            content.addView(custom);
            options.customListener.customLayout(custom);
            View holder = custom.findViewById(context.getResources().getIdentifier("optionspicker", "id", context.getPackageName()));
            if (holder instanceof ViewGroup) wheelsParent = (ViewGroup) holder;
            else if (custom instanceof ViewGroup) wheelsParent = (ViewGroup) custom;
        } else {
            LinearLayout bar = new LinearLayout(context);
            bar.setBackgroundColor(options.bgColorTitle);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            content.addView(bar, ViewGroup.LayoutParams.MATCH_PARENT, dp(44));
            TextView cancel = text(bar, options.textContentCancel, options.textColorCancel, options.textSizeSubmitCancel, 0);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            text(bar, options.textContentTitle, options.textColorTitle, options.textSizeTitle, 1);
            TextView submit = text(bar, options.textContentConfirm, options.textColorConfirm, options.textSizeSubmitCancel, 0);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickView = v;
                    onSubmit();
                }
            });
        }
        wheelsParent.addView(wheels, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** What the Submit button does. */
    protected abstract void onSubmit();

    /**
     * Adds the sheet at once with no slide-in animation, unlike Android-PickerView, whose show()
     * animates the content in.
     */
    public void show() {
        if (overlay.getParent() == null) decorView.addView(overlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Removes the sheet at once, unlike Android-PickerView, whose dismiss() plays an exit
     * animation before removing the view.
     */
    public void dismiss() {
        decorView.removeView(overlay);
    }

    private TextView text(LinearLayout bar, String text, int color, int size, float weight) {
        TextView view = new TextView(bar.getContext());
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(size);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(16), 0, dp(16), 0);
        bar.addView(view, new LinearLayout.LayoutParams(weight > 0 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, weight));
        return view;
    }

    protected int dp(int dp) {
        return (int) (dp * options.context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A new wheel added to the row. */
    protected NumberPicker wheel() {
        // Wheels here are platform NumberPickers, not the library's own WheelView.
        // NumberPicker.setValue called from code does not fire the value-change listener, so the
        // linked refreshes run only when a wheel is scrolled.
        NumberPicker picker = new NumberPicker(options.context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) picker.setTextColor(options.textColorCenter);
        for (int i = 0; i < picker.getChildCount(); i++) {
            if (picker.getChildAt(i) instanceof EditText) ((EditText) picker.getChildAt(i)).setTextColor(options.textColorCenter);
        }
        wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** Shows items on a wheel (IPickerViewData's text, else toString) and selects position. */
    protected static void setItems(NumberPicker picker, List<?> items, int position) {
        String[] texts = new String[Math.max(1, items == null ? 0 : items.size())];
        texts[0] = "";
        for (int i = 0; items != null && i < items.size(); i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setValue(Math.min(position, texts.length - 1));
    }
}
