package app.resource;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;

public final class FileDescriptorParser implements StreamParser {
    public final ArrayPool arrayPool;
    public final com.bumptech.glide.load.data.ParcelFileDescriptorRewinder source;

    public FileDescriptorParser(com.bumptech.glide.load.data.ParcelFileDescriptorRewinder source, ArrayPool arrayPool) {
        super();
        this.source = source;
        this.arrayPool = arrayPool;
    }

    @Override
    public final int read(com.bumptech.glide.load.ImageHeaderParser parser) throws IOException {
        // Stays null when opening fails, so the error path skips close.
        RecyclableBufferedInputStream stream = null;
        int result;
        try {
            stream = new RecyclableBufferedInputStream(new FileInputStream(this.source.rewindAndGet().getFileDescriptor()), this.arrayPool);
            result = parser.getOrientation(stream, this.arrayPool);
        } catch (Throwable e) {
            // Close failures are swallowed so the parser's own error is the one rethrown.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException closeError) {
                }
            }

            // source.rewindAndGet() is called after closing on both the failure and success paths.
            this.source.rewindAndGet();
            throw e;
        }

        try {
            // Here the stream is non-null, since parse returned normally.
            stream.close();
        } catch (IOException closeError) {
        }

        this.source.rewindAndGet();
        return result;
    }
}
