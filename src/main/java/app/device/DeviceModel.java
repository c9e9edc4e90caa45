package app.device;

public enum DeviceModel {
    IKE_4,
    ORCA;

    /**
     * Case-insensitive lookup: "orca" maps to ORCA and "norvatra" maps to IKE_4. Any other name
     * throws IllegalArgumentException, and a null name throws NullPointerException.
     */
    public static DeviceModel fromName(String name) {
        DeviceModel deviceModel = null;
        if (name.toLowerCase().equals("orca")) {
            deviceModel = ORCA;
        } else if (name.toLowerCase().equals("norvatra")) {
            deviceModel = IKE_4;
        }
        if (deviceModel == null) {
            throw new IllegalArgumentException(String.format("Unable to setup model of this device: %s", name));
        }

        return deviceModel;
    }

    /**
     * Build target names differ from the names accepted by fromName; IKE_4 builds as "tiger".
     */
    public String getBuildTarget() {
        switch (this) {
            case ORCA:
                return "orca";
            case IKE_4:
                return "tiger";
            default:
                // Only reachable if a constant is added to the enum without a matching case here.
                throw new IllegalStateException("No build target mapped for device model: " + this);
        }
    }
}
