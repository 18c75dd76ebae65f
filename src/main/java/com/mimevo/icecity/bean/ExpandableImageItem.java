/*
 * Subclasses the image picker's ImageItem, adding no fields, constructors or overrides.
 */
package com.mimevo.icecity.bean;

import com.lzy.imagepicker.bean.ImageItem;

public class ExpandableImageItem extends ImageItem{
}
