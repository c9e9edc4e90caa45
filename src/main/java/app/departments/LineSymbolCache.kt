package app.departments

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Paint.ANTI_ALIAS_FLAG
import app.dragon.helpers.AppLogger
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.image.addImage
import com.mapbox.maps.extension.style.image.image
import kotlin.math.cos
import kotlin.math.sin

/**
 * Builds and caches the SDF marker images (ticks and crosses) that line layers draw along a line, and renders
 * swatches of line shapes.
 */
class LineSymbolCache(private val context: Context) {
    private val bitmapCache = LinkedHashMap<LineStyles.MarkerType, Bitmap>()
    private var styleApplied = false

    /** One white marker bitmap (tick or cross), square at the marker's span plus its stroke width, scaled by density. */
    private fun createMarkerBitmap(marker: LineStyles.MarkerType, density: Float): Bitmap {
        val lengthPx = marker.span * density
        val strokePx = marker.width * density
        // The side covers the segment length plus one stroke width, rounded up and never below 1
        // px, so the stroked ends are not clipped and a zero-sized bitmap is never requested.
        val sidePx = Math.ceil(lengthPx + strokePx).toInt().coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(sidePx, sidePx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint(ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.STROKE
        paint.color = Color.WHITE
        paint.strokeWidth = strokePx.toFloat()
        paint.strokeCap = Paint.Cap.BUTT
        val center = sidePx / 2f
        // An angle of -π/2 makes the tick segment horizontal in the image; the line layer then
        // rotates the image to follow the line.
        drawMarker(canvas, marker, center, center, lengthPx, -Math.PI / 2, paint)
        return bitmap
    }

    fun addImages(style: Style) {
        // Once the images are added this returns early until reset is called, so a new or reloaded
        // style needs reset first.
        if (styleApplied) return
        val density = context.resources.displayMetrics.density
        for (marker in LineStyles.MarkerType.values()) {
            // Bitmaps are kept for the life of this object and reused after reset. They are built
            // with the density of the first call, so a later density change does not redraw them.
            val bitmap = bitmapCache.getOrPut(marker) { createMarkerBitmap(marker, density) }
            val image = image(marker.id, bitmap) {
                // The images are SDF and drawn in white, so the layer tints them. pixelRatio tells
                // the map that the bitmap is drawn at device density.
                sdf(true)
                pixelRatio(density)
            }
            style.addImage(image)
        }
        styleApplied = true
    }

    /** Marks the images as not yet added, so the next [addImages] call adds them again. */
    fun reset() {
        styleApplied = false
    }

    companion object {
        private val TAG = LineSymbolCache::class.java.simpleName

        private const val SWATCH_WIDTH = 256
        private const val SWATCH_HEIGHT = 64

        /**
         * Renders a swatch of the line shape [shapeId] in [colorString].
         * Returns null if the bitmap could not be allocated.
         */
        @JvmStatic
        fun createLineSwatch(context: Context, shapeId: String?, colorString: String?): Bitmap? {
            // Only IllegalArgumentException from allocation turns into a null result; any other
            // failure propagates to the caller.
            val bitmap = try {
                Bitmap.createBitmap(SWATCH_WIDTH, SWATCH_HEIGHT, Bitmap.Config.ARGB_8888)
            } catch (e: IllegalArgumentException) {
                AppLogger.warn(TAG, "Could not allocate line swatch bitmap", e)
                return null
            }
            val shape = LineStyles.findShape(shapeId)
            val pattern = LineStyles.findStrokePattern(shape.strokeId)
            val color = parseLineColor(colorString)
            val canvas = Canvas(bitmap)
            // Sixteen design units span the swatch height, so with a height of 64 one unit is 4 px
            // and a weight of 2.0 strokes 8 px wide.
            val ppu = SWATCH_HEIGHT / 16.0
            val widthPx = shape.weight * ppu
            val centerY = SWATCH_HEIGHT / 2.0f
            val startX = 8.0
            val endX = SWATCH_WIDTH - 8.0
            val stroke = Paint(ANTI_ALIAS_FLAG)
            stroke.style = Paint.Style.STROKE
            stroke.color = color
            stroke.strokeWidth = widthPx.toFloat()
            stroke.strokeCap = if (pattern.roundCap) Paint.Cap.ROUND else Paint.Cap.BUTT
            stroke.strokeJoin = Paint.Join.ROUND
            if (pattern.dash.isNotEmpty()) {
                // Dash lengths are multiples of the stroke width, so at 8 px the dashed pattern
                // [6.0, 3.5] becomes 48 px on and 28 px off.
                val intervals = pattern.dash.map { (it * widthPx).toFloat() }.toFloatArray()
                stroke.pathEffect = DashPathEffect(intervals, 0f)
            }
            val label = shape.label
            if (label == null) {
                canvas.drawLine(startX.toFloat(), centerY, endX.toFloat(), centerY, stroke)
            } else {
                // Centre the label in a gap in the line.
                val labelPaint = Paint(ANTI_ALIAS_FLAG).apply {
                    this.color = color
                    textSize = 40f
                    textAlign = Paint.Align.CENTER
                }
                val mid = (startX + endX) / 2.0
                // The gap runs half the label's measured width plus 16 px on each side of the
                // midpoint, so the text has clear space before the line resumes.
                val gap = labelPaint.measureText(label) / 2.0 + 16.0
                canvas.drawLine(startX.toFloat(), centerY, (mid - gap).toFloat(), centerY, stroke)
                canvas.drawLine((mid + gap).toFloat(), centerY, endX.toFloat(), centerY, stroke)
                // Drawing at centreY minus half of (descent + ascent) centres the glyphs
                // vertically on the line rather than on their baseline.
                canvas.drawText(label, mid.toFloat(), centerY - (labelPaint.descent() + labelPaint.ascent()) / 2f, labelPaint)
            }
            // Shapes without a marker are finished once the line and any label are drawn.
            val marker = shape.marker ?: return bitmap
            val markerPaint = Paint(ANTI_ALIAS_FLAG)
            markerPaint.style = Paint.Style.STROKE
            markerPaint.color = color
            markerPaint.strokeWidth = (marker.width * ppu).toFloat()
            markerPaint.strokeCap = Paint.Cap.BUTT
            val step = marker.size * ppu
            val span = marker.span * ppu
            // The count of markers is the drawable length divided by the marker spacing, rounded
            // and at least one. For a tick the spacing is 36 px, so 240 / 36 rounds to 7 markers.
            val count = maxOf(1, Math.round((endX - startX) / step).toInt())
            for (i in 0 until count) {
                // Each marker sits at the centre of one of count equal slots, which leaves half a
                // slot of plain line at each end.
                val x = (startX + (i + 0.5) * (endX - startX) / count).toFloat()
                drawMarker(canvas, marker, x, centerY.toFloat(), span, 0.0, markerPaint)
            }
            return bitmap
        }

        /** Parses a line-colour string, falling back to black for null, blank or unparseable values. */
        private fun parseLineColor(colorString: String?): Int =
            if (colorString.isNullOrBlank()) {
                Color.BLACK
            } else {
                try {
                    Color.parseColor(colorString)
                } catch (e: IllegalArgumentException) {
                    AppLogger.warn(TAG, "Unparseable line color '$colorString'; defaulting to black")
                    Color.BLACK
                }
            }

        /** Returns [colorString], or black (`#000000`) when it is null or blank. */
        fun orDefaultColor(colorString: String?): String =
            if (colorString.isNullOrBlank()) "#000000" else colorString

        /**
         * Draws [marker] centred on ([cx], [cy]): one segment across [angle] (radians) for a tick, two crossed at ±45°
         * about [angle] for a cross, each [size] long.
         */
        private fun drawMarker(
            canvas: Canvas,
            marker: LineStyles.MarkerType,
            cx: Float,
            cy: Float,
            size: Double,
            angle: Double,
            paint: Paint,
        ) {
            val half = size / 2
            val lines = when (marker) {
                // A tick is perpendicular to angle, and the two arms of a cross sit at ±45° to it,
                // so a cross's arms meet at a right angle.
                LineStyles.MarkerType.TICK -> listOf(angle + Math.PI / 2)
                LineStyles.MarkerType.CROSS -> listOf(angle + Math.PI / 4, angle - Math.PI / 4)
            }
            for (lineAngle in lines) {
                val dx = cos(lineAngle) * half
                val dy = sin(lineAngle) * half
                canvas.drawLine((cx - dx).toFloat(), (cy - dy).toFloat(), (cx + dx).toFloat(), (cy + dy).toFloat(), paint)
            }
        }
    }
}
