package typeregistry;

import adapters.Converter;

/**
 * Links a source and target class with the converter between them.
 */
public final class ClassPairEntry {
  public final Class sourceType;
  public final Class targetType;
  public final Converter converter;

  public ClassPairEntry(Class sourceType, Class targetType, Converter converter) {
    this.sourceType = sourceType;
    this.targetType = targetType;
    this.converter = converter;
  }
}
