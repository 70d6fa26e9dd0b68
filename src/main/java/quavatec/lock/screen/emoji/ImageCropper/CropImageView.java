/*
 * Draws a photo scaled to fit inside the padding, with a shaded surround and a crop window, and
 * turns touches into moves or resizes of that window. The window lives in cropRect in photo
 * pixels; scale(), offsetX() and offsetY() map between photo and view pixels on every draw and
 * touch, so a layout change affects only the drawing. onTouchEvent picks a drag mode on
 * ACTION_DOWN through hitTest, then each ACTION_MOVE either offsets the window or calls
 * dragCorner, while a pinch goes to resizeAroundCenter. getCroppedImage copies the window's pixels
 * into a new bitmap.
 */
package quavatec.lock.screen.emoji.ImageCropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows a photo, fitted to the view, with a crop window over it. Dragging inside the window moves
 * it, dragging a corner sizes it (keeping the aspect ratio when it is fixed) and, with multi-touch
 * on, two fingers size it. The window is kept in photo pixels, so the crop does not depend on the
 * view's size.
 */
public class CropImageView extends View {

    /** When the rule-of-thirds lines are drawn in the crop window. */
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    /**
     * Values 0 to 3 are the corners that hitTest returns, so these two modes must stay outside
     * that range.
     */
    private static final int DRAG_NONE = -1;
    private static final int DRAG_MOVE = 4;

    private Bitmap bitmap;
    // The crop window, in photo pixels.
    private final RectF cropRect = new RectF();
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private boolean fixAspectRatio;
    private int aspectRatioX = 1, aspectRatioY = 1;
    private boolean multiTouchEnabled;

