package app.transform;

import app.engine.DataFetcher;
import app.resource.ResourceTransformation;

import com.bumptech.glide.g_2;

import java.security.MessageDigest;

// Hands the given resource back unchanged.
public final class IdentityTransform implements ResourceTransformation {
    public static final IdentityTransform INSTANCE = new IdentityTransform();

    /**
     * Adds nothing to the disk cache key, because the output always equals the input.
     */
    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    @Override
    public final DataFetcher transform(g_2 resource, DataFetcher source, int outWidth, int outHeight) {
        return source;
    }
}
