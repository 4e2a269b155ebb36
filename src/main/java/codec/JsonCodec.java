/*
 * Holds Json.Default, the library's default settings, so both phones encode and decode with one
 * configuration.
 */
package codec;

import kotlinx.serialization.json.Json;

/**
 * The app's one JSON format, for the messages between the two phones and the stored error events.
 */
public final class JsonCodec {
    public static final Json json = Json.Default;

    private JsonCodec() {
    }
}
