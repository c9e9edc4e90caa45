/*
 * Describes one state of a location capture screen; methods returning BaseCaptureStep yield the
 * step to use next, which may be the same instance, and the rest drive the view.
 */
package app.capture;

import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;

import java.io.Serializable;

import app.presenter.LocationResultView;

public interface CaptureStep extends Serializable {

    double adjustAltitude(double altitude);
    BaseCaptureStep proceed(LocationResultView view);
    void showResult(LocationResultView view);
    BaseCaptureStep restart();
    void onLocation(LocationResultView view, GSONGeographicLocation location);
    BaseCaptureStep acceptLocation(LocationResultView view, GSONGeographicLocation location);
    void display(LocationResultView view);
}
