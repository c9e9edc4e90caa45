/*
 * Read-only contract for app, OS and device identity plus camera calibration; LocalStorageImpl
 * forwards each of these calls to an instance of it.
 */
package com.norvatra.dragon.model.localStorage;

import com.norvatra.dragon.dto.CameraCalibrationData;
import com.norvatra.dragon.model.DetailedDeviceInfo;

public interface DeviceInfoSource {
	String getAppVersion();

	String getModel();

	String getOsVersion();

	String getDeviceId();

	String getSerialNumber();

	DetailedDeviceInfo getDetailedDeviceInfo();

	CameraCalibrationData getCameraCalibration();
}
