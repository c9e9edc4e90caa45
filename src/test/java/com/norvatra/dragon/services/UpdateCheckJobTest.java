/*
 * Signs a user in over the event bus against the host's server, then runs the field update job
 * twice: first with the server offering version code 1, which must leave the update screen closed,
 * then with version code 2, which must bring it up. The test is a bus subscriber only between
 * register and unregister, long enough for the login success event to set signedIn. runJob creates
 * the service, starts it and pumps the host until the job reports finished, so each check follows
 * a completed run.
 */
package com.norvatra.dragon.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.auth0.android.result.Credentials;
import com.google.gson.JsonObject;
import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.events.cloud.LoginRequest;
import com.norvatra.dragon.events.cloud.LoginSuccessResponse;
import com.norvatra.dragon.ui.UpdateAvailableActivity;
import com.norvatra.stub.server.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;
import java.util.Date;

import launcher.Host;

/**
 * The periodic field update job: a newer field version on the server opens the update screen, the
 * installed one (version code 1) does not; either way the job ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DragonApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UpdateCheckJobTest {
    private final Host host = new Host();
    /**
     * Volatile so that the polling condition in runUntil sees the value onEvent writes, even if
     * the bus delivers the event on another thread.
     */
    private volatile boolean signedIn;

    /**
     * Called only while the test is registered, between the LoginRequest post and unregister; any
     * LoginSuccessResponse in that window sets the flag.
     */
    @Subscribe
    public void onEvent(LoginSuccessResponse response) {
        signedIn = true;
    }

    /**
     * The job is started with null parameters, and its end is read from the Robolectric shadow's
     * finished flag. The wait is bounded at 20 seconds, so a job that never reports finished does
     * not hang the test.
     */
    private AsyncFieldUpdateService runJob() {
        AsyncFieldUpdateService job = Robolectric.buildService(AsyncFieldUpdateService.class).create().get();
        job.onStartJob(null);
        host.runUntil(() -> shadowOf(job).getIsJobFinished(), Duration.ofSeconds(20));
        return job;
    }

    @Test
    public void aNewerFieldVersionOpensTheUpdateScreenAnEqualOneDoesNot() throws Exception {
        host.start();
        StubServer server = Host.server();
        EventBus.getDefault().register(this);
        // Copies the id, access and refresh tokens from the server's sign-in reply into
        // Credentials, with an expiry one hour ahead (3,600,000 ms from now).
        JsonObject tokens = server.getSignIn().signIn(Host.USER, Host.PASSWORD);
        EventBus.getDefault().post(new LoginRequest(new Credentials(tokens.get("id_token").getAsString(),
                tokens.get("access_token").getAsString(), "Bearer", tokens.get("refresh_token").getAsString(),
                new Date(System.currentTimeMillis() + 3600_000L), "openid")));
        host.runUntil(() -> signedIn, Duration.ofSeconds(20));
        // Unregisters right after sign-in so that later events are not delivered to this test.
        EventBus.getDefault().unregister(this);

        server.publishVersion("field", 1, "1.0", new byte[]{1});
        runJob();
        // Idles the main looper so that any activity start the job posted runs before the screen
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(host.current() instanceof UpdateAvailableActivity);

        // Version code 2 is above the installed 1, so this run must open the update screen.
        server.publishVersion("field", 2, "2.0", new byte[]{2});
        runJob();
        assertTrue(host.runUntilShowing(UpdateAvailableActivity.class) != null);
    }
}
