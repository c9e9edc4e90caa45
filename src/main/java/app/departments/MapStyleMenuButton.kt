/*
 * Turns a view into a basemap picker. A click builds a popup with one checkable item per MapStyle,
 * ticks the controller's current basemap and passes the picked style to setBasemapPreference.
 * updateVisibility shows or hides the button from isBasemapSwitchable and passes that flag to
 * updateCameraPadding.
 */
package app.departments

import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu

internal class MapStyleMenuButton(
    private val button: View,
    private val wrapper: DotMapController
) {
    init {
        button.setOnClickListener { showMenu() }
    }

    private fun showMenu() {
        val popup = PopupMenu(button.context, button).apply {
            // Item ids equal enum ordinals. This lets the current basemap's item be found by
            // ordinal, and a clicked id indexes entries directly.
            MapStyle.entries.forEachIndexed { index, style ->
                menu.add(1, index, index, button.context.getString(style.nameRes))
            }
            menu.setGroupCheckable(1, true, true)
            menu.findItem(wrapper.basemap.ordinal)?.isChecked = true
            setOnMenuItemClickListener { item: MenuItem ->
                wrapper.setBasemapPreference(MapStyle.entries[item.itemId])
                true
            }
        }
        popup.show()
    }

    fun updateVisibility() {
        val switchable = wrapper.isBasemapSwitchable
        button.visibility = if (switchable) View.VISIBLE else View.GONE
        wrapper.updateCameraPadding(switchable)
    }

    private companion object
}
