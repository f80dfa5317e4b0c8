// Stand-in for CameraX's androidx.camera.lifecycle.ProcessCameraProvider (not the real library):
// there is no camera here. One provider per process; getInstance gives an already completed
// future whose listeners run on the executor they were added with. Binding a Preview starts the
// stand-in frames in its PreviewView (see PreviewView), unbinding stops them; a bound preview is
// also unbound when its lifecycle owner is destroyed.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class ProcessCameraProvider {

    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final List<Preview> bound = new ArrayList<>();

    private ProcessCameraProvider() {
    }

    /**
     * The context is ignored and no camera system is started, unlike CameraX, which initialises
     * its cameras with it.
     */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return new ListenableFuture<ProcessCameraProvider>() {
            @Override public void addListener(Runnable listener, Executor executor) {
                executor.execute(listener);
            }
            @Override public boolean cancel(boolean mayInterruptIfRunning) { return false; }
            @Override public boolean isCancelled() { return false; }
            @Override public boolean isDone() { return true; }
            @Override public ProcessCameraProvider get() { return INSTANCE; }
            @Override public ProcessCameraProvider get(long timeout, TimeUnit unit) { return INSTANCE; }
        };
    }

    /**
     * The selector is ignored and nothing is returned, unlike CameraX, which opens the camera it
     * selects and returns a Camera.
     */
    public void bindToLifecycle(LifecycleOwner owner, CameraSelector selector, Preview... previews) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalArgumentException("Trying to bind to a destroyed lifecycle");
        }
        for (Preview preview : previews) {
            bound.add(preview);
            preview.setBound(true);
        }
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event != Lifecycle.Event.ON_DESTROY) return;
            for (Preview preview : previews) {
                if (bound.remove(preview)) preview.setBound(false);
            }
        });
    }

    public void unbindAll() {
        List<Preview> was = new ArrayList<>(bound);
        bound.clear();
        for (Preview preview : was) preview.setBound(false);
    }
}
