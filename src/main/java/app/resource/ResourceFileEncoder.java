package app.resource;

import java.io.File;

/**
 * Writes data into the given file and returns a boolean outcome.
 */
public interface ResourceFileEncoder extends com.bumptech.glide.load.Encoder {
    boolean encode(Object data, File file, com.bumptech.glide.load.Options options);
}
