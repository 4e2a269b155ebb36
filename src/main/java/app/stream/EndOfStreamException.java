/*
 * It is an IOException, so callers that already catch IOException also catch a truncated source.
 * The message is fixed.
 */
package app.stream;

import java.io.IOException;

/**
 * Thrown by a DataReader when a field runs past the end of its source.
 */
public final class EndOfStreamException extends IOException {
    public EndOfStreamException() {
        super("Unexpectedly reached end of a file");
    }
}
