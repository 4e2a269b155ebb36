package animation;

import java.util.ArrayList;
import java.util.List;

import animation.BaseAnimation;
import animation.KeyframeListAnimation;

import common.TaggedValue;

/**
 * Holds a keyframe list under tag 3; its animation reads the stored values as a List.
 */
public final class PathValueList extends TaggedValue {
  public PathValueList(ArrayList keyframes) {
    super(3, keyframes);
  }

  @Override
  public BaseAnimation createValue() {
    return new KeyframeListAnimation((List) this.values);
  }
}
