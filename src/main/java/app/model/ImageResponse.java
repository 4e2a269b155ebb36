package app.model;

/**
 * What an ImageResponseFactory gives for a request.
 */
public interface ImageResponse {
}
