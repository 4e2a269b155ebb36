package typeregistry;

import adapters.Options;

/**
 * Links one class with the options that apply to it.
 */
public final class ClassSetEntry {
  public final Class type;
  public final Options options;

  public ClassSetEntry(Class type, Options options) {
    this.type = type;
    this.options = options;
  }
}
