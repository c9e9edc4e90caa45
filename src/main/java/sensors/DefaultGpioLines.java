/*
 * Implements the GpioLines operations with direct OctopusGpioHelper calls. Each setter returns
 * true whatever the helper did, and pulse only waits.
 */
package sensors;

import app.dragon.helpers.AppLogger;

import com.norvatra.dragon.uart.OctopusGpioHelper;

public class DefaultGpioLines implements GpioLines {
    private void sleepMillis(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            AppLogger.error(DefaultGpioLines.class.getSimpleName(), "SleepFailed", e);
        }
    }

    @Override
    public void pulse() {
        sleepMillis(500);
    }

    @Override
    public boolean isLaserPowerOn() {
        // Reports power on only when the helper returns exactly 1.
        return OctopusGpioHelper.getLaserPwr() == 1;
    }

    @Override
    public boolean setImuPwrOff() {
        // Power-down is asserted to switch the IMU off, so true here means off and false in
        // setImuPwrOn means on.
        OctopusGpioHelper.setImuPdn(true);
        return true;
    }

    @Override
    public boolean setImuPwrOn() {
        OctopusGpioHelper.setImuPdn(false);
        return true;
    }

    @Override
    public boolean setImuRstOff() {
        OctopusGpioHelper.setImuRst(false);
        return true;
    }

    @Override
    public boolean setImuRstOn() {
        OctopusGpioHelper.setImuRst(true);
        return true;
    }

    @Override
    public boolean setLaserPwrOff() {
        OctopusGpioHelper.setLaserPwr(false);
        return true;
    }

    @Override
    public boolean setLaserPwrOn() {
        OctopusGpioHelper.setLaserPwr(true);
        return true;
    }
}
