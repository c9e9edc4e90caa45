package app.presenter;

import static org.junit.Assert.assertEquals;

import app.ui.misc.CaptureMode;

import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.dragon.network.fieldData.GSONLinePoint;
import com.norvatra.dragon.network.fields.LineTypeOption;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A captured line edited in review: a vertex removed and the line type changed, then saved. */
@RunWith(RobolectricTestRunner.class)
public class LineTypePresenterTest {
    private final Map<String, Object[]> calls = new HashMap<>();

    private static GSONLinePoint point(double lat, double lon) {
        return new GSONLinePoint(new GSONGeographicLocation(lat, lon, 10, 0.05f), "RTK", null, "field");
    }

    @Test
    public void savesTheEditedLine() {
        LineSettingsView screen = (LineSettingsView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{LineSettingsView.class}, (proxy, method, args) -> {
                    calls.put(method.getName(), args);
                    return method.getReturnType() == boolean.class ? false : null;
                });
        GSONLinePoint a = point(45.0, -75.0), b = point(45.0005, -75.0), c = point(45.001, -75.0);
        ArrayList<LineTypeOption> types = new ArrayList<>(Arrays.asList(
                new LineTypeOption("tick", "red", "Primary", true), new LineTypeOption("cross", "blue", "Secondary", true)));
        LineTypePresenter presenter = new LineTypePresenter(screen, new EventBus(), new ArrayList<>(Arrays.asList(a, b, c)),
                types, CaptureMode.MANUAL, null, true, "Primary");
        presenter.onResume();
        assertEquals(3, calls.get("showSummary")[0]);

        presenter.showFormCount(1);
        assertEquals(2, calls.get("showSummary")[0]);
        presenter.showFormItem(1);
        assertEquals("Secondary", ((LineTypeOption) calls.get("showLineType")[0]).getTitle());
        presenter.hideLoading();

        Object[] saved = calls.get("finishWithName");
        assertEquals("Secondary", saved[0]);
        assertEquals(Arrays.asList(a, c), (List<?>) saved[1]);
    }
}
