/*
 * Result of a remote request: a Status code plus optional response data, printable for logs.
 */
package com.hihonor.hwddmp;

import util.MessageBuilder;

public class RStatus {

    public String data;

    public Status status;

    public RStatus(Status status) {
        this(status, null);
    }

    public RStatus(Status status, String data) {
        this.data = data;
        this.status = status;
    }

    @Override
    public String toString() {
        // Null data prints as "null", so status TIMEOUT with no data gives "status=TIMEOUT,
        // data=null".
        return MessageBuilder.begin("status=").append(status.name())
                .append(", data=").append((data != null) ? (data) : "null")
                .toString();
    }

    public enum Status {
        SUCC,            // response success
        DISCONNECTED,    // transporter is offline
        TIMEOUT,         // wait timeout
        TRANSFERERR,     // error returned by transport
        INTERNALERR      // other errors except for transport
    }
}
