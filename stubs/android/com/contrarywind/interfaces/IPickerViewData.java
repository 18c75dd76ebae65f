package com.contrarywind.interfaces;

/**
 * Stands in for Android-PickerView's interface: an item a picker wheel shows by its text.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
