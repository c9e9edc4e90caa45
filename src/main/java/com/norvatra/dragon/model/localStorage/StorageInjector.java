/*
 * Static setters that assign the injected DeviceProfile and AppInfo to DeviceInfoRepository's
 * public fields; that repository's identity getters dereference both.
 */
package com.norvatra.dragon.model.localStorage;

import dagger.MembersInjector;

import app.device.DeviceProfile;
import prefs.AppInfo;

public abstract class StorageInjector implements MembersInjector {
	public static void injectDeviceInfo(DeviceInfoRepository repository, DeviceProfile deviceInfo) {
		repository.deviceInfo = deviceInfo;
	}

	public static void injectAppInfo(DeviceInfoRepository repository, AppInfo appInfo) {
		repository.appInfo = appInfo;
	}
}
