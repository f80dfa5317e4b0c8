// Stand-in for CameraX's androidx.camera.core.CameraSelector (not the real library): only the
// front-camera selector the app passes to ProcessCameraProvider.bindToLifecycle.
package androidx.camera.core;

public final class CameraSelector {

    /**
     * Holds no lens-facing filter, unlike CameraX, whose front-camera selector requires the front
     * lens.
     */
    public static final CameraSelector DEFAULT_FRONT_CAMERA = new CameraSelector();

    private CameraSelector() {
    }
}
