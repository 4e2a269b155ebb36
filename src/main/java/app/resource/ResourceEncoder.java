package app.resource;

public interface ResourceEncoder extends ResourceFileEncoder, com.bumptech.glide.load.ResourceEncoder {
    /**
     * Returns the encode strategy chosen from the given options.
     */
    com.bumptech.glide.load.EncodeStrategy getEncodeStrategy(com.bumptech.glide.load.Options options);
}
