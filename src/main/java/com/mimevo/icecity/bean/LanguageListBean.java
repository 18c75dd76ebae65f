/*
 * Carries one language's id and display name, read as they arrive, with no setters.
 */
package com.mimevo.icecity.bean;

/**
 * One language to pick.
 */
public class LanguageListBean {

    private int id;
    private String language_name;

    public int getId() {
        return id;
    }

    public String getLanguage_name() {
        return language_name;
    }
}
