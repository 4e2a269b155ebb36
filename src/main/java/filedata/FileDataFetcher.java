/*
 * Wraps a File as a Glide resource that holds nothing to release and reports a fixed size.
 */
package filedata;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Resource;

import java.io.File;

public final class FileDataFetcher implements Resource {
    public final Object file;

    public FileDataFetcher(final File file) {
        // A null file fails here with an exception instead of surfacing later in get.
        Preconditions.checkNotNull(file);
        this.file = file;
    }

    @Override
    public final void recycle() {
        // Do nothing
    }

    @Override
    public final Class getResourceClass() {
        // Returns the runtime class of the stored file, not a declared type.
        return file.getClass();
    }

    @Override
    public final int getSize() {
        // Always reports a size of one.
        return 1;
    }

    @Override
    public final Object get() {
        return file;
    }
}
