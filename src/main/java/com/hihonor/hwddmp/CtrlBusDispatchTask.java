/*
 * Wraps a bus, a session and an action code into a Runnable so session cleanup on that bus can run
 * later on another thread.
 */
package com.hihonor.hwddmp;

import com.hihonor.hwddmp.sessionservice.Session;

public final class CtrlBusDispatchTask  implements Runnable {
    /**
     * The action to take.
     */
    public final int action;

    public final CtrlBus bus;
    public final Session session;

    public CtrlBusDispatchTask(final CtrlBus bus, final Session session, final int action) {
        this.action = action;
        this.bus = bus;
        this.session = session;
    }

    @Override
    public final void run() {
        // Only 0 picks clearSessionOnSend; any other value, such as 1 or -1, falls through to
        // clearSessionOnClose.
        switch (action) {
            case 0:
                CtrlBus.clearSessionOnSend(bus, session);
                break;
            default:
                CtrlBus.clearSessionOnClose(bus, session);
                break;
        }
    }
}
