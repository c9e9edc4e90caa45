/*
 * Two reference frames, map and viewport, each exposing its lowercase label through getLabel.
 */
package app.map.view;

public enum ReferenceFrame {
    MAP("map"),
    VIEWPORT("viewport");

    private final String label;

    ReferenceFrame(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }
}
