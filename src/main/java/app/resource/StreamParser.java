package app.resource;

import java.io.IOException;

public interface StreamParser {
    /**
     * Runs the given parser over the source and returns its int result.
     */
    int read(com.bumptech.glide.load.ImageHeaderParser parser) throws IOException;
}
