package com.android.internal.os;

import android.os.IInterface;

/**
 * Stand-in for the vendor's system interface of the unit's NV store; its name is the binder
 * descriptor the app's NvManager speaks to. Implemented by standin.device.NvStoreService.
 */
public interface IIkeNvManagerService extends IInterface {
}
