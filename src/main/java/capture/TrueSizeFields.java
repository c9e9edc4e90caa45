package capture;

/**
 * Which true-size values a capture step hands on to the result: the values of the steps that
 * leave a field out are kept from earlier steps.
 */
public interface TrueSizeFields {
    /**
     * Each false leaves that value as an earlier step set it.
     */
    boolean hasBearing();

    boolean hasBackBearing();

    boolean hasDistance();

    boolean hasTargetLocation();
}
