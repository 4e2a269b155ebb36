/*
 * Wraps any non-null object as a Glide cache key: equality and hashing go to the wrapped object,
 * and the disk cache digest is fed its toString text.
 */
package cachekey;

import app.helpers.MessageBuilder;

import com.bumptech.glide.load.Key;

import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

/** A basic {@link app.resource.Key} that allows a generic {@link Object} as an id. */
public final class ObjectKey implements Key {
    public final Object key;

    public ObjectKey(Object key) {
        // Rejecting null here lets equals, hashCode and the digest use key without further checks.
        Preconditions.checkNotNull(key);
        this.key = key;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        // Only the toString text, encoded in Key.CHARSET, reaches the digest, so two unequal
        // objects with the same text produce the same disk cache key.
        messageDigest.update(key.toString().getBytes(Key.CHARSET));
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return key.equals(other.key);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return key.hashCode();
    }

    @Override
    public final String toString() {
        return MessageBuilder.create("ObjectKey{object=").append(key).append('}').toString();
    }
}
