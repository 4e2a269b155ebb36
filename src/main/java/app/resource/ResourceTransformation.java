package app.resource;

import app.engine.DataFetcher;

/**
 * Being a Key, a transformation also feeds digests through updateDigest.
 */
public interface ResourceTransformation extends Key {
    DataFetcher transform(com.bumptech.glide.g_2 glide, DataFetcher resource, int outWidth, int outHeight);
}
