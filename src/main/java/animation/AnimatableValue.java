package animation;

import java.util.List;

import animation.BaseAnimation;

/**
 * A value that can build its animation, list its keyframes and report animation.
 */
public interface AnimatableValue {
  BaseAnimation createValue();

  List getKeyframes();

  boolean isAnimated();
}
