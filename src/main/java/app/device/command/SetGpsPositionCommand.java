/*
 * Writes register 83 with fixed leading fields, then the decimal year, latitude, longitude and
 * altitude, each in default string form.
 */
package app.device.command;

import app.dragon.helpers.DecimalYear;
import app.measurement.GeoLocation;

public class SetGpsPositionCommand extends DeviceCommand {
    public SetGpsPositionCommand(GeoLocation geoLocation) {
        // The year is read once, when the object is constructed, not when the command is sent.
        super("VNWRG,83,1,1,0,0,10000," + DecimalYear.currentDecimalYear() + "," + geoLocation.getLatitude() + "," + geoLocation.getLongitude() + "," + geoLocation.getAltitude());
    }
}
