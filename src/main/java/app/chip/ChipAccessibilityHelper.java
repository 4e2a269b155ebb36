/*
 * Lists virtual child ids for a Chip and describes each one. c() always adds id 0 and adds id 1
 * only when three checks on the chip pass. f() gives id 1 a content description, bounds from
 * Chip.b, an action and the chip's enabled state; any other id gets an empty description and the
 * Chip.u rectangle.
 */
package app.chip;

import android.graphics.Rect;
import android.text.TextUtils;

import com.google.android.material.chip.Chip;
import com.hihonor.cooperatedconfig.R;

import h1.i_2;

import java.util.ArrayList;

import m1.b_2;

public final class ChipAccessibilityHelper extends b_2 {

  public final Chip chip;

  public ChipAccessibilityHelper(Chip chip2, Chip chip3) {
    super(chip3);
    this.chip = chip2;
  }

  @Override
  public final void c(ArrayList arrayList) {
    boolean closeIconVisible = false;
    // Id 0 is added before any check, so the list is never empty.
    arrayList.add(0);
    Rect rect = Chip.u;
    if (!this.chip.d()) {
      return;
    }
    Chip chip2 = this.chip;
    ChipDrawable drawable = chip2.e;
    if (drawable != null && drawable.L) {
      closeIconVisible = true;
    }
    if (!closeIconVisible || chip2.h == null) {
      return;
    }
    arrayList.add(1);
  }

  @Override
  public final void f(int i, i_2 node) {
    if (i == 1) {
      CharSequence closeIconContentDescription = this.chip.getCloseIconContentDescription();
      // Without a custom description, the chip's text is put into the default string resource.
      // Null or empty text becomes an empty argument, and the result is trimmed.
      if (closeIconContentDescription == null) {
        CharSequence text = chip.getText();
        closeIconContentDescription =
            chip.getContext()
                .getString(
                    R.string.mtrl_chip_close_icon_content_description,
                    !TextUtils.isEmpty(text) ? text : "")
                .trim();
      }
      node.h(closeIconContentDescription);
      Rect bounds = Chip.b(chip);
      node.a.setBoundsInParent(bounds);
      node.b(h1.c_2.e);
      node.a.setEnabled(chip.isEnabled());
      return;
    }
    node.h("");
    Rect rect = Chip.u;
    node.a.setBoundsInParent(rect);
  }
}
