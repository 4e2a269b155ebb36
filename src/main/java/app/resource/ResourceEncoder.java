package app.resource;

public interface ResourceEncoder extends ResourceFileEncoder {
    /**
     * Returns an int strategy chosen from the given options.
     */
    int getEncodeStrategy(Options options);
}
