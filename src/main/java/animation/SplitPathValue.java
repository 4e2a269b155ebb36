package animation;

import java.util.List;

import animation.BaseAnimation;
import animation.KeyframeListAnimation;
import animation.SplitAnimation;

/**
 * Pairs two keyframe lists, one per axis, and animates them together through one split animation.
 */
public final class SplitPathValue implements AnimatableValue {
  public final PathValueList first;
  public final PathValueList second;

  public SplitPathValue(PathValueList pathAnimatableXValue, PathValueList pathAnimatableYValue) {
    this.first = pathAnimatableXValue;
    this.second = pathAnimatableYValue;
  }

  @Override
  public BaseAnimation createValue() {
    return new SplitAnimation((KeyframeListAnimation) this.first.createValue(),
      (KeyframeListAnimation) this.second.createValue());
  }

  @Override
  public List getKeyframes() {
    // Keyframes exist only per axis, so asking the pair for one list always throws.
    throw new UnsupportedOperationException(
      "Cannot call getKeyframes on AnimatableSplitDimensionPathValue.");
  }

  @Override
  public boolean isAnimated() {
    // Counts as animated only when both axes are animated; one static axis makes the whole pair
    // static.
    return this.first.isAnimated() && this.second.isAnimated();
  }
}
