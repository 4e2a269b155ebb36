// Stands in for the config store of a camera session library (CameraX, not served here). Nothing calls a member.
package app.receiver;

public class ConfigStore {
}
