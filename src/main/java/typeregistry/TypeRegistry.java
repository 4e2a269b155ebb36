package typeregistry;

import collection.SimpleMap;

import load.TypePath;
import load.TypeStep;

import util.ActivityBatch;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * DEFAULT is a single-step path with Object for every type, shared by all instances.
 */
public final class TypeRegistry {
  public static final TypePath DEFAULT = new TypePath(Object.class,
      Object.class,
      Object.class,
      Collections.singletonList(
          new TypeStep(Object.class,
              Object.class, Object.class, Collections.emptyList(), new ActivityBatch(), null)
      ),
      null
  );
  public final SimpleMap cache = new SimpleMap();
  /**
   * Starts empty and is only ever set through atomic reference updates.
   */
  public final AtomicReference pending = new AtomicReference();
}
