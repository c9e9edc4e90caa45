/*
 * Supplies device, app and calibration details for DeviceInfoSource. Identity values come from the
 * injected DeviceProfile and AppInfo. Serials, sensor calibration strings and float matrices are
 * read as named records from the NvManager2 singleton. Each NV getter returns a placeholder
 * ("unknown", an empty string or an empty array) when the manager or record is absent, so
 * getDetailedDeviceInfo can assemble a complete snapshot. Only the camera calibration loader is
 * kept between calls.
 */
package com.norvatra.dragon.model.localStorage;

import app.dragon.helpers.NvManager2;

import prefs.AppInfo;
import calibration.CameraCalibrationLoader;
import app.device.DeviceProfile;

import android.content.Context;

import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.dto.CameraCalibrationData;
import com.norvatra.dragon.model.DetailedDeviceInfo;

public class DeviceInfoRepository implements DeviceInfoSource {
	private final Context context;
	/**
	 * Public so StorageInjector can assign it. getModel, getDeviceId and getSerialNumber
	 * dereference it, so injection must finish before they run.
	 */
	public DeviceProfile deviceInfo;
	public AppInfo appInfo;

	private CameraCalibrationLoader calibrationLoader;

	public DeviceInfoRepository(Context context) {
		// The constructor keeps only the application context. The component injection that follows
		// fills deviceInfo and appInfo.
		this.context = context.getApplicationContext();
		DragonApplication.getAppComponent(this.context).inject(this);
	}

	// One float per line; parsing stops at the first blank line
	private static float[] parseFloats(byte[] rawBytes) {
		// Decodes with the platform default charset. split drops trailing empty strings, so a
		// final newline adds no slot. Example: "1.0\n2.5\n\n3" gives [1.0, 2.5, 0.0, 0.0], with
		// the slots from the blank line on left at zero. A non-numeric line throws
		// NumberFormatException.
		String[] lines = new String(rawBytes).split("\n");
		float[] values = new float[lines.length];
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i].trim();
			if (line.isEmpty()) {
				break;
			}
			values[i] = Float.parseFloat(line);
		}
		return values;
	}

	@Override
	public String getAppVersion() {
		return appInfo.appVersion;
	}

	@Override
	public String getModel() {
		return deviceInfo.getModel().name();
	}

	@Override
	public String getOsVersion() {
		return AppInfo.getOsVersion();
	}

	@Override
	public String getDeviceId() {
		return deviceInfo.getSerialNumber();
	}

	public String getCameraSerial() {
		NvManager2 nvm = NvManager2.getInstance();
		if (nvm == null) return "unknown";
		NvManager2.NvRecord record = nvm.readRecord("CAMERA_SERIAL");
		if (record == null) return "unknown";
		return new String(record.getData());
	}

	public String getAccelerometerCalibration() {
		NvManager2 nvm = NvManager2.getInstance();
		if (nvm == null) return "";
		NvManager2.NvRecord record = nvm.readRecord("ACCELEROMETER_CALIBRATION_VALUES");
		if (record == null) return "";
		return new String(record.getData());
	}

	public String getGyroCalibration() {
		NvManager2 nvm = NvManager2.getInstance();
		if (nvm == null) return "";
		NvManager2.NvRecord record = nvm.readRecord("GYRO_COMPENSATION_CALIBRATION_VALUES");
		if (record == null) return "";
		return new String(record.getData());
	}

	@Override
	public String getSerialNumber() {
		// Returns the profile's device name; the serial number is what getDeviceId returns.
		return deviceInfo.getDeviceName();
	}

	public String getReferenceFrameCalibration() {
		NvManager2 nvm = NvManager2.getInstance();
		if (nvm == null) return "";
		NvManager2.NvRecord record = nvm.readRecord("REFERENCE_FRAME_ROTATION_CALIBRATION_VALUES");
		if (record == null) return "";
		return new String(record.getData());
	}

	@Override
	public DetailedDeviceInfo getDetailedDeviceInfo() {
		// Re-reads every NV record on each call. Arguments are positional and several share the
		// type String or float[], so a reordering would still compile.
		return new DetailedDeviceInfo(
				getAppVersion(),
				getOsVersion(),
				getDeviceId(),
				getModel(),
				getCameraSerial(),
				getReferenceFrameCalibration(),
				getAccelerometerCalibration(),
				getGyroCalibration(),
				getCameraCalibration(),
				getHsiMatrix(),
				getSiMatrix()
		);
	}

	public float[] getHsiMatrix() {
		NvManager2 nvm = NvManager2.getInstance();
		if (nvm == null) return new float[0];
		NvManager2.NvRecord record = nvm.readRecord("hsiMatrix");
		if (record == null) return new float[0];
		return parseFloats(record.getData());
	}

	public float[] getSiMatrix() {
		NvManager2 nvm = NvManager2.getInstance();
		if (nvm == null) return new float[0];
		NvManager2.NvRecord record = nvm.readRecord("siMatix");
		if (record == null) return new float[0];
		return parseFloats(record.getData());
	}

	@Override
	public CameraCalibrationData getCameraCalibration() {
		// The loader is built on first use with whatever NvManager2.getInstance returned then, and
		// is reused for all later calls.
		if (calibrationLoader == null) {
			calibrationLoader = new CameraCalibrationLoader(NvManager2.getInstance());
		}
		return calibrationLoader.load();
	}
}
