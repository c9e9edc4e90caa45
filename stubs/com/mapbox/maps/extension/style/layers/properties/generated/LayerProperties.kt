// Stand-in for the layer property enums of the Mapbox Maps SDK
// (com.mapbox.maps.extension.style.layers.properties.generated, not served), with their style-spec values.
package com.mapbox.maps.extension.style.layers.properties.generated

enum class Visibility(val value: String) { VISIBLE("visible"), NONE("none") }

enum class IconAnchor(val value: String) { CENTER("center"), BOTTOM("bottom") }

enum class IconRotationAlignment(val value: String) { MAP("map"), VIEWPORT("viewport") }

enum class LineCap(val value: String) { BUTT("butt"), ROUND("round") }

enum class LineJoin(val value: String) { BEVEL("bevel"), ROUND("round") }

enum class TextRotationAlignment(val value: String) { MAP("map"), VIEWPORT("viewport") }
