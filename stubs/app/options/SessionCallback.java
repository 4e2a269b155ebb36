// Stands in for the callback type of a camera session library (CameraX, not served here). Nothing calls a member.
package app.options;

public interface SessionCallback {
}
