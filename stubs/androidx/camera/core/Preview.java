// Stand-in for CameraX's androidx.camera.core.Preview (not the real library). A Preview forwards
// the stand-in camera's frames to its SurfaceProvider (a PreviewView) while it is bound by
// ProcessCameraProvider.bindToLifecycle, and stops them on unbind.
package androidx.camera.core;

public final class Preview {

    /** Where a bound preview sends its frames; PreviewView.getSurfaceProvider() gives one. */
    public interface SurfaceProvider {
        /** Called with true when the preview is bound (the frames start anew), false on unbind. */
        void onStreaming(boolean streaming);
    }

    private SurfaceProvider surfaceProvider;
    private boolean bound;

    private Preview() {
    }

    /**
     * Calls the provider at once on the caller's thread; CameraX's single-argument
     * setSurfaceProvider delivers requests on the main thread.
     */
    public void setSurfaceProvider(SurfaceProvider provider) {
        if (surfaceProvider != null && bound) surfaceProvider.onStreaming(false);
        surfaceProvider = provider;
        if (provider != null && bound) provider.onStreaming(true);
    }

    /** Used by ProcessCameraProvider only. */
    public void setBound(boolean bound) {
        this.bound = bound;
        if (surfaceProvider != null) surfaceProvider.onStreaming(bound);
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
