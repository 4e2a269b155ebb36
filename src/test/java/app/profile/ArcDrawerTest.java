/*
 * Checks ArcDrawer, a corner treatment for Material Components shapes, in three settings: the path
 * it writes for one corner, the cut corners of a MaterialShapeDrawable built with it, and
 * DrawableState, which carries a shape model, fill color and stroke width into new drawables.
 * Native graphics mode runs Android drawing code for real rather than through shadows.
 */
package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.ShapePath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArcDrawerTest {

    @Test
    public void drawsAStraightCutAcrossTheCornerIntoAShapePath() {
        ShapePath path = new ShapePath();
        new ArcDrawer().getCornerPath(path, 90f, 0.5f, 10f);

        // The cut runs from (0, 5) to (5, 0): the corner size scaled by the interpolation.
        assertEquals(0f, path.startX, 1e-4f);
        assertEquals(5f, path.startY, 1e-4f);
        assertEquals(5f, path.endX, 1e-4f);
        assertEquals(0f, path.endY, 1e-4f);
    }

    @Test
    public void materialShapeDrawableCutsItsCornersWithIt() {
        // Every corner is cut at size 20 on a 100 by 100 box, so the top-left cut runs along x + y
        // = 20.
        ShapeAppearanceModel model = ShapeAppearanceModel.builder().setAllCorners(new ArcDrawer()).setAllCornerSizes(20f).build();
        MaterialShapeDrawable drawable = new MaterialShapeDrawable(model);
        drawable.setBounds(0, 0, 100, 100);

        // (2, 2) gives 2 + 2 = 4 < 20 and (97, 97) lies 3 + 3 = 6 from its corner, so both fall in
        // cut-off triangles. (15, 15) gives 30 > 20 and stays inside the shape.
        assertTrue(drawable.isPointInTransparentRegion(2, 2));
        assertTrue(drawable.isPointInTransparentRegion(97, 97));
        assertFalse(drawable.isPointInTransparentRegion(50, 50));
        assertFalse(drawable.isPointInTransparentRegion(15, 15));
    }

    @Test
    public void stateMakesMaterialDrawablesWithItsShapeAndColors() {
        ShapeAppearanceModel model = ShapeAppearanceModel.builder().setAllCorners(new ArcDrawer()).build();
        DrawableState state = new DrawableState(model);
        state.fillColor = ColorStateList.valueOf(Color.RED);
        state.strokeWidth = 3f;

        // The copy constructor carries over the model, fill and stroke. newDrawable returns a
        // MaterialShapeDrawable that is also an OutlineDrawable marked dirty, holding the very
        // same model instance.
        Drawable drawable = new DrawableState(state).newDrawable();

        assertTrue(drawable instanceof MaterialShapeDrawable);
        assertTrue(((OutlineDrawable) drawable).dirty);
        MaterialShapeDrawable shapeDrawable = (MaterialShapeDrawable) drawable;
        assertSame(model, shapeDrawable.getShapeAppearanceModel());
        assertEquals(Color.RED, shapeDrawable.getFillColor().getDefaultColor());
        assertEquals(3f, shapeDrawable.getStrokeWidth(), 1e-4f);
    }
}
