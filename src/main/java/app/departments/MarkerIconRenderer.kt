/*
 * Renders Android marker bitmaps, either circles or teardrop pins, and registers them as images in
 * a Mapbox Style. Each image is named by a string key that encodes every visual choice, so each
 * distinct look is drawn only once. The ensure methods build a key, and addImageOnce calls a
 * render lambda only when that key is not yet in addedImages. The look depends on the BaseFragment
 * mode and on whether the item is uploaded and valid. Outside COLORING, unuploaded items get
 * dashed outlines and invalid pins get a red badge, while COLORING shows a status dot instead.
 */
package app.departments

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import androidx.core.content.ContextCompat
import app.asset.AssetListItem
import app.dragon.helpers.SiteType
import app.dragon.helpers.SyncState
import com.mapbox.maps.Style
import com.norvatra.dragon.R
import kotlin.math.acos
import kotlin.math.ceil
import kotlin.math.max

class MarkerIconRenderer(
    private val context: Context,
    private val spriteManager: IconBitmapCache = IconBitmapCache(context),
) {

    /**
     * Keys this renderer has added, shared across every Style passed in. The Style itself is never
     * checked, so after a style change the set is stale until clearCache runs.
     */
    private val addedImages = mutableSetOf<String>()

    /**
     * After this, the next ensure call for any key re-renders the bitmap and adds it again.
     */
    fun clearCache() {
        addedImages.clear()
    }

    /**
     * Returns the image name for the caller's layer. With isPin false it renders a filled circle
     * despite the method name, and withSprite only matters for pins.
     */
    fun ensurePinImage(
        style: Style,
        descriptor: AssetListItem,
        mode: BaseFragment,
        isPin: Boolean,
        withSprite: Boolean,
    ): String = addImageOnce(style, key(descriptor, mode, isPin, withSprite)) {
        renderIcon(descriptor, mode, isPin, withSprite)
    }

    /**
     * Draws only a selection outline, with no fill. Its key ignores fill colour, so all items
     * sharing shape, dash and badge reuse one bitmap.
     */
    fun ensureCircleImage(
        style: Style,
        descriptor: AssetListItem,
        mode: BaseFragment,
        isPin: Boolean,
    ): String = addImageOnce(style, selectKey(descriptor, mode, isPin)) {
        val dashed = isDashedPin(descriptor, mode)
        if (isPin) renderPinOutline(dashed, isErrorBadgeNeeded(descriptor, mode))
        else renderOutline(dashed)
    }

    /**
     * Builds a small standalone marker and never registers or caches it. At density 2: radius 14,
     * border 3, dotRadius 8, dotOffset 10.5, contentRadius max(14, 18.5) = 18.5, center 21.5,
     * width 43, and pin height (21.5 + 22.4 + 3) truncated to 46.
     */
    fun buildStyleImage(isPin: Boolean, dashed: Boolean, withErrorBadge: Boolean): Bitmap {
        val density = context.resources.displayMetrics.density
        val radius = 7f * density
        val borderWidth = 1.5f * density
        val dotRadius = 4f * density
        val dotOffset = radius * 0.75f
        val dashInHeight = radius * 1.6f
        // Widened so the diagonally offset badge dot stays inside the canvas.
        val contentRadius = max(radius, dotOffset + dotRadius)
        val center = contentRadius + borderWidth
        val size = (center * 2).toInt()
        val height = if (isPin) (center + dashInHeight + borderWidth).toInt() else size
        val bitmap = Bitmap.createBitmap(size, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val painter = Paint(Paint.ANTI_ALIAS_FLAG)
        val shape = if (isPin) teardrop(center, center, radius, center + dashInHeight) else circlePath(center, center, radius)

        painter.apply { style = Paint.Style.FILL; color = color(R.color.map_marker_sprite_bg) }
        canvas.drawPath(shape, painter)
        painter.apply { style = Paint.Style.STROKE; strokeWidth = borderWidth; color = color(R.color.map_marker_normal_stroke) }
        if (dashed) painter.pathEffect = dashEffect(density, shape)
        canvas.drawPath(shape, painter)
        // Cleared so the badge circles below are drawn solid.
        painter.pathEffect = null

        if (withErrorBadge) {
            val dotCx = center + dotOffset
            val dotCy = center - dotOffset
            painter.apply { style = Paint.Style.FILL; color = color(android.R.color.holo_red_light) }
            canvas.drawCircle(dotCx, dotCy, dotRadius, painter)
            painter.apply { style = Paint.Style.STROKE; color = color(R.color.map_marker_normal_stroke) }
            canvas.drawCircle(dotCx, dotCy, dotRadius, painter)
        }
        return bitmap
    }

    /**
     * Joins shape and dash, the mode's string form, the fill colour int, the status-dot colour,
     * the badge flag and sprite name:colour, using "x" for absent parts. For an uploaded valid
     * circle in DEFAULT mode this gives "circle:mDEFAULT:f<int>:sx:r0:ax". Every input that
     * changes the bitmap must appear here, or two looks would share one image.
     */
    fun key(descriptor: AssetListItem, mode: BaseFragment, isPin: Boolean, withSprite: Boolean): String {
        val fill = resolveColor(descriptor, mode)
        val hasSprite = isPin && withSprite
        // Mirrors renderPin and renderCircle: the status dot is drawn only in COLORING and only
        // when no sprite covers the centre.
        val status = if (!hasSprite && mode == BaseFragment.COLORING) statusDotColor(descriptor) else null
        val sprite = if (hasSprite) spriteNameAndColor(descriptor).let { (name, color) -> "$name:$color" } else "x"
        return "${shapeAndDash(isPin, isDashedPin(descriptor, mode))}:m$mode:f$fill:s${status ?: "x"}:r${if (isPin && isErrorBadgeNeeded(descriptor, mode)) 1 else 0}:a$sprite"
    }

    fun selectKey(descriptor: AssetListItem, mode: BaseFragment, isPin: Boolean): String = "select:${shapeAndDash(isPin, isDashedPin(descriptor, mode))}${if (isPin && isErrorBadgeNeeded(descriptor, mode)) ":dot" else ""}"

    private fun shapeAndDash(isPin: Boolean, dashed: Boolean) = "${if (isPin) "pin" else "circle"}${if (dashed) "dash" else ""}"

    /**
     * The fill source depends on the mode: upload state in DEFAULT, the item's own colour in
     * MAP_COLOR, and its site type in COLORING.
     */
    private fun resolveColor(descriptor: AssetListItem, marker: BaseFragment): Int = when (marker) {
        BaseFragment.DEFAULT -> color(if (descriptor.isUploaded()) R.color.bg_icon else R.color.map_marker_not_synced)
        BaseFragment.MAP_COLOR -> resolveSiteColor(descriptor)
        BaseFragment.COLORING -> resolveSiteTypeColor(descriptor.siteType)
    }

    /**
     * A non-empty hex is parsed. An empty string, as opposed to null, means an explicit "no
     * colour". A null hex falls back on upload state.
     */
    private fun resolveSiteColor(descriptor: AssetListItem): Int {
        val hex = descriptor.mapColor
        return if (!hex.isNullOrEmpty()) IconBitmapCache.parseColor(hex)
        else if (hex != null) color(R.color.map_marker_no_color)
        else if (!descriptor.isUploaded()) color(R.color.map_marker_not_synced)
        else color(R.color.bg_icon)
    }

    /**
     * A site-type code with no matching SiteType entry gets the generic coloring_other colour.
     */
    private fun resolveSiteTypeColor(code: String): Int = SiteType.entries.find { it.code == code }?.themeResId?.let { color(it) } ?: color(R.color.map_marker_coloring_other)

    /**
     * Invalidity outranks not being uploaded, and null means no dot is drawn.
     */
    private fun statusDotColor(descriptor: AssetListItem): Int? = when {
        !descriptor.isValid() -> color(SyncState.NOT_COMPLETED.themeResId)
        !descriptor.isUploaded() -> color(SyncState.NOT_UPLOADED.themeResId)
        else -> null
    }

    /**
     * COLORING suppresses both the badge and the dashes, since its status dot carries that state.
     */
    private fun isErrorBadgeNeeded(descriptor: AssetListItem, marker: BaseFragment): Boolean = !descriptor.isValid() && marker != BaseFragment.COLORING

    private fun isDashedPin(descriptor: AssetListItem, marker: BaseFragment): Boolean = !descriptor.isUploaded() && marker != BaseFragment.COLORING

    private fun renderIcon(descriptor: AssetListItem, marker: BaseFragment, isPin: Boolean, withSprite: Boolean): Bitmap =
        if (isPin) renderPin(descriptor, marker, withSprite) else renderCircle(descriptor, marker)

    /**
     * At density 2: radius 24, border 4 (2 in COLORING), size (28 × 2 + 2) = 58, centre 29.
     */
    private fun renderCircle(descriptor: AssetListItem, marker: BaseFragment): Bitmap {
        val density = context.resources.displayMetrics.density
        val radius = 12f * density
        val borderWidth = (if (marker == BaseFragment.COLORING) 1f else 2f) * density
        val size = ((radius + borderWidth) * 2 + 2f).toInt()
        val cx = size / 2f
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val painter = Paint(Paint.ANTI_ALIAS_FLAG)
        painter.style = Paint.Style.FILL; painter.color = resolveColor(descriptor, marker)
        canvas.drawCircle(cx, cx, radius, painter)

        if (borderWidth > 0f) {
            val dashed = isDashedPin(descriptor, marker)
            val shape = circlePath(cx, cx, radius)
            painter.apply { style = Paint.Style.STROKE; strokeWidth = borderWidth; color = color(R.color.map_marker_normal_stroke) }
            if (dashed) painter.pathEffect = dashEffect(density, shape)
            canvas.drawPath(shape, painter)
            painter.pathEffect = null
        }

        if (marker == BaseFragment.COLORING) {
            statusDotColor(descriptor)?.let {
                painter.style = Paint.Style.FILL; painter.color = it
                canvas.drawCircle(cx, cx, 5f * density, painter)
            }
        }
        return bitmap
    }

    /**
     * The 3dp stroke is centred on the radius, so 1.5dp of it spills outward and fits within the
     * 3dp margin.
     */
    private fun renderOutline(dashed: Boolean): Bitmap {
        val density = context.resources.displayMetrics.density
        val radius = 12f * density
        val extraSpace = 3f * density
        val size = ((radius + extraSpace) * 2).toInt()
        val cx = size / 2f
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val painter = Paint(Paint.ANTI_ALIAS_FLAG)
        val shape = circlePath(cx, cx, radius)
        Canvas(bitmap).apply {
            painter.style = Paint.Style.STROKE; painter.strokeWidth = extraSpace; painter.color = color(R.color.map_marker_synced)
            if (dashed) painter.pathEffect = dashEffect(density, shape)
            drawPath(shape, painter)
        }
        return bitmap
    }

    /**
     * The fill runs to dim.tipYies, while the outline uses pinPath, whose tip is pulled up to cy2.
     * This keeps the stroke's mitred point from overshooting the fill tip.
     */
    private fun renderPin(descriptor: AssetListItem, marker: BaseFragment, withSprite: Boolean): Bitmap {
        val density = context.resources.displayMetrics.density
        val dim = IconGeometry(density)
        val borderWidth = 2f * density
        val cx = dim.centerX; val cy = dim.centerY
        val bitmap = Bitmap.createBitmap(dim.bitmapWidth, dim.bitmapHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val painter = Paint(Paint.ANTI_ALIAS_FLAG)

        painter.style = Paint.Style.FILL; painter.color = resolveColor(descriptor, marker)
        canvas.drawPath(teardrop(cx, cy, dim.radius, dim.tipYies), painter)

        val dashed = isDashedPin(descriptor, marker)
        val shape = pinPath(dim)
        painter.apply { style = Paint.Style.STROKE; strokeWidth = borderWidth; color = color(R.color.map_marker_normal_stroke) }
        if (dashed) painter.pathEffect = dashEffect(density, shape)
        canvas.drawPath(shape, painter)
        painter.pathEffect = null

        // A 9dp background disc sits under a 16dp sprite, centred on the pin's round part.
        if (withSprite) {
            painter.apply { style = Paint.Style.FILL; color = color(R.color.map_marker_sprite_bg) }
            canvas.drawCircle(cx, cy, 9f * density, painter)
            val (spriteKey, spriteTint) = spriteNameAndColor(descriptor)
            val iconSize = (16f * density).toInt(); val half = iconSize / 2f
            val bm = spriteManager.getIconBitmap(spriteKey, spriteTint, iconSize)
            canvas.drawBitmap(bm, cx - half, cy - half, null)
        } else if (marker == BaseFragment.COLORING) {
            statusDotColor(descriptor)?.let {
                painter.style = Paint.Style.FILL; painter.color = it
                canvas.drawCircle(cx, cy, 5f * density, painter)
            }
        }

        if (isErrorBadgeNeeded(descriptor, marker)) drawErrorBadge(canvas, painter, dim, density)
        return bitmap
    }

    /**
     * Items without a symbol get a fixed fallback symbol and colour. A symbol with a null colour
     * passes an empty string to getIconBitmap.
     */
    private fun spriteNameAndColor(descriptor: AssetListItem): Pair<String, String> =
        if (descriptor.assetSymbolId != null) Pair(descriptor.assetSymbolId, descriptor.assetSymbolColor ?: "")
        else Pair("radio_button_unchecked", "#202124")

    private fun renderPinOutline(dashed: Boolean, errorBadge: Boolean): Bitmap {
        val density = context.resources.displayMetrics.density
        val dim = IconGeometry(density)
        val bitmap = Bitmap.createBitmap(dim.bitmapWidth, dim.bitmapHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val painter = Paint(Paint.ANTI_ALIAS_FLAG)
        val shape = pinPath(dim)
        painter.apply { style = Paint.Style.STROKE; strokeWidth = 3f * density; color = color(R.color.map_marker_synced) }
        if (dashed) painter.pathEffect = dashEffect(density, shape)
        canvas.drawPath(shape, painter)
        painter.pathEffect = null
        if (errorBadge) drawErrorBadge(canvas, painter, dim, density)
        return bitmap
    }

    /**
     * The badge sits 10dp right of and above the pin centre. The painter is left in stroke mode,
     * and callers draw nothing after this.
     */
    private fun drawErrorBadge(canvas: Canvas, painter: Paint, dim: IconGeometry, density: Float) {
        val errX = dim.centerX + 10f * density; val errY = dim.centerY - 10f * density
        val errR = 5.6f * density
        painter.apply { style = Paint.Style.FILL; color = color(android.R.color.holo_red_light) }
        canvas.drawCircle(errX, errY, errR, painter)
        painter.apply { style = Paint.Style.STROKE; strokeWidth = 1.5f * density; color = color(R.color.map_marker_normal_stroke) }
        canvas.drawCircle(errX, errY, errR, painter)
    }

    private fun circlePath(cx: Float, cy: Float, r: Float): Path = Path().apply { addCircle(cx, cy, r, Path.Direction.CW) }
    private fun pinPath(dim: IconGeometry): Path = teardrop(dim.centerX, dim.centerY, dim.radius, dim.cy2)

    /**
     * Traces an arc around the circle, then a line to the tip, with the arc ending where the
     * tangent lines from the tip touch the circle. Beta is acos(r/dy), measured from straight
     * down, since Android angles run clockwise from +x and 90° points down. For r = 12dp and dy =
     * 19.2dp, r/dy = 0.625, beta ≈ 51.3° and the sweep ≈ 257.4°.
     */
    private fun teardrop(cx: Float, cy: Float, r: Float, tipY: Float): Path {
        val dy = tipY - cy
        val beta = angleDegrees(r, dy)
        val arcSweep = 360f - 2f * beta
        return Path().apply {
            arcTo(RectF(cx - r, cy - r, cx + r, cy + r), 90f + beta, arcSweep, true)
            lineTo(cx, tipY); close()
        }
    }

    private fun color(resId: Int) = ContextCompat.getColor(context, resId)

    /**
     * Returns the key whether or not it drew, so callers always get a usable image name. Only the
     * first call for a key runs provider.
     */
    private fun addImageOnce(style: Style, key: String, provider: () -> Bitmap): String {
        if (key !in addedImages) {
            style.addImage(key, provider())
            addedImages += key
        }
        return key
    }

    /**
     * At density 2: radius 24, bottom 38.4, centerX ceil(max(30, 32.7)) = 33, width 66, height
     * ceil(38.4 + 33 + 6) = 78, tipYies 71.4, and cy2 71.4 − 2/0.625 = 68.2. The 0.625 equals
     * radius/bottom, the sine of the tip half-angle, so half the stroke divided by it is the miter
     * length at the tip.
     */
    private class IconGeometry(density: Float) {
        val radius: Float = 12f * density
        val bottom: Float = radius * 1.6f
        val centerX: Float = ceil(maxOf(radius + 3f * density, 16.35f * density)).toFloat()
        val centerY: Float = centerX
        val bitmapWidth: Int = (centerX * 2).toInt()
        val bitmapHeight: Int = ceil(bottom + centerY + 3f * density).toInt()
        val tipYies: Float = bottom + centerY
        val borderWidth: Float = 2f * density
        // Tip of the outline path, a little above the fill's tip
        val cy2: Float = tipYies - borderWidth / 2f / 0.625f
    }

    /**
     * The second value is the gap, in dp, from the fill's tip to the bitmap's bottom edge: at
     * density 2, (78 − 71.4)/2 = 3.3.
     */
    fun stepValues(): List<Double> {
        val density = context.resources.displayMetrics.density
        val dim = IconGeometry(density)
        return listOf(
            0.0,
            ((dim.bitmapHeight - dim.tipYies) / density).toDouble()
        )
    }

    /**
     * The ratio is clamped to [0, 1]. A tip inside the circle gives beta 0, a full circle, and a
     * tip above the centre gives beta 90.
     */
    private fun angleDegrees(radius: Float, deltaY: Float): Float = Math.toDegrees(acos((radius / deltaY).toDouble().coerceIn(0.0, 1.0))).toFloat()

    // Scales the dash pattern so a whole number of periods fits the path length
    private fun dashEffect(density: Float, path: Path): DashPathEffect {
        // At density 2, a 24px-radius circle is about 150.8 long with a period of 14, so steps =
        // round(10.77) = 11 and scale ≈ 0.979, giving a dash of about 7.83 and a gap of about
        // 5.87. A zero-length path keeps one step and scale 1.
        val measure = PathMeasure(path, true)
        val pathLength = measure.length
        val period = 7f * density
        val steps = maxOf(Math.round(pathLength / period), 1)
        val scale = if (pathLength > 0f) pathLength / (steps * period) else 1f
        return DashPathEffect(floatArrayOf(4f * density * scale, 3f * density * scale), 0f)
    }

    companion object
}
