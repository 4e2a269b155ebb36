package app.resource;

import app.pool.ArrayPool;
import app.stream.PooledBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;

public final class FileDescriptorParser implements StreamParser {
    public final ArrayPool arrayPool;
    public final com.bumptech.glide.load.data.n_2 source;

    public FileDescriptorParser(com.bumptech.glide.load.data.n_2 source, ArrayPool arrayPool) {
        super();
        this.source = source;
        this.arrayPool = arrayPool;
    }

    @Override
    public final int read(HeaderParser parser) throws IOException {
        // Stays null when opening fails, so the error path skips close.
        PooledBufferedInputStream stream = null;
        int result;
        try {
            stream = new PooledBufferedInputStream(new FileInputStream(this.source.c().getFileDescriptor()), this.arrayPool);
            result = parser.parse(stream, this.arrayPool);
        } catch (Throwable e) {
            // Close failures are swallowed so the parser's own error is the one rethrown.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException closeError) {
                }
            }

            // source.c() is called after closing on both the failure and success paths.
            this.source.c();
            throw e;
        }

        try {
            // Here the stream is non-null, since parse returned normally.
            stream.close();
        } catch (IOException closeError) {
        }

        this.source.c();
        return result;
    }
}
