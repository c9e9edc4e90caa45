package app.measurement;

import sensor.protocol.NmeaSentence;

/**
 * Wraps a string; when it contains a ",S" part, it is rebuilt as a sentence.
 */
public class EncodedIdentifier {

    private final String value;

    public EncodedIdentifier(String value) {
        this.value = value;
    }

    /**
     * With ",S", the text before the first ",S" loses its first character and is handed to
     * NmeaSentence as the body; without it the value is returned unchanged.
     */
    public String resolve() {
        return value.contains(",S")
            ? NmeaSentence.fromBody(value.split(",S")[0].substring(1)).toSentence()
            : value;
    }

}
