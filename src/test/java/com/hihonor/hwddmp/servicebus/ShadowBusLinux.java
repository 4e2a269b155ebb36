/*
 * Bridges android.system.Os poll, read and write to DataBusSessionNative. Each FileDescriptor is
 * mapped to its table number. Poll event bits are translated from OsConstants to the table's bits,
 * then the results are translated back. A negative number marks a descriptor outside the table.
 */
package com.hihonor.hwddmp.servicebus;

import android.system.ErrnoException;
import android.system.OsConstants;
import android.system.StructPollfd;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * android.system.Os poll, read and write (libcore.io.Linux underneath) on descriptors of the
 * DataBusSessionNative stand-in, as ShadowBusParcelFileDescriptor hands them out. Other
 * descriptors keep Robolectric's no-op: read and write return 0, and poll reports them invalid.
 */
@Implements(className = "libcore.io.Linux", minSdk = 26, isInAndroidSdk = false)
public class ShadowBusLinux extends ShadowLinux {
    /**
     * Only POLLIN and POLLOUT are forwarded; any other requested bit is dropped.
     */
    private static int toBus(int events) {
        return ((events & OsConstants.POLLIN) != 0 ? DataBusSessionNative.POLLIN : 0)
                | ((events & OsConstants.POLLOUT) != 0 ? DataBusSessionNative.POLLOUT : 0);
    }

    /**
     * Besides readiness, the error bits POLLERR, POLLHUP and POLLNVAL are carried back, so callers
     * can see hang-ups and invalid descriptors.
     */
    private static int fromBus(int events) {
        return ((events & DataBusSessionNative.POLLIN) != 0 ? OsConstants.POLLIN : 0)
                | ((events & DataBusSessionNative.POLLOUT) != 0 ? OsConstants.POLLOUT : 0)
                | ((events & DataBusSessionNative.POLLERR) != 0 ? OsConstants.POLLERR : 0)
                | ((events & DataBusSessionNative.POLLHUP) != 0 ? OsConstants.POLLHUP : 0)
                | ((events & DataBusSessionNative.POLLNVAL) != 0 ? OsConstants.POLLNVAL : 0);
    }

    @Implementation
    protected int poll(StructPollfd[] fds, int timeoutMs) throws ErrnoException {
        int[] numbers = new int[fds.length];
        int[] events = new int[fds.length];
        int[] revents = new int[fds.length];
        for (int i = 0; i < fds.length; i++) {
            // All three arrays are indexed like fds, so revents[i] belongs to fds[i] when results
            // are copied back.
            numbers[i] = DataBusSessionNative.descriptorNumber(fds[i].fd);
            events[i] = toBus(fds[i].events);
        }
        int ready;
        try {
            ready = DataBusSessionNative.poll(numbers, events, revents, timeoutMs);
        } catch (IOException e) {
            // An IOException from the table's poll is rethrown as an ErrnoException with EIO, the
            // error type Os.poll callers already handle.
            throw new ErrnoException("poll", OsConstants.EIO);
        }
        for (int i = 0; i < fds.length; i++) {
            // Every entry's revents is overwritten, so an entry the table leaves at 0 reads as
            // nothing ready.
            fds[i].revents = (short) fromBus(revents[i]);
        }
        return ready;
    }

    @Implementation
    protected int read(FileDescriptor fd, byte[] bytes, int byteOffset, int byteCount) throws ErrnoException {
        int number = DataBusSessionNative.descriptorNumber(fd);
        if (number < 0) {
            return 0;
        }
        int n = DataBusSessionNative.read(number, bytes, byteOffset, byteCount);
        // A negative count from the table becomes EBADF instead of being returned as a length.
        if (n < 0) {
            throw new ErrnoException("read", OsConstants.EBADF);
        }
        return n;
    }

    @Implementation
    protected int write(FileDescriptor fd, byte[] bytes, int byteOffset, int byteCount) throws ErrnoException {
        int number = DataBusSessionNative.descriptorNumber(fd);
        if (number < 0) {
            return 0;
        }
        int n = DataBusSessionNative.write(number, bytes, byteOffset, byteCount);
        // Same mapping as read: a negative result from the table becomes EBADF.
        if (n < 0) {
            throw new ErrnoException("write", OsConstants.EBADF);
        }
        return n;
    }
}
