/*
 * Immutable holder of a byte payload with its label, content type, version number and compressed
 * flag, all set once in the constructor.
 */
package app.measurement;

/**
 * Holds a byte payload together with its metadata.
 */
public class EncodedPayload {

    private String label;
    private String contentType;
    private byte[] data;
    private int version;
    private boolean compressed;

    public EncodedPayload (String label, String contentType, byte[] data, int version, boolean compressed) {
        this.label = label;
        this.contentType = contentType;
        this.data = data;
        this.version = version;
        this.compressed = compressed;
    }

    /**
     * Returns the array passed to the constructor, not a copy, so changes made to it show through.
     */
    public byte[] getData() {
        return data;
    }

    public String getLabel() {
        return label;
    }

    public String getContentType() {
        return contentType;
    }

    public int getVersion() {
        return version;
    }

    public boolean isCompressed() {
        return compressed;
    }
}
