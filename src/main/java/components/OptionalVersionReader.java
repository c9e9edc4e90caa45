package components;

public abstract class OptionalVersionReader {
    // Returns null when the runtime class is missing from the classpath.
    public static String readVersion() {
        // Only a linkage failure is caught here; any other error still propagates.
        try {
            return kotlin.KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
