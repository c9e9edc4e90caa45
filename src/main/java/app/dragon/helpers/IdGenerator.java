package app.dragon.helpers;

import java.util.UUID;

/**
 * The one id generator: request and upload-batch ids (nextId), request/ray and collection instance ids
 * (generate) and subform instance ids (newId). Each call gives a new random id.
 */
public final class IdGenerator {

    private IdGenerator() {
    }

    /**
     * A random (version 4) UUID, 36 characters with hyphens.
     */
    public static String generate() {
        return UUID.randomUUID().toString();
    }

    public static String nextId() {
        return generate();
    }

    public static String newId() {
        return generate();
    }
}
