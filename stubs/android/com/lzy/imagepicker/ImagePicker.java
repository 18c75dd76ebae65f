// Stand-in for ImagePicker (com.lzy.imagepicker.ImagePicker): the settings the picker screens share
// across the process, the result keys and codes, and the crop applied to a single picked picture.
package com.lzy.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImagePicker {

    public static final int RESULT_CODE_ITEMS = 1004;
    public static final int RESULT_CODE_BACK = 1005;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    public static final String EXTRA_SELECTED_IMAGE_POSITION = "selected_image_position";
    public static final String EXTRA_IMAGE_ITEMS = "extra_image_items";
    public static final String EXTRA_FROM_ITEMS = "extra_from_items";

    private static ImagePicker instance;

    private boolean multiMode = true;
    private int selectLimit = 9;
    private boolean crop = true;
    private boolean showCamera = true;
    private boolean saveRectangle = false;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;
    private int focusWidth = 280, focusHeight = 280;
    private int outPutX = 800, outPutY = 800;
    private ImageLoader imageLoader;

    public static synchronized ImagePicker getInstance() {
        if (instance == null) instance = new ImagePicker();
        return instance;
    }

    public void setMultiMode(boolean multiMode) { this.multiMode = multiMode; }
    public void setSelectLimit(int selectLimit) { this.selectLimit = selectLimit; }
    public void setCrop(boolean crop) { this.crop = crop; }
    public void setShowCamera(boolean showCamera) { this.showCamera = showCamera; }
    public void setSaveRectangle(boolean saveRectangle) { this.saveRectangle = saveRectangle; }
    public void setStyle(CropImageView.Style style) { this.style = style; }
    public void setFocusWidth(int focusWidth) { this.focusWidth = focusWidth; }
    public void setFocusHeight(int focusHeight) { this.focusHeight = focusHeight; }
    public void setOutPutX(int outPutX) { this.outPutX = outPutX; }
    public void setOutPutY(int outPutY) { this.outPutY = outPutY; }
    public void setImageLoader(ImageLoader imageLoader) { this.imageLoader = imageLoader; }

    public boolean isMultiMode() { return multiMode; }
    public int getSelectLimit() { return selectLimit; }
    public boolean isCrop() { return crop; }
    public boolean isShowCamera() { return showCamera; }

    /** The app's loader, or Glide while none is set. */
    public ImageLoader getImageLoader() {
        // Unlike the library, whose getter returns null until setImageLoader runs, this falls back
        // to a new Glide loader on each call.
        if (imageLoader != null) return imageLoader;
        return new ImageLoader() {
            @Override
            public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
                Glide.with(activity).load(path).into(imageView);
            }
        };
    }

    /**
     * Cuts the centre of the picture in the focus box's proportions, scales it to outPutX x outPutY
     * and saves it in the cache; returns the new file's path (the original one if it can't be read).
     */
    public String cropImage(Context context, String path) {
        // The library's ImagePicker has no such method: there the user moves the focus box in its
        // crop screen, while this always takes the centre without showing anything.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int w = opts.outWidth, h = opts.outHeight;
        if (w <= 0 || h <= 0) return path;
        float aspect = focusWidth / (float) focusHeight;
        int cw = Math.min(w, Math.round(h * aspect)), ch = Math.round(cw / aspect);
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = Math.max(1, Math.min(cw / outPutX, ch / outPutY));
        Bitmap src = BitmapFactory.decodeFile(path, opts);
        if (src == null) return path;
        float s = src.getWidth() / (float) w;
        Rect from = new Rect(Math.round((w - cw) / 2f * s), Math.round((h - ch) / 2f * s),
                Math.round((w + cw) / 2f * s), Math.round((h + ch) / 2f * s));
        Bitmap out = Bitmap.createBitmap(outPutX, outPutY, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        boolean circle = style == CropImageView.Style.CIRCLE && !saveRectangle;
        if (circle) {
            canvas.drawOval(new RectF(0, 0, outPutX, outPutY), paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        canvas.drawBitmap(src, from, new Rect(0, 0, outPutX, outPutY), paint);
        File file = new File(context.getCacheDir(), "crop_" + System.currentTimeMillis() + (circle ? ".png" : ".jpg"));
        try (FileOutputStream os = new FileOutputStream(file)) {
            out.compress(circle ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            return path;
        }
        return file.getAbsolutePath();
    }
}
