package app.dragon.helpers;

/**
 * What the bundled firmware header says: the firmware version, the size the transfer's progress
 * is counted against, and the baud rate.
 */
public class FirmwareInfo {
    /**
     * Fields are final; an instance never changes once built.
     */
    public final String version;
    public final int progressMax;
    public final int baudRate;

    public FirmwareInfo(String version, int progressMax, int baudRate) {
        this.version = version;
        this.progressMax = progressMax;
        this.baudRate = baudRate;
    }
}
