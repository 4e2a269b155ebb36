package app.model;

/**
 * A request that an ImageResponseFactory answers.
 */
public interface ImageRequest {
}
