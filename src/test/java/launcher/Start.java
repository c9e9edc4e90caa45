package launcher;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.sensor.BootloaderState;

import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.events.sensors.laser.BootLoaderStateChangeEvent;
import com.norvatra.dragon.ui.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The app's start on the unit (Host: an orca on the device stand-in): Robolectric creates the
 * application the manifest names and starts the manifest's launcher activity; each screen that
 * shows is printed (activity, visible texts) and saved as a PNG under target/, then the end of the
 * splash's laser firmware check. Run it with {@code mvn -B test -Dtest=Start}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DragonApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Built before the application exists. With LazyApplication on, the application is first
     * created inside host.start(), after the unit is in place.
     */
    private final Host host = new Host();

    @Test
    public void start() throws IOException {
        host.start();
        show(host.launch(), "start-1-splash");
        // Waits up to 30 s for the sign-in screen.
        show(host.runUntilShowing(LoginActivity.class), "start-2-sign-in");
        // The splash's check of the unit's laser firmware ends up to date (DONE), flashed, or failed.
        host.runUntil(() -> EventBus.getDefault().getStickyEvent(BootLoaderStateChangeEvent.class) != null
                && EventBus.getDefault().getStickyEvent(BootLoaderStateChangeEvent.class).getState().ordinal()
                >= BootloaderState.DONE.ordinal(), Duration.ofSeconds(30));
        System.out.println("laser firmware check: " + EventBus.getDefault().getStickyEvent(BootLoaderStateChangeEvent.class).getState());
    }

    private static void show(Activity screen, String name) throws IOException {
        System.out.println(Host.describe(screen));
        View root = screen.getWindow().getDecorView();
        // Each side is at least 1, because Bitmap.createBitmap rejects a zero width or height.
        Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target", name + ".png");
        // Creates target/ if it does not exist yet.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file.getPath());
    }
}
