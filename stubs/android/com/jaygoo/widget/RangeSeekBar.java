// Stand-in for RangeSeekBar (com.jaygoo.widget.RangeSeekBar): a bar with two thumbs the user drags to
// choose a range between setRange's bounds; setProgress moves them from code; the listener hears both.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private float min = 0, max = 100, left = 0, right = 100;
    private int dragging; // 0 none, 1 left thumb, 2 right thumb
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    /**
     * The attribute set only goes to View: none of the library's rsb_ XML attributes (colours,
     * steps, thumb sizes) are read, so the look is fixed in code.
     */
    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 12 * getResources().getDisplayMetrics().density;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setRange(float min, float max) {
        this.min = min;
        this.max = max;
        setProgress(left, right);
    }

    public void setProgress(float leftValue, float rightValue) {
        left = clamp(Math.min(leftValue, rightValue), min, max);
        right = clamp(Math.max(leftValue, rightValue), min, max);
        invalidate();
        if (listener != null) listener.onRangeChanged(this, left, right, false);
    }

    private static float clamp(float v, float lo, float hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    private float lineLeft() {
        return getPaddingLeft() + radius;
    }

    private float lineWidth() {
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * radius);
    }

    private float xOf(float value) {
        return lineLeft() + (max > min ? (value - min) / (max - min) : 0) * lineWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (2 * radius) + getPaddingTop() + getPaddingBottom() + 2;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float lx = xOf(left), rx = xOf(right);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(radius / 3);
        paint.setColor(0xFFD7D7D7);
        canvas.drawLine(lineLeft(), cy, lineLeft() + lineWidth(), cy, paint);
        paint.setColor(0xFF8300FF);
        canvas.drawLine(lx, cy, rx, cy, paint);
        for (float x : new float[]{lx, rx}) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFFFFFFF);
            canvas.drawCircle(x, cy, radius - 1, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(0xFF8300FF);
            canvas.drawCircle(x, cy, radius - 1, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float lx = xOf(left), rx = xOf(right);
                dragging = Math.abs(x - lx) < Math.abs(x - rx) || (lx == rx && x < lx) ? 1 : 2;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this, dragging == 1);
                // falls through: the thumb moves to where the touch went down
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) return false;
                float value = min + (x - lineLeft()) / lineWidth() * (max - min);
                if (dragging == 1) left = clamp(value, min, right);
                else right = clamp(value, left, max);
                invalidate();
                if (listener != null) listener.onRangeChanged(this, left, right, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != 0 && listener != null) listener.onStopTrackingTouch(this, dragging == 1);
                dragging = 0;
                return true;
        }
        return false;
    }
}
