/*
 * Process-wide static store for device details. Brand and model come straight from Build. The
 * other values stay null until the two setters are called, and are then read back as set.
 */
package app.dragon.helpers;

import android.os.Build;

public abstract class DeviceInfo {
    private static String firmwareVersion;
    private static String serialNumber;
    private static String osVersion;
    private static String androidId;
    private static String deviceId;

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getSerialNumber() {
        return serialNumber;
    }

    public static String getFirmwareVersion() {
        return firmwareVersion;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return osVersion;
    }

    public static String getAndroidId() {
        return androidId;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static int getProtocolVersion() {
        return 3849;
    }

    public static void setDeviceDetails(String osVersion, String firmwareVersion, String serialNumber) {
        // The literal "unknown" is stored as null, so the getters return null instead of that
        // placeholder. Any other value, including null, is kept as given.
        DeviceInfo.osVersion = "unknown".equals(osVersion) ? null : osVersion;
        DeviceInfo.firmwareVersion = "unknown".equals(firmwareVersion) ? null : firmwareVersion;
        DeviceInfo.serialNumber = "unknown".equals(serialNumber) ? null :serialNumber;
    }

    public static void setDeviceIds(String deviceId, String androidId) {
        // An empty id is likewise stored as null.
        DeviceInfo.deviceId = "".equals(deviceId) ? null :deviceId;
        DeviceInfo.androidId = "".equals(androidId) ? null :androidId;
    }
}
