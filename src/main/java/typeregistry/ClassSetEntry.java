package typeregistry;

import com.bumptech.glide.load.ResourceEncoder;

/**
 * Links one class with the resource encoder registered for it.
 */
public final class ClassSetEntry {
  public final Class type;
  public final ResourceEncoder options;

  public ClassSetEntry(Class type, ResourceEncoder options) {
    this.type = type;
    this.options = options;
  }
}
