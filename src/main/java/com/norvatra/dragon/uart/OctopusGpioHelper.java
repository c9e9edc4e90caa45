/*
 * Static native hooks for laser power and the IMU reset and power-down lines; loading the class
 * loads the device-io library.
 */
package com.norvatra.dragon.uart;

public abstract class OctopusGpioHelper {
    static {
        System.loadLibrary("device-io");
    }

    public static native void setLaserPwr(boolean on);
    public static native int getLaserPwr();
    public static native void setImuRst(boolean on);
    public static native void setImuPdn(boolean on);
}
