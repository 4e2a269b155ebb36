package app.resource;

import app.engine.DataFetcher;

import java.io.IOException;

public interface ResourceDecoder {
    /**
     * Reports whether this decoder accepts the source under these options.
     */
    boolean handles(Object source, Options options) throws IOException;

    DataFetcher decode(Object source, int width, int height, Options options) throws IOException;
}
