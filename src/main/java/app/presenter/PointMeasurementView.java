/*
 * Adds a placement string getter and setter to PointToPointView; the nested listener adds no
 * methods of its own.
 */
package app.presenter;

public interface PointMeasurementView extends PointToPointView {

    public String getPlacement();

    public void setPlacement(String placement);

    public interface PointMeasurementListener extends PointToPointView.Callbacks {

    }
}
