package app.resource;

import java.security.MessageDigest;

public interface KeyUpdater extends com.bumptech.glide.load.Option.CacheKeyUpdater {
    /**
     * Writes an option's key bytes and value into the digest.
     */
    void update(byte[] keyBytes, Object value, MessageDigest digest);
}
