/*
 * Bundles five no-argument callbacks for OriginNearbyFragment into one class, chosen by the case
 * index given to the constructor. Indexes 0 and 1 close the host activity when it is an
 * OriginHost. Index 2 and the default case return an object created once and cached in the
 * fragment's originRepository. Index 3 returns the repository's manager. Every case from 2 on
 * needs originRepository injected first.
 */
package assist.login.callbacks;

import androidx.fragment.app.FragmentActivity;

import com.hihonor.cooperatedconfig.login.OriginActivity;
import com.hihonor.cooperatedconfig.login.fragment.OriginNearbyFragment;
import assist.OriginNearbyState;
import assist.OriginRepository;
import assist.OriginSession;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import host.OriginHost;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class OriginNearbyProviderLambda extends Lambda implements Function0 {
	public final int $caseIndex;
	public final OriginNearbyFragment fragment;

	public OriginNearbyProviderLambda(OriginNearbyFragment originNearbyFragment, int i) {
		super(0);
		this.$caseIndex = i;
		this.fragment = originNearbyFragment;
	}

	@Override
	public final Object invoke() {
		Object obj = null;
		switch (this.$caseIndex) {
			case 0:
				FragmentActivity requireActivity = this.fragment.requireActivity();
				// requireActivity throws IllegalStateException when the fragment is not attached;
				// a host that is not an OriginHost is left running.
				if (requireActivity instanceof OriginHost) {
					obj = (OriginHost) requireActivity;
				}
				if (obj != null) {
					((OriginActivity) obj).cancelAndFinish();
				}
				// Returns Unit whether or not the activity was finished.
				return Unit.INSTANCE;
			case 1:
				FragmentActivity requireActivity2 = this.fragment.requireActivity();
				OriginHost originHost2 = requireActivity2 instanceof OriginHost ? (OriginHost) requireActivity2 : null;
				if (originHost2 != null) {
					OriginActivity originActivity2 = (OriginActivity) originHost2;
					originActivity2.setResult(80);
					originActivity2.finish();
					obj = Unit.INSTANCE;
				}
				// Unlike case 0, returns null when the host is not an OriginHost, so the result
				// shows whether it finished.
				return obj;
			case 2:
				OriginRepository originRepository = this.fragment.originRepository;
				if (originRepository == null) {
					// An unset lateinit repository throws UninitializedPropertyAccessException;
					// the throw null after it is never reached.
					Intrinsics.throwUninitializedPropertyAccessException("originRepository");
					throw null;
				}
				OriginNearbyState originNearbyState;
				// Create the nearby state once and cache it in the repository.
				synchronized (originRepository) {
					originNearbyState = originRepository.originChannel;
					// Locking on the repository lets concurrent callers here see one instance and
					// call channelProvider at most once, provided every access to originChannel
					// takes the same lock.
					if (originNearbyState == null) {
						Object obj3 = originRepository.channelProvider.get();
						originRepository.originChannel = (OriginNearbyState) obj3;
						// Throws NullPointerException if the provider returned null, after that
						// null has already been stored.
						Intrinsics.checkNotNullExpressionValue(obj3, "also(...)");
						originNearbyState = (OriginNearbyState) obj3;
					}
				}
				return originNearbyState;
			case 3:
				OriginRepository originRepository2 = this.fragment.originRepository;
				if (originRepository2 == null) {
					Intrinsics.throwUninitializedPropertyAccessException("originRepository");
					throw null;
				}
				// Delegates to the repository without caching here.
				return originRepository2.getManager();
			default:
				// Handles index 4 and every index not matched above.
				OriginRepository originRepository3 = this.fragment.originRepository;
				if (originRepository3 == null) {
					Intrinsics.throwUninitializedPropertyAccessException("originRepository");
					throw null;
				}
				OriginSession originSession;
				// Create the session once and cache it in the repository.
				synchronized (originRepository3) {
					originSession = originRepository3.disposable;
					// Same create-once pattern as case 2, using sessionProvider and the disposable
					// field.
					if (originSession == null) {
						Object obj4 = originRepository3.sessionProvider.get();
						originRepository3.disposable = (OriginSession) obj4;
						Intrinsics.checkNotNullExpressionValue(obj4, "also(...)");
						originSession = (OriginSession) obj4;
					}
				}
				return originSession;
		}
	}
}
