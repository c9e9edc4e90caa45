package app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.test.core.app.ApplicationProvider;

import app.device.DeviceProfile;

import com.norvatra.dragon.dto.GeographicLocation;
import com.norvatra.dragon.form.gson.data.GSONLocationResult;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/** A location capture averages 30 fixes and takes the antenna height off the altitude. */
@RunWith(RobolectricTestRunner.class)
public class LocationPresenterTest {

    private final Map<String, Object[]> calls = new HashMap<>();

    @Test
    public void averagesThirtyFixesLessTheAntennaHeight() {
        Context context = ApplicationProvider.getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences("location-test", Context.MODE_PRIVATE);
        preferences.edit().putFloat("pref_antenna_height", 2.0f).apply();
        LocationResultView view = (LocationResultView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{LocationResultView.class}, (proxy, method, args) -> {
                    calls.put(method.getName(), args);
                    return method.getReturnType() == boolean.class ? false : null;
                });
        DeviceProfile plusDevice = (DeviceProfile) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{DeviceProfile.class}, (proxy, method, args) -> method.getName().equals("isPlusModel") ? true : null);
        EventBus bus = new EventBus();
        LocationPresenter presenter = new LocationPresenter(view, bus, null, null);
        LocationInjector.injectSettings(presenter, plusDevice);
        LocationInjector.injectPreferences(presenter, preferences);
        presenter.onRestoreState(null);
        presenter.onStart();
        presenter.start();

        for (int i = 0; i < 30; i++) {
            bus.post(new GeographicLocation(45.0 + (i % 2) * 0.0002, -75.0, 100.0 + (i % 2), 0.5f));
        }

        GSONLocationResult result = (GSONLocationResult) calls.get("showCapturedResult")[0];
        assertEquals(45.0001, result.getLocation().getLatitude(), 1e-9);
        assertEquals(98.5, result.getLocation().getAltitude(), 1e-9);
        assertEquals(100.5, result.getIkeAltitude(), 1e-9);

        presenter.onVisibilityChanged(true);
        assertNotNull(calls.get("returnResult"));
        assertSame(result, calls.get("returnResult")[0]);
    }
}
