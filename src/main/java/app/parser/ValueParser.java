/*
 * Implementations read one value starting at the reader's current position. Malformed input
 * surfaces as an IOException.
 */
package app.parser;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Reads one value of an animation from Lottie's JSON reader at the given scale: the project's side
 * of Lottie's package-private com.airbnb.lottie.parser.ValueParser.
 */
public interface ValueParser<V> {
    V parse(JsonReader reader, float scale) throws IOException;
}
