package app.departments

/**
 * How collection markers are coloured: by sync state, by the site's own map colour, or by site type
 * with a status dot.
 */
enum class BaseFragment {
    /**
     * Used when no collection has a site type or map colour.
     */
    DEFAULT,
    MAP_COLOR,
    /**
     * Chosen when any collection has a site type, ahead of map colour.
     */
    COLORING
}
