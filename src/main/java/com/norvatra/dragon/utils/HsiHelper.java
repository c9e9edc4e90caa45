/*
 * Wraps native routines that are initialised with a float array, take measurements as strings and
 * report figure-of-merit results. The handle returned by the native code is passed back on each
 * later call.
 */
package com.norvatra.dragon.utils;

public class HsiHelper {
    public int handle = 0;

    public HsiHelper(float[] bpr) {
        VNHSI_Init_3D(bpr);
    }

    public boolean addMeasurement(String measurement) {
        int i = VNHSI_KM_3D(measurement, handle);
        // A zero result rejects the measurement and keeps the previous handle.
        if (i == 0)
            return false;
        handle = i;
        return true;
    }

    public int getFigureOfMerit(float[] data) {
        return VNHSI_Get_FOM_Results(handle, data);
    }

    public float[] getHiVector() {
        return VNHSI_Get_SiMatrixHiVector();
    }

    private native void VNHSI_Init_3D(float[] faBPR);

    private native float[] VNHSI_Get_SiMatrixHiVector();

    private native int VNHSI_KM_3D(String string, int i);

    private native int VNHSI_Get_FOM_Results(int i, float[] data);

}
