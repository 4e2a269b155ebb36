/*
 * Immutable pair of a kind code and the raw keyframe list it applies to; the list is stored as
 * given.
 */
package decoding;

import java.util.List;

/**
 * Keyframes parsed for one animatable value; kind tells which value they are for (0 color,
 * 2 integer, 3 point).
 */
public final class DecodeResult {
    public final int kind;
    public final List keyframes;

    public DecodeResult(int kind, List keyframes) {
        this.kind = kind;
        this.keyframes = keyframes;
    }
}
