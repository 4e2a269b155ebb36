/*
 * Bundles two one-argument observers for OriginNearbyFragment, chosen by the case index. Case 0
 * turns a discovery Status into screen state. Status types 1 and 2 show the quick-login prompt
 * with the animation playing; anything else shows a failure message with a clickable retry link
 * and pauses the animation. The default case turns a countdown value into the third line of text.
 * Both write their results into LiveData fields on the fragment's view model.
 */
package assist.login.callbacks;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;

import com.airbnb.lottie.LottieAnimationView;
import actions.ModelAction;
import app.login.binding.BaseOriginActionBinding;
import app.coroutine.ClickableSizedSpan;
import app.coroutine.SpanUtils;
import kotlin.jvm.internal.Intrinsics;
import com.hihonor.cooperatedconfig.R;
import com.hihonor.cooperatedconfig.login.fragment.OriginNearbyFragment;
import com.hihonor.cooperatedconfig.login.viewmodel.OriginActivityModel;
import discovery.Status;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import app.helpers.ActivityBatch;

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
				// z stays true only for type 1 or 2; type 3 or a null type both set it false and
				// take the else branch.
				if ((num == null || num.intValue() != 1) && (num == null || num.intValue() != 2)) {
					z = false;
				}
				if (z) {
					// postValue delivers later on the main thread, while setValue updates at once
					// and must run on the main thread, so flush lands after the text changes
					// below.
					this.fragment.getViewModel().flush.postValue(Boolean.FALSE);
					this.fragment.getViewModel().firstShow.setValue(this.fragment.getString(R.string.login_quick_login));
					BaseOriginActionBinding binding = this.fragment.binding;
					// The binding may be null when the view is gone; then only the view model is
					// updated.
					if (binding != null) {
						LottieAnimationView animationView = binding.animationView;
						if (animationView != null) {
							animationView.playAnimation();
						}
					}
					this.fragment.getViewModel().secondShow.setValue(Boolean.FALSE);
				} else {
					this.fragment.getViewModel().flush.postValue(Boolean.TRUE);
					androidx.lifecycle.MutableLiveData firstTextBold = this.fragment.getViewModel().firstTextBold;
					OriginActivityModel viewModel = this.fragment.getViewModel();
					Context context = viewModel.context;
					// The time string is formatted with 30, then nested with the retry text into
					// the failure message.
					String string = context.getString(R.string.login_nearby_time, 30);
					Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
					String string2 = context.getString(R.string.login_nearby_retry);
					Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
					String string3 = context.getString(R.string.login_nearby_fail, string, string2);
					Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
					SpannableString spannableString = new SpannableString(string3);
					// Requires the failure text to contain the retry text: if retry starts at
					// index 20 with length 5, the span covers 20 to 25; a missing match gives -1
					// and setSpan throws.
					int start = string3.indexOf(string2, 0);
					int length = string2.length() + start;
					int color = context.getColor(com.hihonor.uikit.hnbubble.R.color.magic_functional_blue);
					float dimension = context.getResources()
							.getDimension(com.hihonor.uikit.hnbubble.R.dimen.magic_text_size_body1);
					// Clicking the span runs a ModelAction on the view model with argument 1.
					ModelAction action = new ModelAction(viewModel, 1);
					// Make the retry text clickable.
					spannableString.setSpan(new ClickableSizedSpan(action, color, dimension), start, length, 17);
					// Theme lookup failures are caught and dropped, so the message is still
					// posted, just without the extra typeface span.
					try {
						Resources.Theme theme = viewModel.context.getTheme();
						Intrinsics.checkNotNullExpressionValue(theme, "getTheme(...)");
						// Requests a single attribute, so index 0 below reads it; the array is
						// recycled right after.
						TypedArray obtainStyledAttributes = theme.obtainStyledAttributes(33947656, new int[]{33620208});
						Intrinsics.checkNotNullExpressionValue(obtainStyledAttributes, "obtainStyledAttributes(...)");
						String typeface = obtainStyledAttributes.getString(0);
						obtainStyledAttributes.recycle();
						// Without a font family string in the theme, only the clickable span is
						// applied.
						if (typeface != null) {
							spannableString.setSpan(new TypefaceSpan(typeface), start, length, 17);
						}
					} catch (Throwable th) {
						kotlin.ResultKt.createFailure(th);
					}
					// Posted asynchronously, unlike firstShow just below, which is set at once.
					firstTextBold.postValue(spannableString);
					this.fragment.getViewModel().firstShow.setValue(this.fragment.getString(R.string.login_not_connect));
					BaseOriginActionBinding binding2 = this.fragment.binding;
					if (binding2 != null) {
						LottieAnimationView animationView2 = binding2.animationView;
						if (animationView2 != null) {
							// Pauses only a running animation.
							if (animationView2.isAnimating()) {
								ActivityBatch.log("OriginNearbyFragment", "pauseAnimation");
								animationView2.pauseAnimation();
							}
						}
					}
					this.fragment.getViewModel().secondShow.setValue(Boolean.TRUE);
				}
				return Unit.INSTANCE;
			default:
				Integer num2 = (Integer) obj;
				// A value of 31 shows the Bluetooth prompt instead of a countdown.
				if (num2 != null && num2.intValue() == 31) {
					this.fragment.getViewModel().thirdShow.postValue(this.fragment.getString(R.string.login_nearby_start_bluetooth));
				} else {
					Resources resources = this.fragment.getResources();
					// Throws NullPointerException on a null value, since the check above sends
					// null here.
					Intrinsics.checkNotNull(num2);
					// The count picks the plural form and is inserted into it; e.g. 12 selects the
					// form for 12, whose text then fills the countdown message.
					String quantityString = resources.getQuantityString(R.plurals.login_timeout, num2.intValue(), num2);
					Intrinsics.checkNotNullExpressionValue(quantityString, "getQuantityString(...)");
					this.fragment.getViewModel().thirdShow.postValue(this.fragment.getString(R.string.login_nearby_countdown, quantityString));
				}
				return Unit.INSTANCE;
		}
	}
}