    /**
     * Chosen on ACTION_DOWN and kept until ACTION_UP or ACTION_CANCEL, or cleared when a second
     * finger lands; it also decides whether ON_TOUCH guidelines are drawn.
     */
    private int dragMode = DRAG_NONE;
    /**
     * Last touch point in photo pixels; each move applies only the difference from it.
     */
    private float lastX, lastY;
    private final ScaleGestureDetector scaleDetector;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final RectF viewRect = new RectF();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(0xAA000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Stroke widths are set in dp and multiplied by density, so the border looks equally thick
        // on every screen.
        borderPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        linePaint.setColor(0x99FFFFFF);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The pinch factor scales both sides, so a factor of 1.1 on a 400×300 window asks
                // for 440×330, which resizeAroundCenter then clamps.
                resizeAroundCenter(cropRect.width() * factor, cropRect.height() * factor);
                return true;
            }
        });
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Each new photo gets a fresh window, since the old one was measured in another photo's
        // pixels.
        resetCropRect();
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setMultiTouchEnabled(boolean multiTouchEnabled) {
        this.multiTouchEnabled = multiTouchEnabled;
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        resetCropRect();
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        resetCropRect();
    }

    /** The part of the photo inside the crop window. */
    public Bitmap getCroppedImage() {
        // Rounds the window to whole pixels and clamps it to the photo. Example: a window from
        // 99.6 to 400.4 on a 400-pixel-wide photo gives left 100 and width min(400 − 100, 301) =
        // 300. Width and height never fall below 1.
        int left = Math.max(0, Math.round(cropRect.left));
        int top = Math.max(0, Math.round(cropRect.top));
        int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(cropRect.width())));
        int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(cropRect.height())));
        // Rounding can leave the size a pixel off the ratio, so the longer side is trimmed to
        // match. At 3:2, 301×200 keeps height min(200, 301×2/3 = 200) = 200 and width min(301,
        // 200×3/2 = 300) = 300.
        if (fixAspectRatio) {
            height = Math.max(1, Math.min(height, width * aspectRatioY / aspectRatioX));
            width = Math.max(1, Math.min(width, height * aspectRatioX / aspectRatioY));
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, left, top, width, height);
        // The pixels are copied through an int array into a new ARGB_8888 bitmap, so the result
        // does not share pixels with the shown photo.
        Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        cropped.setPixels(pixels, 0, width, 0, 0, width, height);
        return cropped;
    }

    /** The crop window starts centred and covers 90% of the photo (or the widest fixed-ratio window). */
    private void resetCropRect() {
        if (bitmap == null) {
            return;
        }
        float width = bitmap.getWidth() * 0.9F;
        float height = bitmap.getHeight() * 0.9F;
        if (fixAspectRatio) {
            // Example: a 1000×800 photo at 16:9 starts at 900×720, then width min(900, 720×1.78 =
            // 1280) = 900 and height 900/1.78 ≈ 506, centred at left 50 and top ≈ 147.
            float ratio = (float) aspectRatioX / aspectRatioY;
            width = Math.min(width, height * ratio);
            height = width / ratio;
        }
        float left = (bitmap.getWidth() - width) / 2;
        float top = (bitmap.getHeight() - height) / 2;
        cropRect.set(left, top, left + width, top + height);
        invalidate();
    }

    // Photo pixels per view pixel is 1 / scale(); the photo is fitted and centred inside the padding.
    private float scale() {
        // Takes the smaller of the two side ratios, so the whole photo fits: a 1000×500 photo in
        // an 800×800 content area gives min(0.8, 1.6) = 0.8. The result can be zero or negative
        // before layout, which onDraw and onTouchEvent check.
        return Math.min((float) (getWidth() - getPaddingLeft() - getPaddingRight()) / bitmap.getWidth(),
                (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / bitmap.getHeight());
    }

    private float offsetX() {
        // Splits the leftover space evenly. With the example above, offsetX adds (800 −
        // 1000×0.8)/2 = 0 to the padding and offsetY adds (800 − 400)/2 = 200.
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - bitmap.getWidth() * scale()) / 2;
    }

    private float offsetY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - bitmap.getHeight() * scale()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bitmap test must come first, since scale() reads the bitmap.
        if (bitmap == null || scale() <= 0) {
            return;
        }
        float scale = scale();
        float x = offsetX(), y = offsetY();
        viewRect.set(x, y, x + bitmap.getWidth() * scale, y + bitmap.getHeight() * scale);
        canvas.drawBitmap(bitmap, null, viewRect, bitmapPaint);

        float left = x + cropRect.left * scale, top = y + cropRect.top * scale;
        float right = x + cropRect.right * scale, bottom = y + cropRect.bottom * scale;
        // Four shade bands surround the window: full-width strips above and below, then side
        // strips between them, so no area is darkened twice.
        canvas.drawRect(viewRect.left, viewRect.top, viewRect.right, top, shadePaint);
        canvas.drawRect(viewRect.left, bottom, viewRect.right, viewRect.bottom, shadePaint);
        canvas.drawRect(viewRect.left, top, left, bottom, shadePaint);
        canvas.drawRect(right, top, viewRect.right, bottom, shadePaint);
        // ON_TOUCH shows the thirds lines only while a drag mode is active, which is why
        // ACTION_DOWN and ACTION_UP also invalidate.
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && dragMode != DRAG_NONE)) {
            for (int i = 1; i <= 2; i++) {
                float lineX = left + (right - left) * i / 3;
                float lineY = top + (bottom - top) * i / 3;
                canvas.drawLine(lineX, top, lineX, bottom, linePaint);
                canvas.drawLine(left, lineY, right, lineY, linePaint);
            }
        }
        canvas.drawRect(left, top, right, bottom, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || scale() <= 0) {
            return false;
        }
        // The detector sees every event so it can follow the pinch. While two or more fingers are
        // down, any drag is dropped and only the pinch resizes the window.
        if (multiTouchEnabled) {
            scaleDetector.onTouchEvent(event);
            if (event.getPointerCount() > 1) {
                dragMode = DRAG_NONE;
                return true;
            }
        }
        float scale = scale();
        // Converts the touch to photo pixels, so hit tests and moves compare with cropRect
        // directly.
        float x = (event.getX() - offsetX()) / scale;
        float y = (event.getY() - offsetY()) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The touch radius is 24 dp converted to photo pixels, so corners are equally easy
                // to grab at any scale. Returning false when nothing is hit means this view does
                // not take the rest of the gesture.
                dragMode = hitTest(x, y, 24 * getResources().getDisplayMetrics().density / scale);
                lastX = x;
                lastY = y;
                invalidate();
                return dragMode != DRAG_NONE;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == DRAG_MOVE) {
                    // The offset is clamped so the window stays inside the photo: with left at 10,
                    // a drag of −25 moves it only −10.
                    float dx = Math.max(-cropRect.left, Math.min(bitmap.getWidth() - cropRect.right, x - lastX));
                    float dy = Math.max(-cropRect.top, Math.min(bitmap.getHeight() - cropRect.bottom, y - lastY));
                    cropRect.offset(dx, dy);
                } else if (dragMode != DRAG_NONE) {
                    dragCorner(dragMode, x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = DRAG_NONE;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /** Corner 0..3 (left-top, right-top, left-bottom, right-bottom) near the point, else move or none. */
    private int hitTest(float x, float y, float radius) {
        // Corners are checked before the inside, so a touch near a corner resizes rather than
        // moves. An even corner number means the left side, and a number below 2 means the top.
        for (int corner = 0; corner < 4; corner++) {
            float cornerX = (corner % 2 == 0) ? cropRect.left : cropRect.right;
            float cornerY = (corner < 2) ? cropRect.top : cropRect.bottom;
            if (Math.abs(x - cornerX) <= radius && Math.abs(y - cornerY) <= radius) {
                return corner;
            }
        }
        return cropRect.contains(x, y) ? DRAG_MOVE : DRAG_NONE;
    }

    /** Sizes the window from the opposite corner, which stays put, towards the point. */
    private void dragCorner(int corner, float x, float y) {
        boolean leftSide = corner % 2 == 0;
        boolean topSide = corner < 2;
        float anchorX = leftSide ? cropRect.right : cropRect.left;
        float anchorY = topSide ? cropRect.bottom : cropRect.top;
        // Room is the space from the fixed corner to the photo edge in the drag direction.
        // Dragging the right-bottom corner of a window whose left edge is at x = 300 on a
        // 1000-wide photo allows a width of up to 700.
        float roomX = leftSide ? anchorX : bitmap.getWidth() - anchorX;
        float roomY = topSide ? anchorY : bitmap.getHeight() - anchorY;
        float minSize = minSize();
        // A finger dragged past the fixed corner gives a negative size, which minSize replaces, so
        // the window never flips.
        float width = Math.max(minSize, Math.min(roomX, leftSide ? anchorX - x : x - anchorX));
        float height = Math.max(minSize, Math.min(roomY, topSide ? anchorY - y : y - anchorY));
        if (fixAspectRatio) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            // With a fixed ratio the width follows the larger of the two dragged sides, capped so
            // that the height (width / ratio) also fits. At 2:1 with roomX 700 and roomY 200, the
            // width is at most 400.
            width = Math.min(Math.max(width, height * ratio), Math.min(roomX, roomY * ratio));
            height = width / ratio;
        }
        float left = leftSide ? anchorX - width : anchorX;
        float top = topSide ? anchorY - height : anchorY;
        cropRect.set(left, top, left + width, top + height);
    }

    /** Sizes the window about its centre, kept inside the photo and at the aspect ratio. */
    private void resizeAroundCenter(float width, float height) {
        float minSize = minSize();
        // Each side is clamped between minSize and the photo side before the ratio is applied; the
        // window is then re-centred and shifted back inside the photo if it would stick out.
        width = Math.max(minSize, Math.min(bitmap.getWidth(), width));
        height = Math.max(minSize, Math.min(bitmap.getHeight(), height));
        if (fixAspectRatio) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            width = Math.min(width, height * ratio);
            height = width / ratio;
        }
        float left = Math.max(0, Math.min(bitmap.getWidth() - width, cropRect.centerX() - width / 2));
        float top = Math.max(0, Math.min(bitmap.getHeight() - height, cropRect.centerY() - height / 2));
        cropRect.set(left, top, left + width, top + height);
        invalidate();
    }

    private float minSize() {
        // 40 dp in photo pixels, but never more than the photo's shorter side, so even a tiny
        // photo can hold a window.
        return Math.min(Math.min(bitmap.getWidth(), bitmap.getHeight()), 40 * getResources().getDisplayMetrics().density / scale());
    }
}
