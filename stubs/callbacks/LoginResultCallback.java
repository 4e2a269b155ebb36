// Stand-in for the vendor account SDK's login callback, which the first commit lacks: written from
// the callback the app implements.
package callbacks;

import auth.AuthError;
import model.LoginUserInfo;

public interface LoginResultCallback {
    void onError(AuthError error);

    void onLoginSuccess(LoginUserInfo[] accounts, int index);
}
