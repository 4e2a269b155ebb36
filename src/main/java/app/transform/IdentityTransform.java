/*
 * Supplies one shared transformation that returns the source resource as it is and adds nothing to
 * the disk cache key.
 */
package app.transform;

import com.bumptech.glide.load.engine.Resource;
import app.resource.ResourceTransformation;

import android.content.Context;

import java.security.MessageDigest;

// Hands the given resource back unchanged.
public final class IdentityTransform implements ResourceTransformation {
    public static final IdentityTransform INSTANCE = new IdentityTransform();

    /**
     * Writes nothing into the digest, so cache keys stay unchanged.
     */
    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    /**
     * Ignores the context and the target width and height.
     */
    @Override
    public final Resource transform(Context resource, Resource source, int outWidth, int outHeight) {
        return source;
    }
}
