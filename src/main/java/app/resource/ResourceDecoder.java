package app.resource;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

public interface ResourceDecoder extends com.bumptech.glide.load.ResourceDecoder {
    /**
     * Reports whether this decoder accepts the source under these options.
     */
    boolean handles(Object source, Options options) throws IOException;

    Resource decode(Object source, int width, int height, Options options) throws IOException;
}
