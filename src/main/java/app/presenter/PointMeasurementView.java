package app.presenter;

/**
 * Point measurement contract that adds a placement value.
 */
public interface PointMeasurementView extends PointToPointView {

    public String getPlacement2();

    public void setPlacement2(String placement);

    public interface PointMeasurementListener extends PointToPointView.Callbacks {

    }
}
