/*
 * Steps of a BootloaderSession run; DONE, FAIL and NO_BOOTLOADER end it.
 */
package app.sensor;

public enum BootloaderState {
    IDLE,
    GET_BOOT_STRING,
    FIRMWARE_HEADER,
    HEX_TRANSFER,
    DONE,
    FAIL,
    NO_BOOTLOADER
}
