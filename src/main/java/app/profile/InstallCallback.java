/*
 * Implements many unrelated callback and factory interfaces in one class, with most methods doing
 * nothing or returning fixed values such as null, false, empty rectangles or already-completed
 * futures. The kind field matters only when building Glide model loaders. Profile installer
 * results are turned into named log lines, with failures logged as errors. GIF resources are
 * transcoded to byte arrays, and the backing array is returned without copying when it covers the
 * whole buffer.
 */
package app.profile;

import android.content.res.AssetFileDescriptor;
import android.graphics.Rect;
import android.net.Uri;
import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.util.Log;

import app.arrays.ByteArrayWindow;
import com.google.common.util.concurrent.ListenableFuture;
import app.buffers.InstanceHolder;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import app.camera.FocusRequest;
import app.camera.FocusResult;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import app.fetch.FetchCallback;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.model.ByteArrayLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.StringLoader;
import com.bumptech.glide.load.model.stream.UrlLoader;
import app.options.Config;
import app.options.ContextDelegate;
import app.options.MutableConfig;
import androidx.profileinstaller.ProfileInstaller;
import com.bumptech.glide.load.Options;
import app.support.FutureFactory;
import app.text.TextCallback;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.ViewModelProvider;

import java.io.InputStream;
import java.lang.ref.ReferenceQueue;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

public class InstallCallback implements ContextDelegate, GlideExecutor.UncaughtThrowableStrategy, FetchCallback, ModelLoaderFactory, ResourceTranscoder<GifDrawable, byte[]>, TextCallback, ProfileInstaller.DiagnosticsCallback {

    /**
     * Read only by build: 21 and 22 pick special loaders, and any other value picks the URL
     * loader.
     */
    public final int kind;

    public InstallCallback(int i) {
        this.kind = i;
    }

    public static ViewModelProvider create(ViewModelStoreOwner viewModelOwner) {
        // A null owner throws NullPointerException naming the "owner" parameter before any
        // provider is created.
        Intrinsics.checkNotNullParameter(viewModelOwner, "owner");
        return new ViewModelProvider(viewModelOwner);
    }

    @Override
    public final Config getDecorator() {
        // Always null, so callers must cope with there being no decorator.
        return null;
    }

    @Override
    public final void teardown() {
    }

