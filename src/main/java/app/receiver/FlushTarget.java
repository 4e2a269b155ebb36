/*
 * A single callback with no arguments and no result. The receiver calls flush.
 */
package app.receiver;

/**
 * What an ActionReceiver in mode 0 flushes when its broadcast arrives.
 */
public interface FlushTarget {
    void flush();
}
