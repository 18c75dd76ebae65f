/*
 * Holds one province for a two-level picker: getPickerViewText gives its name as the first-column
 * text, and getChild lists its cities, each a numeric id paired with a name.
 */
package com.mimevo.icecity.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * A province and its cities, read from the assets (assets/district2.json).
 */
public class LocalAddrBean implements IPickerViewData {

    private String name;
    private List<ChildBean> child;

    @Override
    public String getPickerViewText() {
        return name;
    }

    public List<ChildBean> getChild() {
        return child;
    }

    /**
     * One city.
     */
    public static class ChildBean {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
