/*
 * Gathers many unrelated callback and adapter roles in one class: each instance holds an int type
 * and one value, and each interface method casts value to the class that method needs, so an
 * instance serves only the roles that match what it was built with. A few methods also branch on
 * type, such as getDataClass and toString. Static helpers build Lottie cache file names and decode
 * base64 image data URLs. getNetworkCacheDir and writeCacheFile treat value as a
 * LottieNetworkCacheProvider and store streamed data under a name from cacheFileName.
 */
package network;

import android.content.res.AssetManager;
import android.util.Base64;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.ActionMenuView.OnMenuItemClickListener;
import androidx.appcompat.widget.MenuViewAccess;
import androidx.appcompat.widget.Toolbar;
import androidx.camera.camera2.internal.compat.quirk.DeviceQuirks;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.util.Preconditions;
import androidx.fragment.app.Fragment;
import androidx.profileinstaller.DiagnosticsAccess;
import androidx.profileinstaller.ProfileInstallReceiver;

import com.airbnb.lottie.network.LottieNetworkCacheProvider;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.StreamAssetPathFetcher;
import com.bumptech.glide.load.engine.EngineJobAccess;
import com.bumptech.glide.load.model.AssetUriLoader;
import com.bumptech.glide.load.model.AssetUriLoader.AssetFetcherFactory;
import com.bumptech.glide.load.model.ByteArrayLoader;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.util.pool.FactoryPools;

import com.google.android.material.button.MaterialButtonToggleGroup;

import holders.StateHolder;

import app.stream.DataReader;
import app.stream.EndOfStreamException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.LinkedHashSet;

import capture.CaptureSession;

import format.LogFormatHelper;

import quirks.ConfigHolder;
import quirks.OptionHolder;

import helpers.Callback;
import app.helpers.MessageBuilder;
import diagnostics.TagLogger;
import fragments.FragmentListener;
import futures.FutureCallback;
import futures.ListFuture;
import androidx.profileinstaller.ProfileInstaller.DiagnosticsCallback;

public final class MultiTypeHolder implements MenuBuilder.Callback, OnMenuItemClickListener, FutureCallback, CallbackToFutureAdapter.Resolver, Callback, FactoryPools.Factory, ModelLoaderFactory, AssetFetcherFactory, ByteArrayLoader.Converter, DataReader, FragmentListener, DiagnosticsCallback {
    public int type;
    public final Object value;

