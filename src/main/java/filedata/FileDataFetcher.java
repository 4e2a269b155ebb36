package filedata;

import b9.w_2;

import c3.d0_2;

import java.io.File;

public final class FileDataFetcher implements d0_2 {
    public final Object file;

    public FileDataFetcher(final File file) {
        w_2.d(file);
        this.file = file;
    }

    @Override
    public final void e() {
        // Do nothing
    }

    @Override
    public final Class c() {
        // Reports the runtime class of the wrapped file object.
        return file.getClass();
    }

    @Override
    public final int b() {
        // Always reports a size of one.
        return 1;
    }

    @Override
    public final Object get() {
        return file;
    }
}
