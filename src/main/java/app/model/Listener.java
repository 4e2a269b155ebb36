package app.model;

import app.receiver.GrsUrlBuilder;

import java.util.ArrayList;

public interface Listener {

    /**
     * Delivers one batch of results for a path at the given depth.
     */
    void onBatch(ElementPath path, int depth, ArrayList results, ElementPath partialPath);

    /**
     * Reports an event tied to the given option object.
     */
    void onEvent(GrsUrlBuilder option, Object obj);
}
