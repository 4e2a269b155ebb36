package app.profile;

import android.content.res.AssetFileDescriptor;
import android.graphics.Rect;
import android.net.Uri;
import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.util.Log;

import app.arrays.ByteArrayWindow;
import app.async.PendingResult;
import app.buffers.InstanceHolder;
import app.bytes.ByteArrayResource;
import app.camera.FocusRequest;
import app.camera.FocusResult;
import app.decoder.BufferSource;
import app.fetch.FetchCallback;
import app.helpers.RequestCallback;
import app.holder.ResourceHolder;
import app.load.ResourceHandle;
import app.loader.ByteArrayLoaderFactory;
import app.loader.ImageRequest;
import app.loader.ImageResponse;
import app.loader.LoaderFactory;
import app.loader.LoaderFactoryProvider;
import app.loader.ModelKey;
import app.options.Config;
import app.options.ContextDelegate;
import app.options.MutableConfig;
import app.release.DiagnosticsListener;
import app.resource.Options;
import app.support.FutureFactory;
import app.text.TextCallback;
import app.transcode.Transcoder;
import app.util.Checks;
import app.viewmodel.ViewModelOwner;
import app.viewmodel.ViewModelProviderImpl;

import java.io.InputStream;
import java.lang.ref.ReferenceQueue;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

public class InstallCallback implements ContextDelegate, RequestCallback, FetchCallback, LoaderFactoryProvider, Transcoder, TextCallback, DiagnosticsListener {

    /**
     * Selects which loader factory getConverterFactory builds: 21, 22, or any other value.
     */
    public final int kind;

    public InstallCallback(int i) {
        this.kind = i;
    }

    public static ViewModelProviderImpl create(ViewModelOwner viewModelOwner) {
        // A null owner is rejected before any provider is built.
        Checks.checkNotNull(viewModelOwner, "owner");
        return new ViewModelProviderImpl(viewModelOwner);
    }

    @Override
    public final Config getDecorator() {
        return null;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onDiagnosticCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public final void onSuccess(Object obj) {
    }

    @Override
    public final void onError(Throwable th) {
        // Failures are never swallowed; any throwable is rethrown wrapped, so the caller's thread
        // sees it.
        throw new RuntimeException("Request threw uncaught throwable", th);
    }

    @Override
    public final void onResultCode(int i, Object obj) {
        String s;
        // Code 9 and unknown codes fall through to an empty message.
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

        // Only these codes log as errors, and they expect obj to be a Throwable or null; any other
        // type fails the cast.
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
        // Each call returns a fresh, empty rectangle, so callers may modify it.
        return new Rect();
    }

    @Override
    public final PendingResult onScale(float ratio) {
        // The result is already complete, with a null value.
        return FutureFactory.immediate(null);
    }

    @Override
    public final void onStateChanged(Config config) {
    }

    @Override
    public final void onResult(MutableConfig config) {
    }

    @Override
    public final PendingResult onCreateRequest(FocusRequest request) {
        // Always reports an unsuccessful focus result, already complete.
        return FutureFactory.immediate(new FocusResult(false));
    }

    @Override
    public final ResourceHandle transform(ResourceHandle resource, Options options) {
        ByteBuffer byteBufferAsReadOnlyBuffer = ((BufferSource) ((ResourceHolder) resource.get()).state.loader.source).data.asReadOnlyBuffer();
        AtomicReference bufferRef = InstanceHolder.reference;
        // The backing array is only reused when the buffer is writable and covers the whole array.
        ByteArrayWindow byteWindow;
        if (!byteBufferAsReadOnlyBuffer.isReadOnly() && byteBufferAsReadOnlyBuffer.hasArray()) {
            byte[] array = byteBufferAsReadOnlyBuffer.array();
            int arrayOffset = byteBufferAsReadOnlyBuffer.arrayOffset();
            int limit = byteBufferAsReadOnlyBuffer.limit();
            byteWindow = new ByteArrayWindow(arrayOffset, limit, array);
        } else {
            byteWindow = null;
        }
        byte[] bytes;
        if (byteWindow != null && byteWindow.offset == 0 && byteWindow.limit == ((byte[]) byteWindow.array).length) {
            bytes = byteBufferAsReadOnlyBuffer.array();
        } else {
            // A fresh view copies from index 0 to the limit, whatever the source position is, and
            // leaves the source's position untouched. Example: limit 100 yields a 100-byte array.
            ByteBuffer byteBufferAsReadOnlyBuffer2 = byteBufferAsReadOnlyBuffer.asReadOnlyBuffer();
            bytes = new byte[byteBufferAsReadOnlyBuffer2.limit()];
            byteBufferAsReadOnlyBuffer2.position(0);
            byteBufferAsReadOnlyBuffer2.get(bytes);
        }
        return new ByteArrayResource(bytes);
    }

    @Override
    public final PendingResult requestPreload(boolean enabled) {
        return FutureFactory.immediate(null);
    }

    public final androidx.databinding.j_2 createBinding(androidx.databinding.i_2 observableArrayList, int i, ReferenceQueue referenceQueue) {
        return new androidx.databinding.h_2(observableArrayList, i, referenceQueue).a;
    }

    public InputFilter[] getFilters(InputFilter[] inputFilterArr) {
        // Filters pass through unchanged.
        return inputFilterArr;
    }

    public TransformationMethod getTransformation(TransformationMethod transformationMethod) {
        // The method is returned unchanged.
        return transformationMethod;
    }

    public boolean isAllCaps() {
        // All-caps is never on; setAllCaps has no effect.
        return false;
    }

    public void setAllCaps(boolean allCaps) {
    }

    public void setAutoSizeEnabled(boolean enabled) {
    }

    @Override
    public final ImageResponse getConverterFactory(ImageRequest loaderFactory) {
        // Kind 21 loads byte arrays, kind 22 maps a Uri to an asset descriptor, and every other
        // kind maps a ModelKey to an InputStream.
        switch (kind) {
            case 21:
                return new ByteArrayLoaderFactory(0);
            case 22:
                return new LoaderFactory(loaderFactory.a(Uri.class, AssetFileDescriptor.class), 0);
            default:
                return new LoaderFactory(loaderFactory.a(ModelKey.class, InputStream.class), 1);
        }
    }
}
