/*
 * The overlay is drawn into an offscreen bitmap the size of the view, and the bitmap is then
 * copied to the screen. Each draw fills it with the background colour, paints a filled rounded
 * square in the found or not-found colour, then clears a rounded square 4dp smaller inside it.
 * That leaves a coloured ring around a transparent hole. The first layout creates the bitmap, and
 * every layout recentres both rectangles. setFound switches the ring colour and requests a redraw.
 */
package app.ui.misc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.norvatra.dragon.R;

/**
 * Dims the view except for a rounded square cut-out in the centre, framed by a border whose
 * colour shows whether something was found.
 */
public class RoundedOverlayView extends View {

    private Canvas overlayCanvas;
    private Bitmap overlayBitmap;
    private RectF innerRect;
    private RectF outerRect;
    private boolean found = false;
    /**
     * Corner radii of 16dp for the ring and 12dp for the hole, converted to pixels once at
     * construction.
     */
    private final float outerRadius = TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
    private final float innerRadius = TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
    private final int notFoundColor;
    private final int foundColor;
    private final int backgroundColor;
    private final Paint outerPaint;
    private final Paint innerPaint;
    private final Paint bitmapPaint;

    public RoundedOverlayView(Context context) {
        this(context, null);
    }

    public RoundedOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedOverlayView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public RoundedOverlayView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        notFoundColor = context.getResources().getColor(R.color.md_red_50);
        foundColor = context.getResources().getColor(R.color.md_green_50);
        backgroundColor = context.getResources().getColor(R.color.damp_grey_alpha);

        outerPaint = new Paint();
        outerPaint.setAntiAlias(true);

        innerPaint = new Paint();
        innerPaint.setAntiAlias(true);
        innerPaint.setColor(getResources().getColor(android.R.color.transparent));
        // CLEAR sets the pixels it touches to fully transparent whatever the paint colour, which
        // is what cuts the hole in the bitmap.
        innerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        bitmapPaint = new Paint();
        // drawBitmap applies this paint's alpha, so the background colour's alpha also scales the
        // whole overlay when it is copied.
        bitmapPaint.setColor(backgroundColor);

    }

    private void updateRects() {
        // Example at density 3 on a 1080 by 1920 view: half-width is 264 times 3 over 2, so 396px.
        // The outer square spans 144 to 936 across and 564 to 1356 down, and the 12px stroke puts
        // the inner square at 156 to 924.
        final int cx = getWidth() / 2;
        final int cy = getHeight() / 2;
        float outerWidth =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 264,
                        getResources().getDisplayMetrics()) / 2;
        float strokeWidth = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        outerRect = new RectF(cx - outerWidth, cy - outerWidth, cx + outerWidth, cy + outerWidth);
        innerRect = new RectF(
                outerRect.left + strokeWidth,
                outerRect.top + strokeWidth,
                outerRect.right - strokeWidth,
                outerRect.bottom - strokeWidth
        );
    }

    @Override protected void onDraw(Canvas canvas) {
        outerPaint.setColor(found ? foundColor : notFoundColor);

        // The order matters: background, then the ring colour, then the clear. Clearing last keeps
        // the hole from being coloured over.
        overlayCanvas.drawColor(backgroundColor);
        overlayCanvas.drawRoundRect(outerRect, outerRadius, outerRadius, outerPaint);
        overlayCanvas.drawRoundRect(innerRect, innerRadius, innerRadius, innerPaint);
        // Needs onLayout to have run first, because that creates the bitmap, its canvas and both
        // rectangles.
        canvas.drawBitmap(overlayBitmap, 0, 0, bitmapPaint);
        super.onDraw(canvas);
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The bitmap is made once at the first layout size and keeps that size on later layouts. A
        // zero width or height makes createBitmap throw.
        if (overlayBitmap == null) {
            overlayBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            overlayCanvas = new Canvas(overlayBitmap);
        }

        updateRects();
    }

    public void setFound(boolean found) {
        this.found = found;
        // invalidate schedules a redraw so the new ring colour appears.
        invalidate();
    }
}
