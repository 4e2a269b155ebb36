/*
 * Keeps one static placeholder load path shared by all instances, plus a per-instance map and
 * atomic reference whose contents callers manage.
 */
package typeregistry;

import androidx.collection.ArrayMap;

import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.engine.DecodePath;

import app.helpers.ActivityBatch;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public final class TypeRegistry {
  /**
   * Typed on Object at every level, with a single decode path that holds no decoders.
   */
  public static final LoadPath DEFAULT = new LoadPath(Object.class,
      Object.class,
      Object.class,
      Collections.singletonList(
          new DecodePath(Object.class,
              Object.class, Object.class, Collections.emptyList(), new ActivityBatch(), null)
      ),
      null
  );
  public final ArrayMap cache = new ArrayMap();
  public final AtomicReference pending = new AtomicReference();
}
