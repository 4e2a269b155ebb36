/*
 * Pairs a class with a Glide Encoder, with both fields fixed at construction.
 */
package typeregistry;

import com.bumptech.glide.load.Encoder;

public final class ClassAdapterEntry {
  public final Class type;
  public final Encoder adapter;

  public ClassAdapterEntry(Class type, Encoder adapter) {
    this.type = type;
    this.adapter = adapter;
  }
}