    @Override
    public final void onDiagnosticReceived(int code, Object data) {
        // Logs the same compressed-profile message whatever code and data arrive.
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public final void onSuccess(Object obj) {
    }

    @Override
    public final void handle(Throwable th) {
        // Wraps the throwable in an unchecked exception and throws it, so a request failure is not
        // silently dropped.
        throw new RuntimeException("Request threw uncaught throwable", th);
    }

    @Override
    public final void onResultReceived(int i, Object obj) {
        String s;
        // Codes 9, 0, negatives and anything above 11 fall to the empty string.
        switch (i) {
            case 1:
                s = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                s = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                s = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                s = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                s = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                s = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                s = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                s = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                s = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                s = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                s = "";
                break;
        }

        // For codes 6, 7 and 8, obj must be a Throwable or null, or the cast throws
        // ClassCastException. Example: code 7 with an IOException logs "RESULT_IO_EXCEPTION" at
        // error level with its stack trace.
        if (i == 6 || i == 7 || i == 8) {
            Log.e("ProfileInstaller", s, (Throwable) obj);
        } else {
            Log.d("ProfileInstaller", s);
        }
    }

    @Override
    public final void onProgress(int i) {
    }

    @Override
    public final Rect getBounds() {
        // Returns a new zero-sized rectangle on each call, so callers may change it freely.
        return new Rect();
    }

    @Override
    public final ListenableFuture onScale(float ratio) {
        // The future is already complete with null, so listeners run at once.
        return FutureFactory.immediate(null);
    }

    @Override
    public final void onStateChanged(Config config) {
    }

    @Override
    public final void onResult(MutableConfig config) {
    }

    @Override
    public final ListenableFuture onCreateRequest(FocusRequest request) {
        // Always reports an unsuccessful focus, already completed.
        return FutureFactory.immediate(new FocusResult(false));
    }

    @Override
    public final Resource<byte[]> transcode(Resource<GifDrawable> resource, Options options) {
        // Reads the GIF's encoded data buffer, which is then either handed over or copied.
        ByteBuffer byteBufferAsReadOnlyBuffer = resource.get().getBuffer();
        AtomicReference bufferRef = InstanceHolder.reference;
        // The backing array is only reused when the buffer is writable and covers the whole array.
        ByteArrayWindow byteWindow;
        // A read-only buffer never exposes its array, so it always takes the copy path below.
        if (!byteBufferAsReadOnlyBuffer.isReadOnly() && byteBufferAsReadOnlyBuffer.hasArray()) {
            byte[] array = byteBufferAsReadOnlyBuffer.array();
            int arrayOffset = byteBufferAsReadOnlyBuffer.arrayOffset();
            int limit = byteBufferAsReadOnlyBuffer.limit();
            byteWindow = new ByteArrayWindow(arrayOffset, limit, array);
        } else {
            byteWindow = null;
        }
        byte[] bytes;
        // Example: offset 0 and limit 100 on a 100-byte array return that array itself, shared
        // with the buffer. Limit 80 on the same array copies 80 bytes instead.
        if (byteWindow != null && byteWindow.offset == 0 && byteWindow.limit == ((byte[]) byteWindow.array).length) {
            bytes = byteBufferAsReadOnlyBuffer.array();
        } else {
            // The copy goes through a read-only view so that moving its position does not change
            // the original buffer's position. It copies from index 0 up to the limit.
            ByteBuffer byteBufferAsReadOnlyBuffer2 = byteBufferAsReadOnlyBuffer.asReadOnlyBuffer();
            bytes = new byte[byteBufferAsReadOnlyBuffer2.limit()];
            byteBufferAsReadOnlyBuffer2.position(0);
            byteBufferAsReadOnlyBuffer2.get(bytes);
        }
        return new BytesResource(bytes);
    }

    @Override
    public final ListenableFuture requestPreload(boolean enabled) {
        return FutureFactory.immediate(null);
    }

    public final androidx.databinding.WeakListener createBinding(androidx.databinding.ViewDataBinding observableArrayList, int i, ReferenceQueue referenceQueue) {
        // Builds a weak list listener for the binding and returns only its listener, which holds
        // the reference queue.
        return new androidx.databinding.WeakListListener(observableArrayList, i, referenceQueue).getListener();
    }

    public InputFilter[] getFilters(InputFilter[] inputFilterArr) {
        // Returns the given filters unchanged, adding and removing none.
        return inputFilterArr;
    }

    public TransformationMethod getTransformation(TransformationMethod transformationMethod) {
        // Passes the transformation through unchanged.
        return transformationMethod;
    }

    public boolean isAllCaps() {
        // Always false; setAllCaps below ignores its argument, so the value never changes.
        return false;
    }

    public void setAllCaps(boolean allCaps) {
    }

    public void setAutoSizeEnabled(boolean enabled) {
    }

    @Override
    public final ModelLoader build(MultiModelLoaderFactory loaderFactory) {
        // Example: kind 22 wraps a loader for Uri to AssetFileDescriptor in a StringLoader, while
        // kind 0 or any unlisted value yields a UrlLoader over GlideUrl to InputStream.
        switch (kind) {
            case 21:
                // Kind 21 builds the byte array loader through its ByteBuffer factory.
                return new ByteArrayLoader.ByteBufferFactory().build(loaderFactory);
            case 22:
                return new StringLoader<>(loaderFactory.build(Uri.class, AssetFileDescriptor.class));
            default:
                return new UrlLoader(loaderFactory.build(GlideUrl.class, InputStream.class));
        }
    }
}
