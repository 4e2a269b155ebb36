package app.resource;

import java.io.File;

/**
 * Writes data into the given file and returns a boolean outcome.
 */
public interface ResourceFileEncoder {
    boolean encode(Object data, File file, Options options);
}
