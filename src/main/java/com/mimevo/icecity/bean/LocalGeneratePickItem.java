package com.mimevo.icecity.bean;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * One choice of a profile picker (a job, city, language...). Choices are told apart by name.
 */
public class LocalGeneratePickItem implements IPickerViewData {

    private String name;
    private int id;

    public LocalGeneratePickItem() {
    }

    public LocalGeneratePickItem(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
