// Stands in for CameraX's androidx.camera.core.ImageAnalysis (androidx.camera, not served here): the use case
// whose analyzer gets the camera's frames on the executor it was set with, one at a time (the camera keeps only
// the latest frame while the analyzer is busy).
package androidx.camera.core;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;

    private Executor executor;
    private Analyzer analyzer;

    ImageAnalysis(Builder builder) {
        super(builder);
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        synchronized (this) {
            this.executor = executor;
            this.analyzer = analyzer;
        }
    }

    public void clearAnalyzer() {
        synchronized (this) {
            executor = null;
            analyzer = null;
        }
    }

    /** Hands one frame to the analyzer; false (and the frame closed) when there is no analyzer to take it. */
    boolean deliver(ImageProxy frame) {
        Executor frameExecutor;
        Analyzer frameAnalyzer;
        synchronized (this) {
            frameExecutor = executor;
            frameAnalyzer = analyzer;
        }
        if (frameExecutor == null || frameAnalyzer == null) {
            frame.close();
            return false;
        }
        try {
            frameExecutor.execute(() -> frameAnalyzer.analyze(frame));
            return true;
        } catch (RuntimeException e) {
            // The executor was shut down: the frame is dropped.
            frame.close();
            return false;
        }
    }

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public static final class Builder extends UseCase.Builder<Builder> {
        @Override
        Builder self() {
            return this;
        }

        public Builder setBackpressureStrategy(int strategy) {
            // CameraX also accepts STRATEGY_BLOCK_PRODUCER, while this stub throws for every
            // strategy but STRATEGY_KEEP_ONLY_LATEST.
            if (strategy != STRATEGY_KEEP_ONLY_LATEST) {
                throw new IllegalArgumentException("Only STRATEGY_KEEP_ONLY_LATEST is supported here");
            }
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis(this);
        }
    }
}
