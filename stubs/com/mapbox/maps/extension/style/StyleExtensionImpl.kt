// Stand-in for com.mapbox.maps.extension.style.StyleExtensionImpl and style() of the Mapbox Maps SDK (not
// served): a style URI with the sources, layers and images to add when it loads.
package com.mapbox.maps.extension.style

import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.sources.Source

class StyleExtensionImpl private constructor(builder: Builder) : StyleContract.StyleExtension {
    override val styleUri: String = builder.styleUri
    override val sources: List<Source> = builder.sources.toList()
    override val layers: List<Layer> = builder.layers.toList()
    override val images: List<StyleContract.StyleImageExtension> = builder.images.toList()

    class Builder(val styleUri: String) {
        internal val sources = mutableListOf<Source>()
        internal val layers = mutableListOf<Layer>()
        internal val images = mutableListOf<StyleContract.StyleImageExtension>()

        fun addLayer(layer: Layer) {
            layers.add(layer)
        }

        fun addSource(source: Source) {
            sources.add(source)
        }

        fun addImage(image: StyleContract.StyleImageExtension) {
            images.add(image)
        }

        fun build(): StyleExtensionImpl = StyleExtensionImpl(this)
    }
}

fun style(styleUri: String, block: StyleExtensionImpl.Builder.() -> Unit): StyleContract.StyleExtension =
    StyleExtensionImpl.Builder(styleUri).apply(block).build()
