/*
 * Wraps a float array and turns it into a multi-line "name = value" text block through toString.
 * The first 26 array elements fill the formatted values in order. The trailing flag, rate and mode
 * lines are fixed text and do not come from the array.
 */
package com.norvatra.dragon.events.compassLog;

import java.util.Locale;

public class HsiConfigLogEvent {
    /**
     * Stored by reference and not copied. It must hold at least 26 elements or toString throws
     * ArrayIndexOutOfBoundsException, and any further elements are ignored.
     */
    private float[] hsiConfigLog;

    public HsiConfigLogEvent(float[] hsiConfigLogEvent) {
        hsiConfigLog = hsiConfigLogEvent;
    }

    @Override
    public String toString() {
        // Locale.ENGLISH forces a dot as the decimal separator on every device. Each %f prints six
        // decimals, so 1.5f becomes 1.500000.
        return String.format(Locale.ENGLISH,"SI11 = %f \nSI12 = %f  \nSI13 = %f  \nSI21 = %f  \nSI22 = %f \nSI23 = %f" +
                        "  \nSI31 = %f  \nSI32 = %f  \nSI33 = %f \nHI1 = %f \nHI2 = %f \nHI3 = %f \nRFR11 = %f \nRFR12 = %f  \nRFR13 = %f" +
                        "  \nRFR21 = %f  \nRFR22 = %f \nRFR23 = %f  \nRFR31 = %f  \nRFR32 = %f  \nRFR33 = %f \nlatitude = %f" +
                        " \nlongitude = %f \ndataRate = %f\nnPatches = %f\nnDataPerPatch = %f" +
                        "\nflagSeq = 1\nflagSaveData = 1\nBaudRate = 115200\nflagRFS = 1\nflagKeepHSI = 1\nflagWriteHSI = " +
                        "1\nmode = 1",
                hsiConfigLog[0], hsiConfigLog[1], hsiConfigLog[2],
                hsiConfigLog[3], hsiConfigLog[4], hsiConfigLog[5],
                hsiConfigLog[6], hsiConfigLog[7], hsiConfigLog[8],
                hsiConfigLog[9], hsiConfigLog[10], hsiConfigLog[11],
                hsiConfigLog[12], hsiConfigLog[13], hsiConfigLog[14],
                hsiConfigLog[15], hsiConfigLog[16], hsiConfigLog[17],
                hsiConfigLog[18], hsiConfigLog[19], hsiConfigLog[20],
                hsiConfigLog[21], hsiConfigLog[22], hsiConfigLog[23],
                hsiConfigLog[24], hsiConfigLog[25]);
    }
}
