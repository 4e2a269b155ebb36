/*
 * Combines two float keyframe lists, one per axis, into a single path animation that animates each
 * axis separately. Each axis builds its own FloatKeyframeAnimation, and the pair is handed to
 * SplitDimensionPathKeyframeAnimation.
 */
package animation;

import java.util.List;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.FloatKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.SplitDimensionPathKeyframeAnimation;

public final class SplitPathValue implements AnimatableValue {
  public final PathValueList first;
  public final PathValueList second;

  public SplitPathValue(PathValueList pathAnimatableXValue, PathValueList pathAnimatableYValue) {
    this.first = pathAnimatableXValue;
    this.second = pathAnimatableYValue;
  }

  @Override
  public BaseKeyframeAnimation createValue() {
    // The casts hold because PathValueList.createValue always builds a FloatKeyframeAnimation.
    return new SplitDimensionPathKeyframeAnimation((FloatKeyframeAnimation) this.first.createValue(),
      (FloatKeyframeAnimation) this.second.createValue());
  }

  @Override
  public List getKeyframes() {
    // The pair has no single keyframe list, so callers must not ask for one.
    throw new UnsupportedOperationException(
      "Cannot call getKeyframes on AnimatableSplitDimensionPathValue.");
  }

  @Override
  public boolean isAnimated() {
    // Counts as static only when both axes are static; one animated axis makes the whole pair
    // animated.
    return this.first.isAnimated() && this.second.isAnimated();
  }
}