    public MultiTypeHolder(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public MultiTypeHolder(MaterialButtonToggleGroup materialButtonToggleGroup) {
        this(28, materialButtonToggleGroup);
    }

    /**
     * Picks value from the type: 15 gets a StateHolder, 26 an ArrayDeque with initial capacity 0,
     * 8 and 9 quirk objects from DeviceQuirks, 10 a LinkedHashSet, and any other number a default
     * ArrayDeque.
     */
    public MultiTypeHolder(int i) {
        this.type = i;
        if (i != 15) {
            if (i != 26) {
                switch (i) {
                    case 8:
                        this.value = (ConfigHolder) DeviceQuirks.get(ConfigHolder.class);
                        return;
                    case 9:
                        this.value = (OptionHolder) DeviceQuirks.get(OptionHolder.class);
                        return;
                    case 10:
                        this.value = new LinkedHashSet();
                        return;
                    default:
                        this.value = new ArrayDeque();
                        return;
                }
            }
            this.value = new ArrayDeque(0);
            return;
        }
        this.value = new StateHolder();
    }

    public static String cacheFileName(String str, CacheFileType cacheFileType, boolean fallbackToName) {
        String sb;
        if (fallbackToName) {
            sb = MessageBuilder.of(".temp").append(cacheFileType.extension).toString();
        } else {
            sb = cacheFileType.extension;
        }
        String replaceAll = str.replaceAll("\\W+", "");
        // The room left depends on the suffix: .json alone leaves 242 - 5 = 237 characters, and
        // .temp.json leaves 232.
        int maxBytes = 242 - sb.length();
        // Names that would be too long are replaced by their MD5 hex digest
        if (replaceAll.length() > maxBytes) {
            try {
                MessageDigest instance = MessageDigest.getInstance("MD5");
                byte[] bytes = replaceAll.getBytes();
                byte[] digest = instance.digest(bytes);
                StringBuilder sb2 = new StringBuilder();
                // Each of the 16 digest bytes becomes two hex digits, giving a 32-character name;
                // %02x keeps leading zeros, so 0x0a prints as 0a.
                for (byte b : digest) {
                    Object[] args = new Object[]{Byte.valueOf(b)};
                    sb2.append(String.format("%02x", args));
                }
               replaceAll = sb2.toString();
            } catch (NoSuchAlgorithmException unused) {
                // Without MD5 the name is cut to exactly the room left, so it still fits beside
                // the suffix.
                replaceAll = replaceAll.substring(0, maxBytes);
            }
        }
        return LogFormatHelper.concat("lottie_cache_", replaceAll, sb);
    }

    /**
     * For data:image/png;base64,AAAA the header before the first comma ends with ;base64, so AAAA
     * is decoded with the default Base64 flags and returned as a stream.
     */
    public static ByteArrayInputStream decodeDataUrl(String str) {
        if (!str.startsWith("data:image")) {
            throw new IllegalArgumentException("Not a valid image data URL.");
        }
        int indexOf = str.indexOf(44);
        if (indexOf == -1) {
            throw new IllegalArgumentException("Missing comma in data URL.");
        }
        if (!str.substring(0, indexOf).endsWith(";base64")) {
            throw new IllegalArgumentException("Not a base64 image data URL.");
        }
        return new ByteArrayInputStream(Base64.decode(str.substring(indexOf + 1), 0));
    }

    /**
     * value is an ActionMenuView here; the selection reaches the Toolbar held by the view's click
     * listener, which must be a MultiTypeHolder, and false is returned when there is no listener.
     */
    @Override
    public boolean onMenuItemSelected(MenuBuilder menuModel, MenuItem menuItem) {
        OnMenuItemClickListener clickListener = MenuViewAccess.clickListener((ActionMenuView) this.value);
        if (clickListener != null) {
            MultiTypeHolder multiTypeHolder = (MultiTypeHolder) clickListener;
            return MenuViewAccess.menuHostHelper((Toolbar) multiTypeHolder.value).onMenuItemSelected(menuItem);
        }
        return false;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        return MenuViewAccess.menuHostHelper((Toolbar) this.value).onMenuItemSelected(menuItem);
    }

    /**
     * value must be a ListFuture; the completer can be attached only once, and a second call
     * throws IllegalStateException because result is no longer null.
     */
    @Override
    public String attachCompleter(CallbackToFutureAdapter.Completer lifecycleState) {
        Preconditions.checkState(((ListFuture) this.value).result == null, "The result can only set once!");
        ((ListFuture) this.value).result = lifecycleState;
        return "ListFuture[" + this + "]";
    }

    /**
     * ByteBuffer.wrap shares the array, so later changes to bArr show through the buffer.
     */
    @Override
    public Object convert(byte[] bArr) {
        return ByteBuffer.wrap(bArr);
    }

    /**
     * Type 23 reports ByteBuffer, which matches convert; every other type reports InputStream.
     */
    @Override
    public Class getDataClass() {
        switch (this.type) {
            case 23:
                return ByteBuffer.class;
            default:
                return InputStream.class;
        }
    }

    /**
     * A single InputStream.read may return fewer bytes than asked, so this loops: asking for 10
     * from a stream that gives 4 then 6 returns 10, and if the stream gives 4 and then ends, 4 is
     * returned.
     */
    @Override
    public int read(byte[] bArr, int i) throws IOException {
        int read = 0;
        int i2 = 0;
        while (i2 < i) {
            read = ((InputStream) this.value).read(bArr, i2, i - i2);
            if (read == -1) {
                break;
            }
            i2 += read;
        }
        // End of stream throws only when nothing was read; a request for 0 bytes skips the loop
        // and returns 0.
        if (i2 == 0 && read == -1) {
            throw new EndOfStreamException();
        }
        return i2;
    }

    @Override
    public short getUInt8() throws IOException {
        int read = ((InputStream) this.value).read();
        if (read != -1) {
            return (short) read;
        }
        throw new EndOfStreamException();
    }

    @Override
    public void onMenuModeChange(MenuBuilder menuModel) {
        MenuBuilder.Callback callback = MenuViewAccess.menuCallback((ActionMenuView) this.value);
        if (callback != null) {
            callback.onMenuModeChange(menuModel);
        }
    }

    /**
     * Big-endian: the first byte read is the high byte, so 0x12 then 0x34 give 0x1234.
     */
    @Override
    public int getUInt16() throws IOException {
        int high = getUInt8() << 8;
        return getUInt8() | high;
    }

    /**
     * A plain file at the cache path is deleted first so that the directories can be created
     * there.
     */
    public File getNetworkCacheDir() {
        File file = ((LottieNetworkCacheProvider) this.value).getCacheDir();
        if (file.isFile()) {
            file.delete();
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Negative counts skip nothing; InputStream.skip may return 0 before the end, so one read
     * tells a stall from the end of data and counts as one byte skipped. Skipping 100 with 40
     * bytes left returns 40.
     */
    @Override
    public long skip(long j) throws IOException {
        if (j < 0) {
            return 0L;
        }
        long j2 = j;
        while (j2 > 0) {
            long skip = ((InputStream) this.value).skip(j2);
            if (skip <= 0) {
                if (((InputStream) this.value).read() == -1) {
                    break;
                }
                skip = 1;
            }
            j2 -= skip;
        }
        return j - j2;
    }

    /**
     * Type 14 wraps the ContentInfo text, type 27 appends the held Fragment to the default form,
     * and other types use the default Object string.
     */
    public String toString() {
        Object obj;
        int i = this.type;
        if (i == 14) {
            obj = MessageBuilder.of("ContentInfoCompat{").append((ContentInfo) this.value).append("}").toString();
        } else if (i != 27) {
            obj = super.toString();
        } else {
            obj = super.toString() + "{fragment=" + ((Fragment) this.value) + "}";
        }
        return (String) obj;
    }

    /**
     * value is the CaptureSession being opened; on failure it is closed and then released.
     */
    @Override
    public void onFailure(Throwable th) {
        TagLogger.error("ProcessingCaptureSession", "open session failed ", th);
        ((CaptureSession) this.value).close();
        ((CaptureSession) this.value).release();
    }

    @Override
    public void onDiagnosticReceived(int i, Object obj) {
        DiagnosticsAccess.LOG_DIAGNOSTICS.onDiagnosticReceived(i, obj);
    }

    public void onProfileCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public Object create() {
        // Builds a new engine job from the parts of the engine job factory held in value.
        return EngineJobAccess.newEngineJob(this.value);
    }

    /**
     * The diagnostic is logged first, then the code becomes the result code of the
     * ProfileInstallReceiver held in value.
     */
    @Override
    public void onResultReceived(int i, Object obj) {
        DiagnosticsAccess.LOG_DIAGNOSTICS.onResultReceived(i, obj);
        ((ProfileInstallReceiver) this.value).setResultCode(i);
    }

    /**
     * This holder is passed as the fetcher factory, so the loader's fetchers come from
     * buildFetcher.
     */
    @Override
    public ModelLoader build(MultiModelLoaderFactory imageRequest) {
        return new AssetUriLoader((AssetManager) this.value, this);
    }

    @Override
    public void teardown() {
    }

    @Override
    public void onSuccess(Object obj) {
        Void result = (Void) obj;
    }

    @Override
    public DataFetcher buildFetcher(AssetManager assetManager, String str) {
        return new StreamAssetPathFetcher(assetManager, str);
    }

    /**
     * Copies the stream in 1 KB chunks into the cache directory under the name with the .temp
     * suffix, and returns that file.
     */
    public File writeCacheFile(String str, InputStream inputStream, CacheFileType cacheFileType) throws IOException {
        File file2 = new File(getNetworkCacheDir(), cacheFileName(str, cacheFileType, true));
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file2);
            try {
                byte[] bArr = new byte[1024];
                while (true) {
                    int read = inputStream.read(bArr);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(bArr, 0, read);
                }
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }
        } finally {
            // The input stream is closed here even when writing fails, so the caller hands it
            // over.
            inputStream.close();
        }
        return file2;
    }
}
