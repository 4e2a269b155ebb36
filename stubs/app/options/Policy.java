// Stands in for the policy type of a camera session library (CameraX, not served here). Nothing calls a member.
package app.options;

public interface Policy {
}
