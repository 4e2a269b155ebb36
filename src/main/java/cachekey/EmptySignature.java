package cachekey;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * An empty signature to represent lack of a signature for a particular {@link app.resource.Key}.
 */
public final class EmptySignature implements Key {
    public static final EmptySignature INSTANCE = new EmptySignature();

    /**
     * Adds nothing to the digest, so this key contributes no bytes when hashed.
     */
    @Override
    public final void updateDiskCacheKey(MessageDigest db) {
        // do nothing
    }

    @Override
    public final String toString() {
        return "EmptySignature";
    }
}
