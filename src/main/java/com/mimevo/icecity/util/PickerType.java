package com.mimevo.icecity.util;

/**
 * Which multi-choice picker a profile row opens.
 */
public enum PickerType {
    DATE_CONDITION, DATE_PROGRAM, DATE_STYLE, DATE_LANGUAGE
}
