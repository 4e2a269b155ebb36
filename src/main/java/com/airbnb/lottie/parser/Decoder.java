/*
 * Sits in Lottie's package to reach the package-private KeyframesParser. parser is cast to
 * ValueParser, so any other object fails with ClassCastException, and the result is copied into a
 * new ArrayList.
 */
package com.airbnb.lottie.parser;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads a keyframe list through Lottie's KeyframesParser, which is only visible inside this
 * package. parser is one of Lottie's value parsers (FloatParser, ColorParser, ...).
 */
public final class Decoder {
    private Decoder() {
    }

    public static ArrayList parse(JsonReader reader, LottieComposition composition, float scale, Object parser,
            boolean multiDimensional) throws IOException {
        return new ArrayList(KeyframesParser.parse(reader, composition, scale, (ValueParser) parser, multiDimensional));
    }
}
