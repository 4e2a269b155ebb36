// Stands in for the default policy of a camera session library (CameraX, not served here). Nothing calls a member.
package app.policy;

import app.options.Policy;

public class DefaultPolicy implements Policy {
}
