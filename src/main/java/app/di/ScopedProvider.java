package app.di;

import javax.inject.Provider;

/**
 * A {@link Provider} implemented by {@link InstanceFactory}.
 */
public interface ScopedProvider extends Provider {}
