/*
 * One entry point for all clicks of a binding; OnClickListener forwards its fixed sourceId here.
 */
package callback;

import android.view.View;

/**
 * A binding that handles the clicks of its views: sourceId says which view was clicked.
 */
public interface ClickCallbackHandler {
    void _internalCallbackOnClick(int sourceId, View view);
}
