/*
 * Shows a camera preview in a TextureView placed inside a PreviewView, and hands a Surface built
 * on the view's SurfaceTexture to a pending SurfaceRequest. onSurfaceRequested builds the view,
 * installs a BroadcastSession listener and stores the request. createSurface then fulfills the
 * request, but only once a SurfaceTexture, a resolution and a request are all present; until then
 * each call does nothing. markDetached, onAttached and pendingSurfaceTexture together let a kept
 * texture be put back on the view after a detach.
 */
package app.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.camera.view.PreviewView;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import app.camera.SurfaceRequest;
import app.display.SurfaceCallback;
import app.fragment.ContextExecutors;
import app.receiver.CancellationListener;
import app.tasks.SurfaceRelease;
import app.tasks.SurfaceResolver;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

public final class TextureViewImpl extends PreviewImplementation {
    public TextureView textureView;
    public SurfaceCallback callback;
    /**
     * createSurface does nothing while this is null.
     */
    public SurfaceTexture surfaceTexture;
    /**
     * Future for the Surface most recently handed out by createSurface.
     */
    public ListenableFuture surfaceFuture;
    /**
     * Request still waiting for a surface. createSurface sets it to null once it fulfills it, and
     * onSurfaceRequested releases it if a new request replaces it first.
     */
    public SurfaceRequest surfaceRequest;
    /**
     * onAttached puts this texture back on the view and then clears it.
     */
    public SurfaceTexture pendingSurfaceTexture;
    /**
     * Set by markDetached. onAttached clears it only when it actually swaps the texture.
     */
    public boolean isDetached = false;
    public AtomicReference surfaceRef = new AtomicReference<>();

    // Puts back the surface texture that was kept while the view was detached.
    @Override
    public final void onAttached() {
        // If the view already holds the pending texture, nothing changes, and both the flag and
        // the pending texture are kept.
        if (isDetached && pendingSurfaceTexture != null) {
            SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
            SurfaceTexture pendingTexture = pendingSurfaceTexture;
            if (surfaceTexture != pendingTexture) {
                textureView.setSurfaceTexture(pendingTexture);
                pendingSurfaceTexture = null;
                isDetached = false;
            }
        }
    }

    /**
     * Only records the detach; onAttached acts on it later.
     */
    @Override
    public final void markDetached() {
        isDetached = true;
    }

    public TextureViewImpl(PreviewView previewView, ViewInfo viewInfo) {
        super(previewView, viewInfo);
    }

    /**
     * Replaces the current view and request with new ones, then tries to fulfill the new request
     * at once.
     */
    @Override
    public final void onSurfaceRequested(SurfaceRequest surfaceRequest, SurfaceCallback callback) {
        resolution = surfaceRequest.resolution;
        this.callback = callback;
        // getClass() is called only for its effect: it throws NullPointerException if previewView
        // or resolution is null, before any view is built.
        previewView.getClass();
        resolution.getClass();
        textureView = new TextureView(previewView.getContext());
        // Lays the view out at the requested resolution in pixels, for example 1920 by 1080.
        textureView.setLayoutParams(new FrameLayout.LayoutParams(resolution.getWidth(), resolution.getHeight()));
        textureView.setSurfaceTextureListener(new BroadcastSession(this));
        // Removes any earlier child views so that only the new TextureView is shown.
        previewView.removeAllViews();
        previewView.addView(textureView);
        // An unfulfilled earlier request is released here, because overwriting the field means
        // createSurface would never serve it.
        SurfaceRequest surfaceRequestToProvide = this.surfaceRequest;
        if (surfaceRequestToProvide != null) {
            surfaceRequestToProvide.release();
        }
        this.surfaceRequest = surfaceRequest;
        Context context = textureView.getContext();
        Executor mainExecutor = ContextExecutors.mainExecutor(context);
        CancellationListener cancellationListener = new CancellationListener(27, this, surfaceRequest);
        ListenableFuture cancellationFuture = surfaceRequest.cancellation.future;
        // The listener runs on the main thread when the cancellation future completes. If there is
        // no such future, no listener is added.
        if (cancellationFuture != null) {
            cancellationFuture.addListener(cancellationListener, mainExecutor);
        }
        // This succeeds only if a SurfaceTexture is already stored; otherwise the request waits.
        createSurface();
    }

    @Override
    public final ListenableFuture requestSurfaceFuture() {
        // Each call builds a new future, whose completion is handled by a SurfaceRequestResolver
        // holding this instance.
        return CallbackToFutureAdapter.getFuture(new SurfaceRequestResolver(this));
    }

    public final void createSurface() {
        if (resolution != null) {
            SurfaceTexture surfaceTexture = this.surfaceTexture;
            if (surfaceTexture != null && surfaceRequest != null) {
                // Sizes the texture's buffers to the requested resolution, so frames arrive at
                // that size rather than at the view's size.
                surfaceTexture.setDefaultBufferSize(resolution.getWidth(), resolution.getHeight());
                Surface surface = new Surface(this.surfaceTexture);
                // The request is captured before the field is cleared, so SurfaceRelease still
                // gets the request this surface served.
                SurfaceRequest currentRequest = surfaceRequest;
                ListenableFuture newSurfaceFuture = CallbackToFutureAdapter.getFuture(new SurfaceResolver(7, this, surface));
                surfaceFuture = newSurfaceFuture;
                SurfaceRelease surfaceRelease = new SurfaceRelease(this, surface, newSurfaceFuture, currentRequest, 5);
                Context context = textureView.getContext();
                Executor mainExecutor = ContextExecutors.mainExecutor(context);
                // SurfaceRelease runs on the main thread once the surface future completes.
                newSurfaceFuture.addListener(surfaceRelease, mainExecutor);
                // Clearing the request makes later calls do nothing until a new request arrives,
                // so one request is never given two surfaces.
                surfaceRequest = null;
                surfaceProvided = true;
                onSurfaceProvided();
            }
        }
    }

    @Override
    public final View getView() {
        return textureView;
    }

    @Override
    public final Bitmap getPreviewBitmap() {
        TextureView textureView = this.textureView;
        // Returns null when no view exists yet or its SurfaceTexture is not ready. Otherwise
        // getBitmap copies the current frame.
        if (textureView == null || !textureView.isAvailable()) {
            return null;
        }
        return this.textureView.getBitmap();
    }
}
