package host;

import org.greenrobot.eventbus.EventBus;

/**
 * What the compass calibration steps (ui/views/FragmentHsi*) ask of the screen that hosts them.
 */
public interface HostActivity {

    void onRetry();

    void onDone();

    /**
     * Steps reach the bus through their host rather than holding one of their own.
     */
    EventBus getEventBus();
}
