/*
 * Surface choices, sea or ground, each exposing its lowercase label through getLabel.
 */
package app.map.view;

public enum SurfaceType {
    SEA("sea"),
    GROUND("ground");

    private final String label;

    SurfaceType(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }
}
