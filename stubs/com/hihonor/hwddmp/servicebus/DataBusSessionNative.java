// Stand-in for the vendor's data-bus JNI library (DataBusSessionNative): the socket reads and writes of
// TcpSession and DirectChannel, and the epoll listener behind BaseListener. Not the vendor's code: written in
// Java over loopback socket channels and pipes. A descriptor number here names an entry of this class's own
// descriptor table, not a kernel descriptor; fileDescriptor(fd) gives the FileDescriptor object that stands for
// it (what a ParcelFileDescriptor of that number holds), and poll/read/write serve android.system.Os calls on
// such objects in the JVM.
package com.hihonor.hwddmp.servicebus;

import java.io.FileDescriptor;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.Pipe;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.WritableByteChannel;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class DataBusSessionNative {
    /**
     * Poll and epoll event bits (the Linux values).
     */
    public static final int POLLIN = 0x1;
    public static final int POLLOUT = 0x4;
    public static final int POLLERR = 0x8;
    public static final int POLLHUP = 0x10;
    public static final int POLLNVAL = 0x20;

    private static final int FIRST_FD = 1000;

    private static final AtomicInteger NEXT_FD = new AtomicInteger(FIRST_FD);

    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1L);

    private static final Map<Integer, Entry> TABLE = new ConcurrentHashMap<>();

    private static final Map<FileDescriptor, Entry> BY_DESCRIPTOR = new ConcurrentHashMap<>();

    private static final Map<Long, Listener> LISTENERS = new ConcurrentHashMap<>();

    private DataBusSessionNative() {
    }

    private static final class Entry {
        private final int fd;
        private final SelectableChannel channel;
        private final FileDescriptor descriptor = new FileDescriptor();
        private final Object readLock = new Object();
        private final Object writeLock = new Object();

        private Entry(int fd, SelectableChannel channel) {
            this.fd = fd;
            this.channel = channel;
        }
    }

    /**
     * One epoll instance: a selector thread that reports ready descriptors to the BaseListener.
     */
    private static final class Listener implements Runnable {
        private final BaseListener callback;
        private final Selector selector;
        private final Object gate = new Object();
        private final Map<Integer, Integer> flagsByFd = new ConcurrentHashMap<>();
        private volatile boolean running = true;

        private Listener(BaseListener callback) throws IOException {
            this.callback = callback;
            this.selector = Selector.open();
        }

        private static int interestOf(int flags) {
            return flags == BaseListener.ONESHOT_OUT_TRIGGERED ? SelectionKey.OP_WRITE : SelectionKey.OP_READ;
        }

        private int add(Entry entry, int flags) {
            synchronized (gate) {
                selector.wakeup();
                try {
                    SelectionKey old = entry.channel.keyFor(selector);
                    if (old != null && old.isValid()) {
                        return -1;
                    }
                    if (old != null) {
                        // a key deleted a moment ago stays until the next selection drops it
                        selector.selectNow();
                    }
                    entry.channel.register(selector, interestOf(flags), entry.fd);
                } catch (IOException | ClosedSelectorException | IllegalArgumentException
                        | CancelledKeyException e) {
                    return -1;
                }
                flagsByFd.put(entry.fd, flags);
            }
            return 0;
        }

        private int mod(Entry entry, int flags) {
            synchronized (gate) {
                selector.wakeup();
                SelectionKey key = entry.channel.keyFor(selector);
                if (key == null || !key.isValid()) {
                    return -1;
                }
                flagsByFd.put(entry.fd, flags);
                try {
                    key.interestOps(interestOf(flags));
                } catch (CancelledKeyException e) {
                    return -1;
                }
            }
            return 0;
        }

        private int del(Entry entry) {
            synchronized (gate) {
                selector.wakeup();
                SelectionKey key = entry.channel.keyFor(selector);
                flagsByFd.remove(entry.fd);
                if (key == null) {
                    return -1;
                }
                key.cancel();
            }
            return 0;
        }

        private void stop() {
            running = false;
            synchronized (gate) {
                selector.wakeup();
            }
        }

        @Override
        public void run() {
            try {
                while (running) {
                    synchronized (gate) {
                        // add/mod/del hold the gate while they change registrations
                    }
                    selector.select();
                    Iterator<SelectionKey> it = selector.selectedKeys().iterator();
                    while (it.hasNext()) {
                        SelectionKey key = it.next();
                        it.remove();
                        int fd = (Integer) key.attachment();
                        int event;
                        try {
                            event = key.isReadable() ? BaseListener.EPOLLIN : BaseListener.EPOLLOUT;
                            Integer flags = flagsByFd.get(fd);
                            if (flags != null && (flags == BaseListener.ONESHOT_TRIGGERED
                                    || flags == BaseListener.ONESHOT_OUT_TRIGGERED)) {
                                // one event per arming; modTrigger arms it again
                                key.interestOps(0);
                            }
                        } catch (CancelledKeyException e) {
                            // deleted or closed meanwhile
                            continue;
                        }
                        callback.onDataEvent(event, fd);
                    }
                }
            } catch (IOException | ClosedSelectorException e) {
                running = false;
            } finally {
                try {
                    selector.close();
                } catch (IOException e) {
                    // nothing left to release
                }
            }
        }
    }

    /**
     * Enters a channel in the descriptor table (switching it to non-blocking mode) and returns its number.
     */
    public static int register(SelectableChannel channel) throws IOException {
        channel.configureBlocking(false);
        Entry entry = new Entry(NEXT_FD.getAndIncrement(), channel);
        TABLE.put(entry.fd, entry);
        BY_DESCRIPTOR.put(entry.descriptor, entry);
        return entry.fd;
    }

    /**
     * The socket channel of a descriptor, or null.
     */
    public static SocketChannel channel(int fd) {
        Entry entry = TABLE.get(fd);
        return (entry != null && entry.channel instanceof SocketChannel) ? (SocketChannel) entry.channel : null;
    }

    /**
     * The FileDescriptor object that stands for a descriptor number, or null when it is not open.
     */
    public static FileDescriptor fileDescriptor(int fd) {
        Entry entry = TABLE.get(fd);
        return entry != null ? entry.descriptor : null;
    }

    /**
     * The number a FileDescriptor object stands for, or -1 when it is none of this table's.
     */
    public static int descriptorNumber(FileDescriptor descriptor) {
        Entry entry = descriptor != null ? BY_DESCRIPTOR.get(descriptor) : null;
        return entry != null ? entry.fd : -1;
    }

    /**
     * Closes a descriptor; the peer of a socket reads the end of the stream.
     */
    public static void close(int fd) {
        Entry entry = TABLE.remove(fd);
        if (entry == null) {
            return;
        }
        BY_DESCRIPTOR.remove(entry.descriptor);
        for (Listener listener : LISTENERS.values()) {
            listener.flagsByFd.remove(fd);
        }
        try {
            entry.channel.close();
        } catch (IOException e) {
            // the descriptor is gone either way
        }
    }

    /**
     * A connected pair of loopback TCP sockets, as two descriptor numbers.
     */
    public static int[] socketPair() throws IOException {
        try (ServerSocketChannel server = ServerSocketChannel.open()) {
            server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            SocketChannel client = SocketChannel.open(server.getLocalAddress());
            SocketChannel accepted = server.accept();
            client.socket().setTcpNoDelay(true);
            accepted.socket().setTcpNoDelay(true);
            return new int[] {register(accepted), register(client)};
        }
    }

    /**
     * A pipe as two descriptor numbers: the read end, then the write end.
     */
    public static int[] pipe() throws IOException {
        Pipe pipe = Pipe.open();
        return new int[] {register(pipe.source()), register(pipe.sink())};
    }

    /**
     * poll(2) over descriptor numbers: waits up to timeoutMs (negative: no limit) until one of them is ready
     * for its events, fills revents and returns how many are ready. An unknown number gets POLLNVAL.
     */
    public static int poll(int[] fds, int[] events, int[] revents, int timeoutMs) throws IOException {
        // Os.poll, like poll(2), sets POLLERR and POLLHUP in revents even when they were not asked
        // for, but this stub never sets either: a socket whose peer has closed shows up here only
        // as POLLIN, and only when POLLIN was asked for.
        try (Selector selector = Selector.open()) {
            int ready = 0;
            for (int i = 0; i < fds.length; i++) {
                revents[i] = 0;
                Entry entry = TABLE.get(fds[i]);
                if (entry == null || !entry.channel.isOpen()) {
                    revents[i] = POLLNVAL;
                    ready++;
                    continue;
                }
                int ops = 0;
                if ((events[i] & POLLIN) != 0) {
                    ops |= SelectionKey.OP_READ & entry.channel.validOps();
                }
                if ((events[i] & POLLOUT) != 0) {
                    ops |= SelectionKey.OP_WRITE & entry.channel.validOps();
                }
                try {
                    entry.channel.register(selector, ops, i);
                } catch (ClosedChannelException e) {
                    revents[i] = POLLNVAL;
                    ready++;
                }
            }
            if (ready == 0) {
                if (timeoutMs < 0) {
                    selector.select();
                } else if (timeoutMs == 0) {
                    selector.selectNow();
                } else {
                    selector.select(timeoutMs);
                }
            } else {
                selector.selectNow();
            }
            for (SelectionKey key : selector.selectedKeys()) {
                int i = (Integer) key.attachment();
                int bits = (key.isReadable() ? POLLIN : 0) | (key.isWritable() ? POLLOUT : 0);
                if (bits != 0) {
                    revents[i] = bits;
                    ready++;
                }
            }
            return ready;
        }
    }

    /**
     * read(2) on a descriptor number without blocking: the byte count, 0 when nothing is there now or at the
     * end of the stream, -1 when the number is not open.
     */
    public static int read(int fd, byte[] buf, int off, int len) {
        // Os.read, like read(2) on a non-blocking descriptor, fails with EAGAIN when no data is
        // there yet. This stub returns 0 instead, the same value it gives at the end of the
        // stream, so a caller cannot tell the two apart.
        long ret = recvDataNative(fd, buf, off, len, 0);
        return ret < 0 ? (TABLE.containsKey(fd) ? 0 : -1) : (int) ret;
    }

    /**
     * write(2) on a descriptor number: writes all bytes and returns their count, -1 on error.
     */
    public static int write(int fd, byte[] buf, int off, int len) {
        // write(2) on a non-blocking descriptor may write only part of the buffer and return that
        // count. This stub passes no timeout, so it always waits until every byte is written, and
        // returns less than len only on error.
        return (int) sendDataNative(fd, buf, off, len, 0);
    }

    private static boolean await(SelectableChannel channel, int op, long timeoutMs) throws IOException {
        try (Selector selector = Selector.open()) {
            channel.register(selector, op);
            if (timeoutMs < 0) {
                return selector.select() > 0;
            }
            return selector.select(Math.max(timeoutMs, 1L)) > 0;
        }
    }

    /**
     * Reads up to len bytes: the count, 0 when no data came within timeout milliseconds (0: no waiting,
     * negative: no limit), -1 on error or at the end of the stream.
     */
    public static long recvDataNative(int fd, byte[] buf, long off, long len, int timeout) {
        Entry entry = TABLE.get(fd);
        if (entry == null || !(entry.channel instanceof ReadableByteChannel) || buf == null || off < 0 || len <= 0
                || off + len > buf.length) {
            return -1L;
        }
        ReadableByteChannel in = (ReadableByteChannel) entry.channel;
        synchronized (entry.readLock) {
            try {
                ByteBuffer target = ByteBuffer.wrap(buf, (int) off, (int) len);
                int n = in.read(target);
                if (n == 0 && timeout != 0 && await(entry.channel, SelectionKey.OP_READ, timeout)) {
                    n = in.read(target);
                }
                return n;
            } catch (IOException e) {
                return -1L;
            }
        }
    }

    /**
     * Writes all len bytes and returns len; waits as long as the socket needs, but no longer than timeout
     * milliseconds in all when timeout is positive (then returning the count written). -1 on error.
     */
    public static long sendDataNative(int fd, byte[] buf, long off, long len, int timeout) {
        Entry entry = TABLE.get(fd);
        if (entry == null || !(entry.channel instanceof WritableByteChannel) || buf == null || off < 0 || len < 0
                || off + len > buf.length) {
            return -1L;
        }
        WritableByteChannel out = (WritableByteChannel) entry.channel;
        long deadline = timeout > 0 ? System.currentTimeMillis() + timeout : Long.MAX_VALUE;
        synchronized (entry.writeLock) {
            try {
                ByteBuffer source = ByteBuffer.wrap(buf, (int) off, (int) len);
                while (source.hasRemaining()) {
                    if (out.write(source) > 0) {
                        continue;
                    }
                    long left = deadline - System.currentTimeMillis();
                    if (left <= 0) {
                        break;
                    }
                    await(entry.channel, SelectionKey.OP_WRITE, timeout > 0 ? left : -1L);
                }
                return len - source.remaining();
            } catch (IOException e) {
                return -1L;
            }
        }
    }

    /**
     * Starts an epoll instance reporting to listener.onDataEvent(event, fd) on its own thread and returns its
     * handle, 0 on failure. The stand-in accepts no connections of its own, so address and port (the SDK passes
     * null and 0) are not used.
     */
    public static long createListenerNative(BaseListener listener, String address, int port) {
        if (listener == null) {
            return 0L;
        }
        try {
            Listener epoll = new Listener(listener);
            long handle = NEXT_HANDLE.getAndIncrement();
            LISTENERS.put(handle, epoll);
            Thread thread = new Thread(epoll, "DataBusEpoll-" + handle);
            thread.setDaemon(true);
            thread.start();
            return handle;
        } catch (IOException e) {
            return 0L;
        }
    }

    public static void freeListenerNative(long handle) {
        Listener epoll = LISTENERS.remove(handle);
        if (epoll != null) {
            epoll.stop();
        }
    }

    /**
     * Watches a descriptor: reading for LEVEL/EDGE/ONESHOT_TRIGGERED, writing for ONESHOT_OUT_TRIGGERED; a
     * one-shot trigger reports once and then waits for modTriggerNative. 0 on success.
     */
    public static int addTriggerNative(long handle, int fd, int flags) {
        Listener epoll = LISTENERS.get(handle);
        Entry entry = TABLE.get(fd);
        if (epoll == null || entry == null) {
            return -1;
        }
        return epoll.add(entry, flags);
    }

    public static int modTriggerNative(long handle, int fd, int flags) {
        Listener epoll = LISTENERS.get(handle);
        Entry entry = TABLE.get(fd);
        if (epoll == null || entry == null) {
            return -1;
        }
        return epoll.mod(entry, flags);
    }

    public static int delTriggerNative(long handle, int fd) {
        Listener epoll = LISTENERS.get(handle);
        Entry entry = TABLE.get(fd);
        if (epoll == null || entry == null) {
            return -1;
        }
        return epoll.del(entry);
    }
}
