// Stand-in for the vendor GRS SDK's cache checks (grsutil.Checks).
package grsutil;

public final class Checks {
    private Checks() {
    }

    /** A cache entry is expired when it has no expiry time or that time (ms) has passed. */
    public static boolean isExpired(Long expiryTime) {
        return expiryTime == null || expiryTime < System.currentTimeMillis();
    }
}
