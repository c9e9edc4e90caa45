/*
 * Produces square icon bitmaps tinted to a colour and caches each one by asset, colour and size.
 * getIconBitmap parses the colour name, using black when it is absent or unparseable. It then
 * resolves a drawable named after the asset, falling back to a list icon. Only on a cache miss
 * does it draw that drawable tinted into a new bitmap. The cache is a plain map kept for the
 * object's lifetime and is never cleared here.
 */
package app.departments

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter

import androidx.core.content.res.ResourcesCompat
import app.dragon.helpers.AppLogger
import com.norvatra.dragon.R

class IconBitmapCache(private val context: Context) {
    companion object {
        private val tag = IconBitmapCache::class.java.simpleName

        @JvmStatic
        fun resolveIconResource(context: Context, asset: String?): Int {
            // A null or blank asset skips the lookup and goes straight to the list icon.
            if (!asset.isNullOrBlank()) {
                val identifier = context.resources.getIdentifier(
                    "asset_$asset", "drawable", context.packageName
                )
                // getIdentifier returns 0 when no drawable has that name. For example, asset
                // "pump" with no asset_pump drawable logs the warning and uses the fallback.
                if (identifier != 0) return identifier
                AppLogger.warn(
                    tag,
                    "No drawable for asset type icon '$asset'; falling back to list icon"
                )
            }
            return R.drawable.ic_list_black24dp
        }

        fun parseColor(colorName: String?): Int {
            var color = Color.BLACK
            if (!colorName.isNullOrBlank()) {
                try {
                    color = Color.parseColor(colorName)
                } catch (e: IllegalArgumentException) {
                    AppLogger.warn(tag, "Unparseable asset colour '$colorName'; defaulting to black")
                }
            }
            return color
        }
    }

    private val bitmapCache = mutableMapOf<String, Bitmap>()

    fun getIconBitmap(asset: String?, colorName: String?, size: Int): Bitmap {
        val color = parseColor(colorName)

        /* Key on asset, colour and size so distinct tints never collide */
        val key = "${asset.orEmpty()}::$color::$size"
        // Example: asset null, colour "#FF0000" and size 48 give the key "::-65536::48". The
        // drawable is resolved and drawn only on the first request with that key.
        return bitmapCache.getOrPut(key) {
            val resource = resolveIconResource(context, asset)

            createTintedBitmap(resource, color, size)
        }
    }

    private fun createTintedBitmap(resource: Int, color: Int, size: Int): Bitmap {
        val drawable = requireNotNull(
            ResourcesCompat.getDrawable(
                context.resources, resource, context.theme,
            )
        ).mutate()

        // SRC_IN keeps the drawable's alpha and replaces its colour, so every opaque pixel takes
        // the tint. The mutate() call above keeps this filter off other users of the same drawable
        // state.
        drawable.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, size, size)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }
}
