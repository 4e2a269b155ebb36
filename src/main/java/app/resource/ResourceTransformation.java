package app.resource;

import com.bumptech.glide.load.engine.Resource;

/**
 * Being a Key, a transformation also feeds digests through updateDiskCacheKey.
 */
public interface ResourceTransformation extends com.bumptech.glide.load.Transformation {
    Resource transform(android.content.Context glide, Resource resource, int outWidth, int outHeight);
}
