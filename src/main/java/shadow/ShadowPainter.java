/*
 * Paints soft shadows from one base color, both through the given matrix. drawEdge fills a
 * rectangle with a vertical linear gradient, and drawCorner fills an arc with a radial gradient.
 * The gradient colors and stops live in static arrays rewritten on every draw, so all instances
 * share them and draws must not run concurrently. Both draw methods also change the RectF they are
 * given.
 */
package shadow;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

public class ShadowPainter {
    private static final int[] linearColors = new int[3];
    private static final float[] linearStops = {0.0f, 0.5f, 1.0f};
    private static final int[] radialColors = new int[4];
    private static final float[] radialStops = {0.0f, 0.0f, 0.5f, 1.0f};
    private final Paint basePaint;
    private final Paint cornerPaint;
    private final Paint edgePaint;
    private final Paint erasePaint;
    private final Path arcPath = new Path();
    private int outerColor;
    private int middleColor;
    private int innerColor;

    public ShadowPainter() {
        this(-16777216);
    }

    public ShadowPainter(int shadowColor) {
        this.erasePaint = new Paint();
        this.basePaint = new Paint();
        // Must follow the basePaint assignment, because setShadowColor writes its color.
        setShadowColor(shadowColor);
        this.erasePaint.setColor(0);

        // Corner paint: dithered radial gradient
        this.cornerPaint = new Paint(Paint.DITHER_FLAG);
        this.cornerPaint.setStyle(Paint.Style.FILL);

        // Edge paint: copy of the corner paint, used for the linear gradient
        this.edgePaint = new Paint(cornerPaint);
    }

    public void drawCorner(Canvas canvas, Matrix matrix, RectF bounds, int shadowSize, float startAngle, float sweepAngle) {
        // A negative sweep leaves bounds and arcPath alone and orders the colors from transparent
        // at the center out to outerColor. A positive sweep first records the original wedge, then
        // inflates bounds by shadowSize on each side and reverses the color order.
        boolean clockwise = sweepAngle < 0;
        Path path = arcPath;

        if (clockwise) {
            radialColors[0] = 0;
            radialColors[1] = innerColor;
            radialColors[2] = middleColor;
            radialColors[3] = outerColor;
        } else {
            path.rewind();
            path.moveTo(bounds.centerX(), bounds.centerY());
            path.arcTo(bounds, startAngle, sweepAngle);
            path.close();

            float inset = -shadowSize;
            bounds.inset(inset, inset);

            radialColors[0] = 0;
            radialColors[1] = outerColor;
            radialColors[2] = middleColor;
            radialColors[3] = innerColor;
        }

        float radius = bounds.width() / 2.0f;
        if (radius <= 0) return;

        // Example: inflated bounds 40 wide with shadowSize 8 give radius 20, innerStop 0.6 and
        // outerStop 0.8, so the shadow fills the outer 8 units.
        float innerStop = 1.0f - (shadowSize / radius);
        float outerStop = innerStop + ((1.0f - innerStop) / 2.0f);

        radialStops[1] = innerStop;
        radialStops[2] = outerStop;

        RadialGradient shader = new RadialGradient(bounds.centerX(), bounds.centerY(), radius,
                radialColors, radialStops, Shader.TileMode.CLAMP);
        cornerPaint.setShader(shader);

        canvas.save();
        canvas.concat(matrix);
        canvas.scale(1, bounds.height() / bounds.width());
        if (!clockwise) {
            // Clipping out the original wedge limits the positive-sweep arc to the band added by
            // the inset.
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawPath(path, erasePaint);
        }
        canvas.drawArc(bounds, startAngle, sweepAngle, true, cornerPaint);
        canvas.restore();
    }

    public void drawEdge(Canvas canvas, Matrix matrix, RectF rect, int shadowSize) {
        // The net effect moves the top up by shadowSize and keeps the bottom: top 10, bottom 20
        // and size 4 become 6 and 20. The gradient runs from innerColor at the new top to
        // outerColor at the bottom.
        rect.bottom += shadowSize;
        rect.offset(0, -shadowSize);

        linearColors[0] = innerColor;
        linearColors[1] = middleColor;
        linearColors[2] = outerColor;

        Shader shader = new LinearGradient(rect.left, rect.top, rect.left, rect.bottom,
                linearColors, linearStops, Shader.TileMode.CLAMP);
        edgePaint.setShader(shader);

        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(rect, edgePaint);
        canvas.restore();
    }

    public Paint getBasePaint() {
        return basePaint;
    }

    /**
     * Replaces the alpha of startColor with 68, 20 and 0 for the outer, middle and inner colors,
     * and basePaint takes the outer one. The new colors apply from the next draw call.
     */
    public void setShadowColor(int startColor) {
        outerColor = ColorUtils.setAlphaComponent(startColor, 68);
        middleColor = ColorUtils.setAlphaComponent(startColor, 20);
        innerColor = ColorUtils.setAlphaComponent(startColor, 0);
        basePaint.setColor(outerColor);
    }
}
