/*
 * Links each ParcelFileDescriptor built by adoptFd or createPipe to a table descriptor number
 * through busFd, which the shadow records right after construction. getFd and close check busFd
 * first and fall back to Robolectric's shadow when it is -1. close updates the real object's
 * closed flag and guard itself, because the superclass close is skipped for these descriptors.
 */
package com.hihonor.hwddmp.servicebus;

import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowParcelFileDescriptor;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * ParcelFileDescriptor over the DataBusSessionNative stand-in's descriptor table: adoptFd(n) wraps
 * table descriptor n (getFd gives n back, getFileDescriptor the table's FileDescriptor object for
 * it, close closes it there) and createPipe makes a pipe of the table, so that android.system.Os
 * (ShadowBusLinux) can poll, read and write them. Other descriptors (files) keep Robolectric's
 * behaviour.
 */
@Implements(ParcelFileDescriptor.class)
public class ShadowBusParcelFileDescriptor extends ShadowParcelFileDescriptor {
    @RealObject
    private ParcelFileDescriptor real;

    /**
     * -1 means this descriptor did not come from wrap, so Robolectric's behaviour applies.
     */
    private int busFd = -1;

    /**
     * Set once by close; after that, further closes do nothing and getFd throws.
     */
    private boolean busClosed;

    private static ParcelFileDescriptor wrap(int fd) {
        FileDescriptor descriptor = DataBusSessionNative.fileDescriptor(fd);
        ParcelFileDescriptor pfd = ReflectionHelpers.callConstructor(ParcelFileDescriptor.class,
                ClassParameter.from(FileDescriptor.class, descriptor != null ? descriptor : new FileDescriptor()));
        // The constructor is called reflectively and knows nothing of busFd, so the shadow is
        // fetched from the new object to record it.
        ShadowBusParcelFileDescriptor shadow = Shadow.extract(pfd);
        shadow.busFd = fd;
        return pfd;
    }

    @Implementation
    protected static ParcelFileDescriptor adoptFd(int fd) {
        return wrap(fd);
    }

    @Implementation
    protected static ParcelFileDescriptor[] createPipe() throws IOException {
        int[] fds = DataBusSessionNative.pipe();
        // Keeps the order of the array that pipe returns.
        return new ParcelFileDescriptor[] {wrap(fds[0]), wrap(fds[1])};
    }

    @Override
    @Implementation
    protected int getFd() {
        if (busFd < 0) {
            return super.getFd();
        }
        if (busClosed) {
            throw new IllegalStateException("Already closed");
        }
        return busFd;
    }

    @Override
    @Implementation
    protected void close() throws IOException {
        if (busFd < 0) {
            super.close();
            return;
        }
        if (busClosed) {
            return;
        }
        // The flag is set before the table close, so a repeat call returns early even if this one
        // throws.
        busClosed = true;
        DataBusSessionNative.close(busFd);
        // mClosed and mGuard are private fields of the real object, set here by reflection because
        // super.close is not run for table descriptors.
        ReflectionHelpers.setField(real, "mClosed", true);
        Object guard = ReflectionHelpers.getField(real, "mGuard");
        if (guard != null) {
            ReflectionHelpers.callInstanceMethod(guard, "close");
        }
    }
}
