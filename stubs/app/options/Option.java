// Stands in for CameraX's Config.Option (androidx.camera, not served here): a config key known by its name.
package app.options;

public class Option {
    public final String name;

    public Option(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Option{" + name + "}";
    }
}
