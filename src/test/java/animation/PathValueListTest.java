package animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.animation.LinearInterpolator;

import androidx.collection.LongSparseArray;
import androidx.collection.SparseArrayCompat;

import app.anim.Keyframe;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PathValueListTest {

    private static LottieComposition composition(float startFrame, float endFrame) {
        LottieComposition composition = new LottieComposition();
        composition.init(new Rect(0, 0, 10, 10), startFrame, endFrame, 30f, new ArrayList<>(), new LongSparseArray<>(),
                new HashMap<>(), new HashMap<>(), new SparseArrayCompat<>(), new HashMap<>(), new ArrayList<>());
        return composition;
    }

    private static PathValueList floats(LottieComposition composition, float... valuesAndFrames) {
        ArrayList keyframes = new ArrayList();
        for (int i = 0; i + 3 < valuesAndFrames.length; i += 2) {
            keyframes.add(new Keyframe(composition, valuesAndFrames[i], valuesAndFrames[i + 2], new LinearInterpolator(),
                    valuesAndFrames[i + 1], valuesAndFrames[i + 3]));
        }
        return new PathValueList(keyframes);
    }

    @Test
    public void lottieAnimationInterpolatesBetweenTheProjectKeyframes() {
        // 10 at frame 0, 20 at frame 50, 40 at frame 100 of a 0..100 composition.
        PathValueList value = floats(composition(0f, 100f), 10f, 0f, 20f, 50f, 40f, 100f);
        BaseKeyframeAnimation animation = value.createAnimation();

        animation.setProgress(0.25f);
        assertEquals(15f, (Float) animation.getValue(), 0.001f);
        animation.setProgress(0.75f);
        assertEquals(30f, (Float) animation.getValue(), 0.001f);
    }

    @Test
    public void keyframeProgressIsItsShareOfTheCompositionFrames() {
        Keyframe keyframe = new Keyframe(composition(0f, 100f), 1f, 2f, new LinearInterpolator(), 25f, 50f);
        assertEquals(0.25f, keyframe.getStartProgress(), 0.0001f);
        assertEquals(0.5f, keyframe.getEndProgress(), 0.0001f);

        // Without a composition a keyframe spans the whole animation.
        Keyframe loose = new Keyframe(3f, 4f);
        assertEquals(0f, loose.getStartProgress(), 0f);
        assertEquals(1f, loose.getEndProgress(), 0f);
        assertTrue(loose.hasNoInterpolator());
    }

    @Test
    public void splitValueAnimatesEachAxisAndIsStaticOnlyWhenBothAre() {
        LottieComposition composition = composition(0f, 100f);
        SplitPathValue split = new SplitPathValue(floats(composition, 0f, 0f, 100f, 100f),
                new PathValueList(new ArrayList(Collections.singletonList(new Keyframe(7f)))));
        BaseKeyframeAnimation animation = split.createAnimation();
        animation.setProgress(0.5f);
        PointF point = (PointF) animation.getValue();
        assertEquals(50f, point.x, 0.001f);
        assertEquals(7f, point.y, 0.001f);
        assertFalse(split.isStatic());

        SplitPathValue still = new SplitPathValue(new PathValueList(new ArrayList(Arrays.asList(new Keyframe(1f)))),
                new PathValueList(new ArrayList(Arrays.asList(new Keyframe(2f)))));
        assertTrue(still.isStatic());
    }

    @Test(expected = UnsupportedOperationException.class)
    public void splitValueHasNoKeyframesOfItsOwn() {
        new SplitPathValue(floats(composition(0f, 10f), 0f, 0f, 1f, 10f), floats(composition(0f, 10f), 0f, 0f, 1f, 10f))
                .getKeyframes();
    }
}
