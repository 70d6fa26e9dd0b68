/*
 * Lays the nine nodes on an even 3x3 grid over the view's size and tracks the linked nodes both as
 * per-node flags and as an ordered list. Touch events fill these, onDraw reads them after each
 * invalidate, and clearPattern empties both together, so they always agree. Subclasses only supply
 * the node images through setNodeBitmaps and receive the finished string.
 */
package quavatec.lock.screen.emoji.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The 3x3 pattern grid shared by Lock9View, Button9LockView and PhotoLock9View. Dragging a finger
 * links the nodes it passes over, each node once; lifting it hands the node numbers "1".."9" in
 * the order they were linked to onPatternFinished. Nodes are drawn with the normal image, linked
 * nodes with the highlighted one.
 */
public abstract class Pattern9GridView extends View {

    private Bitmap nodeBitmap, linkedNodeBitmap;
    /**
     * Indexed 0..8 row by row; node n is shown to subclasses as digit n + 1.
     */
    private final boolean[] linked = new boolean[9];
    private final ArrayList<Integer> linkedNodes = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF nodeRect = new RectF();
    private float fingerX, fingerY;
    private boolean drawing;

    public Pattern9GridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xCCFFFFFF);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    protected void setNodeBitmaps(Bitmap normal, Bitmap linkedNode) {
        nodeBitmap = normal;
        linkedNodeBitmap = linkedNode;
        invalidate();
    }

    /**
     * Called when the finger is lifted after linking at least one node.
     */
    protected abstract void onPatternFinished(String pattern);

    private float centerX(int node) {
        // Node n sits in column n % 3 and row n / 3: on a 900 px wide view, node 5 is centred at x
        // = 2.5 * 300 = 750.
        return (node % 3 + 0.5f) * getWidth() / 3f;
    }

    private float centerY(int node) {
        return (node / 3 + 0.5f) * getHeight() / 3f;
    }

    private float nodeRadius() {
        // 35% of a cell on the shorter side: a 900 x 900 grid gives radius 105, so neighbouring
        // nodes, 300 px apart, never touch.
        return Math.min(getWidth(), getHeight()) / 3f * 0.35f;
    }

    /**
     * The grid is square: a side that is not fixed takes the other side's size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // A zero size on one side falls back to the other: with 1080 x 1500 under AT_MOST, the
        // grid measures 1080 x 1080.
        int side = width == 0 ? height : (height == 0 ? width : Math.min(width, height));
        setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? width : side,
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? height : side);
    }

    private void linkNodeAt(float x, float y) {
        float radius = nodeRadius();
        for (int node = 0; node < 9; node++) {
            float dx = x - centerX(node);
            float dy = y - centerY(node);
            // Links at most one node per point and passes over a node already linked, so every
            // digit appears once in the pattern.
            if (!linked[node] && dx * dx + dy * dy <= radius * radius) {
                linked[node] = true;
                linkedNodes.add(node);
                // The owners listen for a click, when a drawing starts, to stop the lock pager from taking the drag.
                if (linkedNodes.size() == 1) performClick();
                return;
            }
        }
    }

    private void clearPattern() {
        linkedNodes.clear();
        for (int i = 0; i < 9; i++) {
            linked[i] = false;
        }
        drawing = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                drawing = true;
                // fall through: the touch-down point may already be on a node
            case MotionEvent.ACTION_MOVE:
                // Historical points are replayed so a fast swipe that crosses a node between two
                // events still links it.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    linkNodeAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                linkNodeAt(event.getX(), event.getY());
                fingerX = event.getX();
                fingerY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                linkNodeAt(event.getX(), event.getY());
                // Read before clearPattern, which empties the list: linking nodes 0, 4 and 8 gives
                // "159".
                StringBuilder pattern = new StringBuilder();
                for (int node : linkedNodes) {
                    pattern.append(node + 1);
                }
                clearPattern();
                // A tap or drag that linked no node reports nothing.
                if (pattern.length() > 0) {
                    onPatternFinished(pattern.toString());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                return true;
            default:
                // Other actions, such as a second finger, are not consumed.
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = nodeRadius();
        // The stroke is a quarter of the node radius, 26.25 px for radius 105.
        linePaint.setStrokeWidth(radius / 4f);
        // Lines go down first so the node images drawn after them cover their ends.
        for (int i = 1; i < linkedNodes.size(); i++) {
            canvas.drawLine(centerX(linkedNodes.get(i - 1)), centerY(linkedNodes.get(i - 1)),
                    centerX(linkedNodes.get(i)), centerY(linkedNodes.get(i)), linePaint);
        }
        // The trailing line to the finger is drawn only during a drag; after ACTION_UP, drawing is
        // false and the line disappears.
        if (drawing && !linkedNodes.isEmpty()) {
            int last = linkedNodes.get(linkedNodes.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, linePaint);
        }
        for (int node = 0; node < 9; node++) {
            Bitmap bitmap = linked[node] ? linkedNodeBitmap : nodeBitmap;
            if (bitmap != null) {
                nodeRect.set(centerX(node) - radius, centerY(node) - radius,
                        centerX(node) + radius, centerY(node) + radius);
                canvas.drawBitmap(bitmap, null, nodeRect, nodePaint);
            } else {
                // no image: a plain disc, green once linked
                nodePaint.setColor(linked[node] ? 0xFF4CAF50 : 0xFFBDBDBD);
                canvas.drawCircle(centerX(node), centerY(node), radius, nodePaint);
            }
        }
    }
}
