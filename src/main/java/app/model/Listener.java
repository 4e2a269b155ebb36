/*
 * Adds two callbacks to Lottie's key path element: a batch callback with paths, depth and a result
 * list, and an event callback.
 */
package app.model;

import app.receiver.GrsUrlBuilder;

import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.model.KeyPathElement;

import java.util.ArrayList;

public interface Listener extends KeyPathElement {

    void onBatch(KeyPath path, int depth, ArrayList results, KeyPath partialPath);

    void onEvent(GrsUrlBuilder option, Object obj);
}
