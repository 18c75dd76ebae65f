// Stand-in for Android-PickerView's settings holder (com.bigkoo.pickerview.configure.PickerOptions):
// what the builders collect and the picker views read.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    public int layoutRes;
    public CustomListener customListener;
    public ViewGroup decorView;
    public boolean[] type = {true, true, true, false, false, false};
    public Calendar startDate, endDate;
    public String textContentCancel = "取消", textContentConfirm = "确定", textContentTitle = "";
    public int textColorCancel = 0xFF057DFF, textColorConfirm = 0xFF057DFF, textColorTitle = 0xFF000000;
    public int bgColorTitle = 0xFFF5F5F5, bgColorWheel = 0xFFFFFFFF, textColorCenter = 0xFF2A2A2A;
    public int textSizeSubmitCancel = 17, textSizeTitle = 18;
}
