package animation;

import java.util.List;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;

/**
 * A value that can build its animation, list its keyframes and report whether it is static.
 */
public interface AnimatableValue<K, A> extends com.airbnb.lottie.model.animatable.AnimatableValue<K, A> {
  BaseKeyframeAnimation createValue();

  List getKeyframes();

  boolean isAnimated();

  @Override
  default BaseKeyframeAnimation createAnimation() {
    return createValue();
  }

  @Override
  default boolean isStatic() {
    return isAnimated();
  }
}
