/*
 * Runs as a coroutine body that subscribes an OriginLoginFragment to its session state. invoke
 * creates a fresh instance for the given scope and continuation and runs its body straight away.
 * The body never suspends and returns Unit. Each run registers another observer on the session
 * state, using the fragment's self field as owner.
 */
package assist.login.callbacks;

import com.hihonor.cooperatedconfig.login.fragment.OriginLoginFragment;
import assist.OriginSession;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import app.login.assist.LambdaObserver;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class LoginStateContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
	public final OriginLoginFragment fragment;

	public LoginStateContinuation(OriginLoginFragment originLoginFragment, Continuation continuation) {
		super(2, continuation);
		this.fragment = originLoginFragment;
	}

	@Override
	public final Continuation create(Object obj, Continuation continuation) {
		return new LoginStateContinuation(this.fragment, continuation);
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		// Throws ClassCastException unless the arguments are a CoroutineScope and a Continuation.
		LoginStateContinuation continuation = (LoginStateContinuation) create((CoroutineScope) obj, (Continuation) obj2);
		Unit unit = Unit.INSTANCE;
		continuation.invokeSuspend(unit);
		return unit;
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
		// Rethrows first if the resumed value carries a failure, so no observer is added in that
		// case; the session comes from the fragment's lazy holder.
		kotlin.ResultKt.throwOnFailure(obj);
		((OriginSession) this.fragment.lazyRepositoryHolder.getValue()).sessionState.observe(this.fragment.self,
				new LambdaObserver(5, new androidx.fragment.app.SessionStateLogger(4, this.fragment)));
		return Unit.INSTANCE;
	}
}
