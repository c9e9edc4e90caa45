/*
 * Rotation source choices, heading or course, each holding a lowercase label.
 */
package app.map.view;

public enum RotationSource {
    HEADING("heading"),
    COURSE("course");

    private final String label;

    RotationSource(String label) {
        this.label = label;
    }
}
