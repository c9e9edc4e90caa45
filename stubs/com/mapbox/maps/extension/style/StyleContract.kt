// Stand-in for com.mapbox.maps.extension.style.StyleContract of the Mapbox Maps SDK (not served): what a
// style to load holds.
package com.mapbox.maps.extension.style

import android.graphics.Bitmap
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.sources.Source

interface StyleContract {
    interface StyleExtension {
        val styleUri: String
        val sources: List<Source>
        val layers: List<Layer>
        val images: List<StyleImageExtension>
    }

    interface StyleImageExtension {
        val imageId: String
        val bitmap: Bitmap
    }
}
