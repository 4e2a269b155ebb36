// Stands in for CameraX's androidx.camera.lifecycle.ProcessCameraProvider (androidx.camera, not served here): the
// process's one camera provider, which binds the back camera (the stand-in camera of androidx.camera.core.Camera)
// to a lifecycle owner, runs it while the owner is started and closes it when the owner is destroyed or the use
// cases are unbound.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraProvider;
import androidx.camera.core.UseCase;
import androidx.concurrent.futures.ResolvableFuture;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.Collections;

import camera.LensFacingSelector;

public final class ProcessCameraProvider {
    /** Lens facing of the phone's only camera: the back camera. */
    private static final int BACK = 1;
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private Context context;
    private Camera camera;
    private LifecycleOwner owner;
    private LifecycleEventObserver observer;

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        synchronized (INSTANCE) {
            INSTANCE.context = context.getApplicationContext();
        }
        ResolvableFuture<ProcessCameraProvider> future = ResolvableFuture.create();
        future.set(INSTANCE);
        return future;
    }

    /** Throws IllegalArgumentException when the selector picks no camera of this phone. */
    public Camera bindToLifecycle(LifecycleOwner lifecycleOwner, LensFacingSelector selector, UseCase... useCases) {
        selector.filter(Collections.singleton(BACK));
        if (lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalArgumentException("Trying to create use case mediator with destroyed lifecycle.");
        }
        synchronized (this) {
            // Binding here drops whatever was bound before, while CameraX keeps earlier use cases
            // bound and adds these to them.
            unbindAll();
            Camera opened = CameraProvider.open(context, lifecycleOwner, useCases);
            camera = opened;
            owner = lifecycleOwner;
            observer = (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    unbindAll();
                } else {
                    CameraProvider.onLifecycle(opened, source.getLifecycle().getCurrentState());
                }
            };
            lifecycleOwner.getLifecycle().addObserver(observer);
            return opened;
        }
    }

    public void unbindAll() {
        synchronized (this) {
            if (camera != null) {
                CameraProvider.close(camera);
                owner.getLifecycle().removeObserver(observer);
                camera = null;
                owner = null;
                observer = null;
            }
        }
    }
}
