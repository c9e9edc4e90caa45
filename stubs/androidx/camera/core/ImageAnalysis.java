// Stand-in for CameraX's androidx.camera.core.ImageAnalysis (CameraX is not served): hands each
// camera frame to the analyzer on the analyzer's executor; with KEEP_ONLY_LATEST a frame that
// arrives while one is still waiting replaces it.
package androidx.camera.core;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicReference;

public class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;
    public static final int STRATEGY_BLOCK_PRODUCER = 1;

    private final int backpressureStrategy;
    private final AtomicReference<ImageProxy> waiting = new AtomicReference<>();
    private Executor executor;
    private Analyzer analyzer;

    private ImageAnalysis(int backpressureStrategy) {
        this.backpressureStrategy = backpressureStrategy;
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    /** Called by the camera provider for each frame. */
    public void deliver(ImageProxy image) {
        Analyzer target = analyzer;
        if (target == null) {
            image.close();
            return;
        }
        if (backpressureStrategy == STRATEGY_KEEP_ONLY_LATEST) {
            ImageProxy dropped = waiting.getAndSet(image);
            if (dropped != null) {
                dropped.close();
                return;
            }
            run(() -> {
                ImageProxy latest = waiting.getAndSet(null);
                if (latest != null) target.analyze(latest);
            }, image);
        } else {
            // Unlike CameraX, no queue depth applies: every frame goes to the executor, and the
            // producer never blocks.
            run(() -> target.analyze(image), image);
        }
    }

    private void run(Runnable task, ImageProxy image) {
        try {
            executor.execute(task);
        } catch (RejectedExecutionException e) {
            // The analyzer's executor was shut down: the frame goes unread.
            waiting.compareAndSet(image, null);
            image.close();
        }
    }

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public static final class Builder {
        private int backpressureStrategy = STRATEGY_KEEP_ONLY_LATEST;

        public Builder setBackpressureStrategy(int strategy) {
            this.backpressureStrategy = strategy;
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis(backpressureStrategy);
        }
    }
}
