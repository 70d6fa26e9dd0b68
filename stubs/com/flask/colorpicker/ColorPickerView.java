package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Small working replacement for the colour picker library's wheel view (not served by any
 * registry). It draws a wheel of colour dots: the hue goes round, the saturation grows from the
 * white centre to the full colours on the rim, in "density" rings. A tap picks the nearest dot.
 * Optionally a row of darker shades of the picked colour sits under the wheel.
 */
public class ColorPickerView extends View {

    /** FLOWER: the dots grow towards the rim (the only kind the app asks for). */
    public enum WHEEL_TYPE {
        /**
         * The library's enum also has CIRCLE; this stub defines FLOWER alone.
         */
        FLOWER
    }

    private static final int SHADES = 8;

    private int density = 10;
    private boolean lightnessRow;
    private int selectedColor = Color.WHITE;
    // The picked colour at full brightness, from which the shade row is made.
    private int baseColor = Color.WHITE;
    private OnColorSelectedListener listener;

    private final List<float[]> dots = new ArrayList<>();  // x, y, radius
    private final List<Integer> dotColors = new ArrayList<>();  // null for a shade dot
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context) {
        super(context);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        markPaint.setColor(Color.DKGRAY);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        requestLayout();
    }

    public void setLightnessRow(boolean lightnessRow) {
        this.lightnessRow = lightnessRow;
        requestLayout();
    }

    public void setInitialColor(int color) {
        selectedColor = color;
        baseColor = color;
        invalidate();
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (width == 0) {
            width = (int) (280 * getResources().getDisplayMetrics().density);
        }
        setMeasuredDimension(width, lightnessRow ? width + width / SHADES : width);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutDots();
    }

    private void layoutDots() {
        dots.clear();
        dotColors.clear();
        float center = getWidth() / 2F;
        float spacing = center * 0.9F / (density - 1);
        for (int ring = 0; ring < density; ring++) {
            int count = Math.max(1, 6 * ring);
            float saturation = (float) ring / (density - 1);
            float radius = spacing * (0.2F + 0.3F * saturation);
            for (int k = 0; k < count; k++) {
                double angle = 2 * Math.PI * k / count;
                dots.add(new float[]{center + (float) (ring * spacing * Math.cos(angle)),
                        center + (float) (ring * spacing * Math.sin(angle)), radius});
                dotColors.add(Color.HSVToColor(new float[]{360F * k / count, saturation, 1F}));
            }
        }
        if (lightnessRow) {
            float cell = (float) getWidth() / SHADES;
            for (int i = 0; i < SHADES; i++) {
                dots.add(new float[]{cell * (i + 0.5F), getWidth() + cell / 2, cell * 0.4F});
                dotColors.add(null);
            }
        }
    }

    // The dot's colour; a shade dot is the picked colour darkened step by step.
    private int colorOf(int index) {
        if (dotColors.get(index) != null) {
            return dotColors.get(index);
        }
        int shade = index - (dots.size() - SHADES);
        float[] hsv = new float[3];
        Color.colorToHSV(baseColor, hsv);
        hsv[2] = 1F - (float) shade / SHADES;
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < dots.size(); i++) {
            float[] dot = dots.get(i);
            int color = colorOf(i);
            dotPaint.setColor(color);
            canvas.drawCircle(dot[0], dot[1], dot[2], dotPaint);
            if (color == selectedColor) {
                canvas.drawCircle(dot[0], dot[1], dot[2] + markPaint.getStrokeWidth(), markPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !dots.isEmpty()) {
            int nearest = 0;
            float best = Float.MAX_VALUE;
            for (int i = 0; i < dots.size(); i++) {
                float dx = dots.get(i)[0] - event.getX(), dy = dots.get(i)[1] - event.getY();
                if (dx * dx + dy * dy < best) {
                    best = dx * dx + dy * dy;
                    nearest = i;
                }
            }
            selectedColor = colorOf(nearest);
            if (dotColors.get(nearest) != null) {
                baseColor = selectedColor;
            }
            invalidate();
            if (listener != null) {
                listener.onColorSelected(selectedColor);
            }
        }
        return true;
    }
}
