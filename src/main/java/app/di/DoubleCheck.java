package app.di;

import dagger.Lazy;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link Provider} that obtains the value of its delegate once and caches it.
 */
public final class DoubleCheck implements Provider, Lazy {
  /**
   * Sentinel distinct from any delegate value, so a cached null is told apart from nothing
   * computed yet.
   */
  private static final Object UNINITIALIZED = new Object();

  private volatile Provider delegate;
  private volatile Object instance = UNINITIALIZED;

  private DoubleCheck(Provider delegate) {
    this.delegate = delegate;
  }

  @Override
  public Object get() {
    // Reads the volatile field once; the lock is taken only while nothing is cached.
    Object result = instance;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        // Read again under the lock, since another thread may have filled the cache while this one
        // waited.
        result = instance;
        if (result == UNINITIALIZED) {
          result = delegate.get();
          // The delegate may call get() again on the same thread, because the lock is reentrant;
          // resolve throws if that inner call stored a different object.
          instance = DoubleCheck.resolve(instance, result);

          /* Null out the reference to the provider. We are never going to need it again, so we
           * can make it available for GC. */
          delegate = null;
        }
      }
    }
    return result;
  }

  /** Returns a {@link Lazy} that caches the value from the given delegate provider. */
  public static Lazy lazy(Provider provider) {
    // Any Lazy is returned as is rather than wrapped again.
    if (provider instanceof Lazy) {
      return (Lazy) provider;
    }
    return new DoubleCheck((Provider) Preconditions.checkNotNull(provider));
  }

  /** Returns a {@link Provider} that caches the value from the given delegate provider. */
  public static Provider provider(Provider delegate) {
    Preconditions.checkNotNull(delegate);
    // Keeps one caching wrapper from being stacked on another.
    return (delegate instanceof DoubleCheck) ? delegate : new DoubleCheck(delegate);
  }

  /** Fails when a recursive call already stored a different instance. */
  public static Object resolve(Object instance, Object newInstance) {
    // Example: when a recursive call stored X, a result of X keeps X and a result of Y throws.
    // Objects are compared by identity.
    if (instance == UNINITIALIZED) {
      return newInstance;
    }

    if (instance != newInstance) {
      throw new IllegalStateException(
          "Scoped provider was invoked recursively returning different results: "
              + instance
              + " & "
              + newInstance
              + ". This is likely due to a circular dependency.");
    }

    return instance;
  }
}
