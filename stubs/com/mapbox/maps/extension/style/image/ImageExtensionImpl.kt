// Stand-in for com.mapbox.maps.extension.style.image (ImageExtensionImpl, image(), addImage) of the Mapbox
// Maps SDK (not served): a named bitmap for a style.
package com.mapbox.maps.extension.style.image

import android.graphics.Bitmap
import com.mapbox.maps.MapboxStyleManager
import com.mapbox.maps.extension.style.StyleContract

class ImageExtensionImpl private constructor(builder: Builder) : StyleContract.StyleImageExtension {
    override val imageId: String = builder.imageId
    override val bitmap: Bitmap = builder.bitmap
    val sdf: Boolean = builder.sdf
    val pixelRatio: Float = builder.pixelRatio

    class Builder(val imageId: String, val bitmap: Bitmap) {
        internal var sdf = false
        internal var pixelRatio = 1f

        fun sdf(sdf: Boolean) = apply { this.sdf = sdf }
        fun pixelRatio(pixelRatio: Float) = apply { this.pixelRatio = pixelRatio }
        fun build(): ImageExtensionImpl = ImageExtensionImpl(this)
    }
}

fun image(imageId: String, bitmap: Bitmap, block: ImageExtensionImpl.Builder.() -> Unit = {}): ImageExtensionImpl =
    ImageExtensionImpl.Builder(imageId, bitmap).apply(block).build()

fun MapboxStyleManager.addImage(image: StyleContract.StyleImageExtension) {
    // The sdf flag and pixelRatio set on the builder are dropped in this stub; the SDK adds the
    // image with both.
    addImage(image.imageId, image.bitmap)
}
