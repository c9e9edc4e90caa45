package capture;

import java.io.Serializable;

/**
 * What a caller asks of a capture it starts: the true-size values it wants back. It travels in
 * the capture intent, so it is Serializable.
 */
public interface CaptureModeListener extends TrueSizeFields, Serializable {
}
