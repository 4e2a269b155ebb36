package assist.login.callbacks;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;

import com.airbnb.lottie.LottieAnimationView;
import actions.ModelAction;
import animation.UserActionTaken;
import animators.PlaybackAnimator;
import app.login.binding.BaseOriginActionBinding;
import app.coroutine.ClickSpan;
import app.coroutine.SpanUtils;
import checks.Checks;
import com.hihonor.cooperatedconfig.R;
import com.hihonor.cooperatedconfig.login.fragment.OriginNearbyFragment;
import com.hihonor.cooperatedconfig.login.viewmodel.OriginActivityModel;
import discovery.Status;
import dispatch.Dispatcher;
import functions.Function1;
import lambdas.Lambda;
import lang.Unit;
import logging.Logger;
import text.TextUtils2;

/**
 * One lambda class for two callbacks picked by the case index: 0 handles a discovery Status, any
 * other index handles a countdown Integer.
 */
public final class OriginNearbyUpdateLambda extends Lambda implements Function1 {
	public final int $caseIndex;
	public final OriginNearbyFragment fragment;

	public OriginNearbyUpdateLambda(OriginNearbyFragment originNearbyFragment, int i) {
		super(1);
		this.$caseIndex = i;
		this.fragment = originNearbyFragment;
	}

	@Override
	public final Object invoke(Object obj) {
		switch (this.$caseIndex) {
			case 0:
				Status status = (Status) obj;
				Integer num = status.type;
				boolean z = true;
				// Only types 1 and 2 count as found; null or any other type takes the
				// not-connected branch.
				if ((num == null || num.intValue() != 1) && (num == null || num.intValue() != 2)) {
					z = false;
				}
				if (z) {
					int i = OriginNearbyFragment.NO_VALUE;
					this.fragment.getViewModel().flush.k(Boolean.FALSE);
					this.fragment.getViewModel().firstShow.j(this.fragment.getString(R.string.login_quick_login));
					BaseOriginActionBinding binding = this.fragment.binding;
					if (binding != null) {
						LottieAnimationView animationView = binding.animationView;
						if (animationView != null) {
							animationView.P.add(UserActionTaken.PLAY_OPTION);
							animationView.J.j();
						}
					}
					this.fragment.getViewModel().secondShow.j(Boolean.FALSE);
				} else {
					int i2 = OriginNearbyFragment.NO_VALUE;
					this.fragment.getViewModel().flush.k(Boolean.TRUE);
					androidx.lifecycle.i0_2 firstTextBold = this.fragment.getViewModel().firstTextBold;
					OriginActivityModel viewModel = this.fragment.getViewModel();
					Context context = viewModel.context;
					// The nearby time is formatted with 30 and inserted into the failure text
					// ahead of the retry word.
					String string = context.getString(R.string.login_nearby_time, 30);
					Checks.checkNotNullExpressionValue(string, "getString(...)");
					String string2 = context.getString(R.string.login_nearby_retry);
					Checks.checkNotNullExpressionValue(string2, "getString(...)");
					String string3 = context.getString(R.string.login_nearby_fail, string, string2);
					Checks.checkNotNullExpressionValue(string3, "getString(...)");
					SpannableString spannableString = new SpannableString(string3);
					// Start of the retry word within the full message; the span covers start to
					// start plus its length, e.g. start 12 with a 5-character word gives 12 to 17.
					int start = TextUtils2.indexOf(spannableString, string2, 0, false, 6);
					int length = string2.length() + start;
					int color = context.getColor(com.hihonor.uikit.hnbubble.R.color.magic_functional_blue);
					float dimension = context.getResources()
							.getDimension(com.hihonor.uikit.hnbubble.R.dimen.magic_text_size_body1);
					ModelAction action = new ModelAction(viewModel, 1);
					Dispatcher dispatcher = SpanUtils.dispatcher;
					// Make the retry text clickable.
					spannableString.setSpan(new ClickSpan(action, color, dimension), start, length, 17);
					// Typeface lookup is optional: any failure is swallowed and the text keeps the
					// click span alone.
					try {
						Resources.Theme theme = viewModel.context.getTheme();
						Checks.checkNotNullExpressionValue(theme, "getTheme(...)");
						TypedArray obtainStyledAttributes = theme.obtainStyledAttributes(33947656, new int[]{33620208});
						Checks.checkNotNullExpressionValue(obtainStyledAttributes, "obtainStyledAttributes(...)");
						String typeface = obtainStyledAttributes.getString(0);
						// The TypedArray is recycled straight after reading, before the span is
						// applied.
						obtainStyledAttributes.recycle();
						if (typeface != null) {
							spannableString.setSpan(new TypefaceSpan(typeface), start, length, 17);
						}
					} catch (Throwable th) {
						com.bumptech.glide.e_2.e(th);
					}
					firstTextBold.k(spannableString);
					this.fragment.getViewModel().firstShow.j(this.fragment.getString(R.string.login_not_connect));
					BaseOriginActionBinding binding2 = this.fragment.binding;
					if (binding2 != null) {
						LottieAnimationView animationView2 = binding2.animationView;
						if (animationView2 != null) {
							PlaybackAnimator animator = animationView2.J.b;
							// Pauses only a running animation; a null animator counts as not
							// running.
							if (animator == null ? false : animator.running) {
								Logger.log("OriginNearbyFragment", "pauseAnimation");
								animationView2.N = false;
								animationView2.J.i();
							}
						}
					}
					this.fragment.getViewModel().secondShow.j(Boolean.TRUE);
				}
				return Unit.INSTANCE;
			default:
				Integer num2 = (Integer) obj;
				// 31 selects the start-Bluetooth hint instead of a countdown.
				if (num2 != null && num2.intValue() == 31) {
					int i3 = OriginNearbyFragment.NO_VALUE;
					this.fragment.getViewModel().thirdShow.k(this.fragment.getString(R.string.login_nearby_start_bluetooth));
				} else {
					Resources resources = this.fragment.getResources();
					// A null value fails here, before the plural lookup.
					Checks.checkNotNull(num2);
					// The count picks the plural form and is also passed as the format argument.
					String quantityString = resources.getQuantityString(R.plurals.login_timeout, num2.intValue(), num2);
					Checks.checkNotNullExpressionValue(quantityString, "getQuantityString(...)");
					int i4 = OriginNearbyFragment.NO_VALUE;
					this.fragment.getViewModel().thirdShow.k(this.fragment.getString(R.string.login_nearby_countdown, quantityString));
				}
				return Unit.INSTANCE;
		}
	}
}
