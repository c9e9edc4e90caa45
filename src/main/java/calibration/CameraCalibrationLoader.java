package calibration;

import app.dragon.helpers.NvManager2;

import com.norvatra.dragon.dto.CameraCalibrationData;

/**
 * Reads the camera calibration from the NV store's CAMERA_CALIBRATION_VALUES item: twelve numbers,
 * one a line, in CameraCalibrationData's constructor order (focal length, three radial distortion
 * terms, translation x/y/z, capture offset x/y, rotation x/y/z).
 */
public class CameraCalibrationLoader {
    private static final String ITEM = "CAMERA_CALIBRATION_VALUES";
    private final NvManager2 nvManager;

    public CameraCalibrationLoader(NvManager2 nvManager) {
        this.nvManager = nvManager;
    }

    /**
     * Null when there is no store, no such item, or it holds fewer than twelve numbers.
     */
    public CameraCalibrationData load() {
        if (nvManager == null) {
            return null;
        }
        NvManager2.NvRecord record = nvManager.readRecord(ITEM);
        if (record == null || record.getData() == null) {
            return null;
        }
        // Splitting on a newline with its surrounding whitespace drops blank lines and carriage
        // returns. The bytes are decoded with the platform's default charset.
        String[] lines = new String(record.getData()).trim().split("\\s*\n\\s*");
        if (lines.length < 12) {
            return null;
        }
        double[] v = new double[12];
        for (int i = 0; i < 12; i++) {
            // Lines past the twelfth are ignored. A line that is not a number throws
            // NumberFormatException instead of returning null.
            v[i] = Double.parseDouble(lines[i]);
        }
        return new CameraCalibrationData(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11]);
    }
}
