/*
 * Checks that Glide's SafeKeyGenerator gives the same key for ObjectKeys over equal objects and a
 * different key for a different object or for EmptySignature. It also checks that ObjectKey
 * rejects a null object with NullPointerException.
 */
package cachekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjectKeyTest {
    @Test
    public void glideSafeKeyFollowsKeyEquality() {
        String first = new SafeKeyGenerator().getSafeKey(new ObjectKey("photo-1"));

        assertEquals(first, new SafeKeyGenerator().getSafeKey(new ObjectKey("photo-1")));
        assertNotEquals(first, new SafeKeyGenerator().getSafeKey(new ObjectKey("photo-2")));
        assertNotEquals(first, new SafeKeyGenerator().getSafeKey(EmptySignature.INSTANCE));
    }

    @Test(expected = NullPointerException.class)
    public void nullObjectIsRejected() {
        new ObjectKey(null);
    }
}
