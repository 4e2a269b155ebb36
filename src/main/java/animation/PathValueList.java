package animation;

import java.util.ArrayList;
import java.util.List;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.FloatKeyframeAnimation;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;

/**
 * Holds a keyframe list of floats; its animation reads the stored values as a List.
 */
public final class PathValueList extends AnimatableFloatValue implements AnimatableValue<Float, Float> {
  public PathValueList(ArrayList keyframes) {
    super(keyframes);
  }

  @Override
  public BaseKeyframeAnimation createValue() {
    return new FloatKeyframeAnimation((List) getKeyframes());
  }

  @Override
  public boolean isAnimated() {
    return isStatic();
  }
}
