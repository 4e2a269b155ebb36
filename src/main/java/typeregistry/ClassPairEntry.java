/*
 * Holds a source class, a target class and the Glide ResourceTranscoder between them, all three
 * final and set once.
 */
package typeregistry;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public final class ClassPairEntry {
  public final Class sourceType;
  public final Class targetType;
  public final ResourceTranscoder converter;

  public ClassPairEntry(Class sourceType, Class targetType, ResourceTranscoder converter) {
    this.sourceType = sourceType;
    this.targetType = targetType;
    this.converter = converter;
  }
}
