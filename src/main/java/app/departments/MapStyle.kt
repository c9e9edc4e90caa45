/*
 * Lists the selectable basemaps, each with its Mapbox style URL, a display name resource and a
 * background layer id. fromName maps a stored enum name back to its entry. A null or unknown name,
 * such as "TERRAIN", yields STREETS.
 */
package app.departments

import androidx.annotation.StringRes
import com.norvatra.dragon.R

enum class MapStyle(val url: String, @StringRes val nameRes: Int, val backgroundLayer: String) {
    STREETS(
        "mapbox://styles/mapbox/outdoors-v12",
        R.string.map_style_streets,
        "land"
    ),
    SATELLITE(
        "mapbox://styles/mapbox/satellite-v9",
        R.string.map_style_satellite,
        "background"
    ),
    SATELLITE_STREETS(
        "mapbox://styles/mapbox/satellite-streets-v12",
        R.string.map_style_satellite_streets,
        "background"
    );

    companion object {
        val default: MapStyle = STREETS

        fun fromName(name: String?): MapStyle = entries.firstOrNull { it.name == name } ?: default
    }
}
