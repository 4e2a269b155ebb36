// Stand-in for the vendor analytics SDK's Task, which the first commit lacks:
// written from its callers, doing its work in the JVM.
package app.receiver;

/**
 * The result of an analytics HTTP request: the status code (or a negative error code) and the
 * response body.
 */
public final class Task {
    public final int code;
    public final String body;
    public final int kind;

    public Task(int code, String body, int kind) {
        this.code = code;
        this.body = body;
        this.kind = kind;
    }

    public int getCode() {
        return code;
    }
}
