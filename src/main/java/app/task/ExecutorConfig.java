package app.task;

import java.util.concurrent.Executor;

/**
* Base for configuration bound to an {@link Executor}.
**/
public abstract class ExecutorConfig {
	/**
	 * Holds a non-null {@link Executor}.
	 **/
	public static abstract class Options {
		private final Executor mExecutor;

		public Options(Executor executor) {
			if (executor == null) {
				// Throws IllegalStateException rather than IllegalArgumentException, and
				// getExecutor never returns null.
				throw new IllegalStateException("Executor must not be null");
			}
			this.mExecutor = executor;
		}

		public Executor getExecutor() {
			return mExecutor;
		}
	}
}
