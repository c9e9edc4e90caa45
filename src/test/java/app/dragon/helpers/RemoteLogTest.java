/*
 * Sends log calls through AppLogger to a local StubServer and checks the single NDJSON line it
 * receives. Each test starts the server with its certificate trusted in this JVM and stops it
 * afterwards. The test points the log host preference at the server, sets the user and department
 * ids, and initialises RemoteLogger. It then logs one debug and one warning call and polls the
 * server until a line arrives.
 */
package app.dragon.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.norvatra.stub.server.StubServer;

import data.NetworkSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/**
 * The remote log: warnings logged through AppLogger reach the log host setting (the stand-in's
 * log endpoint) as NDJSON lines.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteLogTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File(StubServer.DEFAULT_DATA));
        // Both ports are given as 0, and the test never assumes them; it reads the address back
        // through getSignInDomain.
        server.start(0, 0);
        server.trustInThisJvm();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void warningReachesTheLogHost() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // Written before RemoteLogger.init runs, so the logger is set up with this server as its
        // host.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(NetworkSettings.LOG_HOST_KEY, server.getSignInDomain()).commit();
        DeviceInfo.setDeviceIds("field.user", "dep-7");
        RemoteLogger.init(context, false, context.getCacheDir());

        // Debug sits below the info threshold and must not be sent, which is why exactly one line
        // is expected below.
        AppLogger.debug("Survey", "dropped below info");
        AppLogger.warn("Survey", "Laser timeout", "attempt", 3, "port", "ttyS1");

        List<JsonObject> lines = server.getLogLines();
        // The line reaches the server off the test thread, so this polls up to 100 times at 100 ms
        // (about 10 s) and stops as soon as anything arrives.
        for (int i = 0; i < 100 && lines.isEmpty(); i++) {
            Thread.sleep(100);
            lines = server.getLogLines();
        }
        assertEquals(1, lines.size());
        JsonObject line = lines.get(0);
        assertEquals("Survey", line.get("tag").getAsString());
        assertEquals("Laser timeout", line.get("msg").getAsString());
        assertEquals(40, line.get("level").getAsInt());
        // The trailing name/value pairs passed to warn become top-level fields of the line and
        // keep their types: attempt is read back as the number 3, port as a string.
        assertEquals(3, line.get("attempt").getAsInt());
        assertEquals("ttyS1", line.get("port").getAsString());
        assertEquals("field.user", line.get("userId").getAsString());
        assertEquals("dep-7", line.get("departmentId").getAsString());
        // The timestamp must be written in UTC, which the trailing Z marks.
        assertTrue(line.get("time").getAsString().endsWith("Z"));
    }
}
