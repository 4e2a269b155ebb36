/*
 * Bundles nine animatable values as a Lottie content model that is also an AnimatableTransform.
 * The constructor hands all nine to the AnimatableTransform superclass by position and also keeps
 * its own public reference to each, so the superclass and these fields hold the same objects.
 * toContent returns null for any drawable, composition and layer.
 */
package animation;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.model.animatable.AnimatablePathValue;
import com.airbnb.lottie.model.animatable.AnimatableScaleValue;
import com.airbnb.lottie.model.animatable.AnimatableTransform;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.layer.BaseLayer;

public final class ShapeContentFactory extends AnimatableTransform implements ContentModel {
  /**
   * Typed with this package's AnimatableValue, which extends Lottie's own interface and so can be
   * passed to the superclass.
   */
  public final AnimatableValue sourceValues;
  public final AnimatableScaleValue lottieComposition;
  public final PathValueList keyframeValues;
  public final AnimatableIntegerValue fontProvider;
  public final PathValueList strokeWidth;
  public final PathValueList dashPattern;
  public final PathValueList trimPath;
  public final PathValueList gradientColor;
  public final AnimatablePathValue layerParams;

  public ShapeContentFactory(AnimatablePathValue layerParams, AnimatableValue sourceValues,
                             AnimatableScaleValue lottieComposition, PathValueList keyframeValues,
                             AnimatableIntegerValue fontProvider, PathValueList strokeWidth,
                             PathValueList dashPattern, PathValueList trimPath,
                             PathValueList gradientColor) {
    // The superclass binds arguments by position, so their order here decides which slot each
    // value fills. PathValueList is accepted where float values are expected because it extends
    // AnimatableFloatValue.
    super(layerParams, sourceValues, lottieComposition, keyframeValues, fontProvider, strokeWidth, dashPattern,
      trimPath, gradientColor);
    this.layerParams = layerParams;
    this.sourceValues = sourceValues;
    this.lottieComposition = lottieComposition;
    this.keyframeValues = keyframeValues;
    this.fontProvider = fontProvider;
    this.strokeWidth = strokeWidth;
    this.dashPattern = dashPattern;
    this.trimPath = trimPath;
    this.gradientColor = gradientColor;
  }

  @Override
  public Content toContent(LottieDrawable lottieDrawable, LottieComposition composition, BaseLayer baseLayer) {
    return null;
  }
}
