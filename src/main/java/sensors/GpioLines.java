/*
 * Switches IMU power and reset lines and laser power, and reads laser power.
 */
package sensors;

public interface GpioLines {
    void pulse();
    boolean isLaserPowerOn();
    boolean setImuPwrOff();
    boolean setImuPwrOn();
    boolean setImuRstOff();
    boolean setImuRstOn();
    boolean setLaserPwrOff();
    boolean setLaserPwrOn();
}
