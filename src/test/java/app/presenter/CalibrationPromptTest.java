package app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norvatra.dragon.model.analytics.events.CompassCalibrationRecommendedEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A capture that recommends calibration while the job detail is stopped: its presenter prompts
 * once when the screen comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class CalibrationPromptTest {

    @Test
    public void captureRecommendationPromptsOnceWhenTheJobDetailReturns() {
        EventBus bus = new EventBus();
        AtomicInteger prompts = new AtomicInteger();
        MeasurementListView.MeasurementListListener screen = (MeasurementListView.MeasurementListListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{MeasurementListView.MeasurementListListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onCompassCalibrationOutdated")) prompts.incrementAndGet();
                    return method.getReturnType() == boolean.class ? false : null;
                });
        CollectionListPresenter presenter = new CollectionListPresenter(screen, bus, null, "job-1");

        bus.postSticky(new CompassCalibrationRecommendedEvent(3000));
        presenter.onStart();
        assertEquals(1, prompts.get());
        assertNull(bus.getStickyEvent(CompassCalibrationRecommendedEvent.class));

        presenter.onStop();
        presenter.onStart();
        assertEquals(1, prompts.get());
    }
}
