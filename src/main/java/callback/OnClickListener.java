/*
 * Lets one binding serve many views. Each view gets its own instance holding a fixed sourceId, and
 * every click is forwarded with that id so _internalCallbackOnClick can tell the views apart.
 */
package callback;

import android.view.View;

/**
 * A binding's click listener: it hands each click to the binding with the view's source id.
 */
public final class OnClickListener implements View.OnClickListener {
    public final int sourceId;
    public final ClickCallbackHandler listener;

    public OnClickListener(int sourceId, ClickCallbackHandler listener) {
        this.sourceId = sourceId;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener._internalCallbackOnClick(sourceId, view);
    }
}
