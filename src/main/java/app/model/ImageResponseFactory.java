/*
 * A single-method interface that maps each request to one response object.
 */
package app.model;

/**
 * Makes the response for a request.
 */
public interface ImageResponseFactory {
    ImageResponse create(ImageRequest request);
}
