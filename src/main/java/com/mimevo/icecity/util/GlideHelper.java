package com.mimevo.icecity.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mimevo.icecity.R;

/**
 * Loads pictures with Glide. The model is a URL, a local path or a drawable id; null or empty shows
 * the placeholder.
 */
public class GlideHelper {

    /** Avatars: the app's round icon is the default avatar. */
    public static void setDefaultAvatorImage(Context context, Object model, ImageView imageView) {
        Glide.with(context).load(model)
                .apply(new RequestOptions().placeholder(R.mipmap.ic_ice_round).error(R.mipmap.ic_ice_round))
                .into(imageView);
    }

    /** Other pictures: a plain dark tile until loaded or when missing. */
    public static void setDefaultImg(Context context, String url, ImageView imageView) {
        ColorDrawable tile = new ColorDrawable(0xFF2A2A38);
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(tile).error(tile))
                .into(imageView);
    }
}
