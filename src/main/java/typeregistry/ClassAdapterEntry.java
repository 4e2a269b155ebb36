package typeregistry;

import adapters.Adapter;

/**
 * Links one class with the adapter registered for it.
 */
public final class ClassAdapterEntry {
  public final Class type;
  public final Adapter adapter;

  public ClassAdapterEntry(Class type, Adapter adapter) {
    this.type = type;
    this.adapter = adapter;
  }
}
