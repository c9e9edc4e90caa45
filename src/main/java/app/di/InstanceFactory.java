/*
 * Wraps one object as a ScopedProvider and Lazy whose get returns that same reference on every
 * call. The of factory rejects null through Preconditions.checkNotNull with the message instance
 * cannot be null.
 */
package app.di;

import dagger.Lazy;
import dagger.internal.Preconditions;

/**
 * A {@link ScopedProvider} implementation that returns a single instance.
 */
public final class InstanceFactory implements ScopedProvider, Lazy {
  public static ScopedProvider of(Object instance) {
    return new InstanceFactory(Preconditions.checkNotNull(instance, "instance cannot be null"));
  }

  private static final InstanceFactory NULL_FACTORY = new InstanceFactory(null);

  private final Object instance;

  private InstanceFactory(Object instance) {
    this.instance = instance;
  }

  @Override
  public Object get() {
    return instance;
  }
}
