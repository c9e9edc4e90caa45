package app.presenter;

import static org.junit.Assert.assertEquals;

import app.ui.misc.CaptureMode;

import com.norvatra.dragon.dto.GeographicLocation;
import com.norvatra.dragon.network.fieldData.GSONLinePoint;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A line captured point by point: each point is the fix of the moment, named when asked. */
@RunWith(RobolectricTestRunner.class)
public class ContinuousLinePresenterTest {
    private final Map<String, Object[]> calls = new HashMap<>();

    @Test
    public void capturesAManualLineOfSeveralPoints() {
        MeasurementDataView screen = (MeasurementDataView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MeasurementDataView.class}, (proxy, method, args) -> {
                    calls.put(method.getName(), args);
                    return method.getReturnType() == boolean.class ? false : null;
                });
        EventBus bus = new EventBus();
        ContinuousLinePresenter presenter = new ContinuousLinePresenter(screen, bus, CaptureMode.MANUAL, 1.5, null, null, null);
        presenter.onStart();

        double[] latitudes = {45.0, 45.0005, 45.001};
        for (double latitude : latitudes) {
            bus.post(new GeographicLocation(latitude, -75.0, 100.0, 0.05f));
            presenter.startCapture();
            presenter.commitStartPoint(latitude == 45.0 ? " start " : "");
        }
        assertEquals(3, calls.get("updatePointCount")[0]);
        presenter.endCapture();
        assertEquals(3, calls.get("showSaveConfirm")[0]);
        assertEquals(111.2, (double) calls.get("showSaveConfirm")[1], 0.5);

        presenter.sendLine();
        List<?> points = (List<?>) calls.get("finishWithPoints")[0];
        assertEquals(3, points.size());
        assertEquals("start", ((GSONLinePoint) points.get(0)).getNote());
        assertEquals(45.001, ((GSONLinePoint) points.get(2)).getLocation().getLatitude(), 1e-9);
    }
}
