/*
 * The private constructor makes INSTANCE the only object, so identity checks against it are
 * reliable.
 */
package app.model;

/**
 * The one shared response that the app's do-nothing factory gives for every request.
 */
public final class LoginSession implements ImageResponse {
    public static final LoginSession INSTANCE = new LoginSession();

    private LoginSession() {
    }
}
