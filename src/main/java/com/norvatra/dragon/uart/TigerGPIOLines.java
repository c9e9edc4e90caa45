/*
 * Implements GpioLines mostly through native calls for IMU power, IMU reset and laser power; only
 * the pulse wait and the laser-state check run in Java.
 */
package com.norvatra.dragon.uart;

import app.dragon.helpers.AppLogger;

import sensors.GpioLines;

public class TigerGPIOLines implements GpioLines {
    public static native int getLaserPwr();
    @Override
    public native boolean setImuPwrOn();
    @Override
    public native boolean setImuPwrOff();
    @Override
    public native boolean setImuRstOn();
    @Override
    public native boolean setImuRstOff();
    @Override
    public native boolean setLaserPwrOn();
    @Override
    public native boolean setLaserPwrOff();
    @Override
    public void pulse() {
        // Pulsing is only a 500 ms pause here; no line is toggled.
        sleepMillis(500);
    }
    private void sleepMillis(int i) {
        try {
            Thread.sleep(i);
        } catch (InterruptedException e) {
            // An interrupted sleep is logged and the pause ends early.
            AppLogger.error(TigerGPIOLines.class.getSimpleName(), "SleepFailed", e);
        }
    }

    @Override
    public boolean isLaserPowerOn() {
        // A native value of 1 means powered; any other value reads as off.
        return getLaserPwr() == 1;
    }
}
