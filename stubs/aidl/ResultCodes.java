// Stand-in for the vendor account SDK's holder of the last transaction result, which the first
// commit lacks; the tasks read it when a transaction is not handled.
package aidl;

public final class ResultCodes {
    public static int code;

    private ResultCodes() {
    }
}
