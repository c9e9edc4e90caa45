/*
 * Point-to-point presenter that can start from an anchor and/or a saved measurement and keeps a
 * placement string on that measurement. Placement lives only on the measurement object, so the
 * getter returns null and the setter does nothing until a measurement exists.
 */
package app.presenter;

import app.annotation.Annotation;
import app.listener.WeakFormListenerBase;

import com.norvatra.dragon.form.gson.data.GSONPointToPointMeasurement;
import com.norvatra.dragon.network.fieldData.anchors.AnchorVectorValue;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PointToPointMeasurementPresenter extends PointToPointPresenter implements PointMeasurementView {

    private final PointMeasurementView.PointMeasurementListener placementHelper;

    public PointToPointMeasurementPresenter(PointMeasurementListener view, EventBus eventBus, String collectionId, String collectionName, ArrayList<String> captureIds, GSONPointToPointMeasurement GSONpointToPointMeasurement, AnchorVectorValue anchor, Annotation callback) {
        super(view, eventBus, collectionId, collectionName, captureIds, callback);
        // Order matters here. An anchor first builds a measurement from its distance, bearing,
        // pitch, horizontal and vertical distances and placement, then a given saved measurement
        // replaces it, and finally the anchor's placement is written onto whichever measurement
        // was kept. With both present, the saved measurement is kept but takes the anchor's
        // placement.
        if (anchor != null) {
            setMeasurement(new GSONPointToPointMeasurement(anchor.getDistance(), anchor.getBearing(), anchor.getPitch(), anchor.getHorizontalDistance(), anchor.getVerticalDistance(), anchor.getPlacement()));

        }
        if (GSONpointToPointMeasurement != null) {
            setMeasurement(GSONpointToPointMeasurement);
        }
        if (anchor != null) {
            setPlacement(anchor.getPlacement());
        }

        placementHelper = new WeakFormListenerBase(view);
    }

    @Override
    public void setPlacement(String placement) {

        // The stored measurement must be a GSONPointToPointMeasurement; any other type makes the
        // cast throw ClassCastException.
        if (getMeasurement() != null) {
            ((GSONPointToPointMeasurement) getMeasurement()).setPlacement(placement);
        }
    }

    @Override
    public String getPlacement() {
        if (getMeasurement() != null) {
            return ((GSONPointToPointMeasurement) getMeasurement()).getPlacement();
        } else {
            return null;
        }
    }

}
