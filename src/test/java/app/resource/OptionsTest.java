/*
 * Checks Options and Option. The key's UTF-8 bytes are encoded once per Option and passed to its
 * KeyUpdater on every disk-cache key update. A stored null is returned instead of the default, and
 * an empty key is refused.
 */
package app.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
    private final List<byte[]> seen = new ArrayList<>();
    /**
     * Records every key array it is handed, so the test can compare identities across calls, and
     * feeds the key into the digest.
     */
    private final KeyUpdater updater = (keyBytes, value, digest) -> {
        seen.add(keyBytes);
        digest.update(keyBytes);
    };

    @Test
    public void keyBytesAreEncodedOnceAndHandedToTheUpdater() throws Exception {
        Option option = new Option("app.width", 1, updater);
        Options options = new Options();
        options.values.put(option, 5);

        options.updateDiskCacheKey(MessageDigest.getInstance("SHA-256"));
        options.updateDiskCacheKey(MessageDigest.getInstance("SHA-256"));

        assertArrayEquals("app.width".getBytes(StandardCharsets.UTF_8), seen.get(0));
        // The same array instance arrives both times, so the encoded key is reused rather than
        // rebuilt per update.
        assertSame(seen.get(0), seen.get(1));
    }

    @Test
    public void storedNullWinsOverTheDefault() {
        Option option = new Option("app.mode", "default", updater);
        Options options = new Options();
        assertEquals("default", options.get(option));

        // A key present with a null value counts as set. get falls back to the default only when
        // the key is absent.
        options.values.put(option, null);
        assertNull(options.get(option));
    }

    @Test(expected = IllegalArgumentException.class)
    public void emptyKeyIsRejected() {
        new Option("", null, updater);
    }
}
