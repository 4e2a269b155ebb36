/*
 * Picks the binding for an inflated layout. It compares the layout id with ten login layouts in
 * turn, then builds the matching binding around the given root view.
 */
package androidx.databinding;

import android.view.View;

import app.login.binding.AssistBinding;
import app.login.binding.DeviceLoggingBinding;
import app.login.binding.DeviceLoginBindingImpl;
import app.login.binding.ImageTextBinding;
import app.login.binding.LoadingOriginBinding;
import app.login.binding.LoginHostBinding;
import app.login.binding.NearbyLoginBindingImpl;
import app.login.binding.OriginLoginBinding;
import app.login.binding.OriginPermissionBindingImpl;
import app.login.binding.QrcodeBindingImpl;

import com.hihonor.cooperatedconfig.R;

/**
 * The app's map from each data-binding layout to its binding class; a layout without a binding gives null.
 */
public final class DataBinderMapperImpl {

    /**
     * The view should be the root inflated from layoutId. A new binding object is made on every
     * call, so two calls for the same view give two separate bindings.
     */
    public ViewDataBinding getDataBinder(View view, int layoutId) {
        if (layoutId == R.layout.login_activity_origin) {
            return new OriginLoginBinding(view);
        } else if (layoutId == R.layout.login_activity_assist) {
            // Binding class names do not mirror layout names here; for example,
            // login_activity_assist gets LoginHostBinding. Check this chain when tracing which
            // binding a layout uses.
            return new LoginHostBinding(view);
        } else if (layoutId == R.layout.login_fragment_origin_nearby) {
            return new NearbyLoginBindingImpl(view);
        } else if (layoutId == R.layout.login_fragment_origin_qrcode) {
            return new QrcodeBindingImpl(view);
        } else if (layoutId == R.layout.login_fragment_origin_login) {
            return new LoadingOriginBinding(view);
        } else if (layoutId == R.layout.login_fragment_origin_result) {
            return new DeviceLoginBindingImpl(view);
        } else if (layoutId == R.layout.login_fragment_origin_permission) {
            return new OriginPermissionBindingImpl(view);
        } else if (layoutId == R.layout.login_fragment_assist_connect) {
            return new AssistBinding(view);
        } else if (layoutId == R.layout.login_fragment_assist_login) {
            return new DeviceLoggingBinding(view);
        } else if (layoutId == R.layout.login_fragment_assist_result) {
            return new ImageTextBinding(view);
        }
        // Any id not listed above ends up here and returns null, so callers must handle a layout
        // that has no binding.
        return null;
    }
}
