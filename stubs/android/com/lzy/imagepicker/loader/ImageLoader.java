// Stand-in for ImagePicker's image loader interface (com.lzy.imagepicker.loader.ImageLoader):
// the app supplies the implementation that draws a picture (local path or URL) into a view.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
