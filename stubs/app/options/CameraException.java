// Stand-in for CameraX's CameraValidator.CameraIdListIncorrectException (CameraX is not available): the
// cameras found do not match what the device reports.
package app.options;

public final class CameraException extends Exception {
    public CameraException(Throwable cause) {
        super(cause);
    }
}
