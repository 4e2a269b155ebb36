package animation;

import common.LayerParams;

import content.Content;

import layers.Layer;

import model.ValueSource;

import render.BaseLayer;
import render.Drawable;

import shape.ContentModel;

/**
 * Bundles a layer's parameters with its animatable values; building content from it is not
 * supported here.
 */
public final class ShapeContentFactory implements ContentModel {
  public final AnimatableValue sourceValues;
  public final ValueSource lottieComposition;
  public final PathValueList keyframeValues;
  public final ValueSource fontProvider;
  public final PathValueList strokeWidth;
  public final PathValueList dashPattern;
  public final PathValueList trimPath;
  public final PathValueList gradientColor;
  public final LayerParams layerParams;

  public ShapeContentFactory(LayerParams layerParams, AnimatableValue sourceValues,
                             ValueSource lottieComposition, PathValueList keyframeValues,
                             ValueSource fontProvider, PathValueList strokeWidth,
                             PathValueList dashPattern, PathValueList trimPath,
                             PathValueList gradientColor) {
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
  public Content toContent(Drawable lottieDrawable, BaseLayer baseLayer, Layer layer) {
    // Always returns null, so callers get no content from this model and must handle null.
    return null;
  }
}
