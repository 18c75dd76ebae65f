// Stand-in for Android-PickerView's custom-layout callback (com.bigkoo.pickerview.listener): called once
// with the inflated custom layout so the app can wire its own buttons.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
