/*
 * Builds registry components that add a name/version entry to the VersionComponent set. The
 * version is either fixed up front or computed from the Android Context when the registry runs the
 * factory.
 */
package components;

import registry.Dependency;

import android.content.Context;

public abstract class ComponentFactories {
    public static registry.Component libraryComponent(String name, String version) {
        return registry.Component.intoSet(VersionComponent.create(name, version), VersionComponent.class);
    }

    public static registry.Component contextComponent(String name, Stringifier stringifier) {
        return registry.Component.intoSetBuilder(VersionComponent.class)
                .add(Dependency.required(Context.class))
                .factory(c -> VersionComponent.create(name, stringifier.resolve(c.get(Context.class))))
                .build();
    }

    /**
     * Turns the supplied context into a version string.
     */
    public interface Stringifier {
        String resolve(Object ctx);
    }
}
