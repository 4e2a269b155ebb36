// Stand-in for the vendor account SDK's error status, which the first commit lacks: an error code
// with its reason, written from its callers.
package auth;

public class AuthError {
    public final int errorCode;

    public final String errorReason;

    public AuthError(int errorCode, String errorReason) {
        this.errorCode = errorCode;
        this.errorReason = errorReason;
    }

    @Override
    public String toString() {
        return "AuthError{errorCode=" + errorCode + ", errorReason=" + errorReason + "}";
    }
}
