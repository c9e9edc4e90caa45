/*
 * Checks two reads against the unit's NV store under Robolectric with DeviceTestApplication: the
 * orca profile must report a plus model, and a record the store does not hold must come back null.
 */
package app.device;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.dragon.helpers.NvManager2;

import com.norvatra.dragon.DeviceTestApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * What the orca profile reads from the unit's NV store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceTestApplication.class)
public class OrcaDeviceProfileTest {
    /**
     * Closes the test application's device after every test, so no test leaves it open for the
     * next one.
     */
    @After
    public void tearDown() throws Exception {
        ((DeviceTestApplication) RuntimeEnvironment.getApplication()).device().close();
    }

    @Test
    public void unitVersionInTheNvStoreMakesAPlusModel() {
        assertTrue(new OrcaDeviceProfile().isPlusModel());
    }

    @Test
    public void itemTheStoreDoesNotHoldReadsAsAbsent() {
        // A name with no record must give null, not an exception.
        assertNull(NvManager2.getInstance().readRecord("NO_SUCH_ITEM"));
    }
}
