/*
 * Produces a version string from name/version entries. The injected set is formatted once at
 * construction, while the entries from ExtraComponents are read and appended on every call, so
 * entries added later still appear.
 */
package components;

import registry.Dependency;

import java.util.Iterator;
import java.util.Set;

public class VersionInfoProvider implements VersionInfo {
    private final String descriptor;
    private final ExtraComponents extraComponents;

    VersionInfoProvider(Set components, ExtraComponents extraComponents) {
        this.descriptor = describe(components);
        this.extraComponents = extraComponents;
    }

    public static registry.Component component() {
        return registry.Component.builder(VersionInfo.class)
                .add(Dependency.setOf(VersionComponent.class))
                .factory(c -> new VersionInfoProvider(c.getAll(VersionComponent.class), ExtraComponents.getInstance()))
                .build();
    }

    /**
     * Joins entries as name/version separated by single spaces, in iteration order; entries a/1
     * and b/2 give "a/1 b/2".
     */
    private static String describe(Set components) {
        StringBuilder sb = new StringBuilder();
        Iterator it = components.iterator();
        while (it.hasNext()) {
            VersionComponent c = (VersionComponent) it.next();
            sb.append(c.getName()).append('/').append(c.getVersion());
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override
    public String getVersionInfo() {
        if (extraComponents.getComponents().isEmpty()) {
            return descriptor;
        }
        // With an extra entry c/3, the result above becomes "a/1 b/2 c/3".
        return descriptor + " " + describe(extraComponents.getComponents());
    }
}
