/*
 * Gesture axis choices, each holding a lowercase label such as "horizontal-and-vertical".
 */
package app.map.view;

public enum GestureAxis {
    HORIZONTAL("horizontal"),
    VERTICAL("vertical"),
    HORIZONTAL_AND_VERTICAL("horizontal-and-vertical");

    private final String label;

    GestureAxis(String label) {
        this.label = label;
    }
}
