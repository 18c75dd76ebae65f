/*
 * Holds one job category for a two-level picker: getPickerViewText gives the category name as the
 * first-column text, and getChild gives the jobs filed under it, each with its own id and name.
 */
package com.mimevo.icecity.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * A job category and its jobs.
 */
public class JobListBean implements IPickerViewData {

    private String job_name;
    private List<ChildBean> child;

    @Override
    public String getPickerViewText() {
        return job_name;
    }

    public List<ChildBean> getChild() {
        return child;
    }

    /**
     * One job.
     */
    public static class ChildBean {

        private int id;
        private String job_name;

        public int getId() {
            return id;
        }

        public String getJob_name() {
            return job_name;
        }
    }
}
