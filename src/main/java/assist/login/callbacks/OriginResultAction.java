/*
 * No-argument function for the origin result screen, where kind chooses the action. Kinds 0 and 1
 * close the activity through finishOrigin and return Unit: 0 calls cancelAndFinish, and 1 sets
 * result code 81 and finishes. Any other kind returns the origin repository's manager instead of
 * Unit, so callers must expect that type.
 */
package assist.login.callbacks;

import androidx.fragment.app.FragmentActivity;

import com.hihonor.cooperatedconfig.login.OriginActivity;
import com.hihonor.cooperatedconfig.login.fragment.OriginResultFragment;

import assist.OriginRepository;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function0;

import host.OriginHost;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class OriginResultAction extends Lambda implements Function0 {

    public final int kind;
    public final OriginResultFragment fragment;

    public OriginResultAction(OriginResultFragment fragment,int kind){
        super(0);
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (this.kind){
            case 0:{
                this.finishOrigin();
                break;
            }
            case 1:{
                this.finishOrigin();
                break;
            }
            default:{
                // An unset repository throws UninitializedPropertyAccessException, so the fragment
                // must assign it before this kind is invoked.
                OriginRepository repository=this.fragment.originRepository;
                if (repository==null){
                    Intrinsics.throwUninitializedPropertyAccessException("originRepository");
                    throw null;
                }else {
                    return repository.getManager();
                }
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Branches on kind again: kind 0 cancels and finishes, and any other kind, including 1, sets
     * result 81 and finishes.
     */
    public final void finishOrigin() {
        switch (this.kind){
            case 0:{
                FragmentActivity activity = this.fragment.requireActivity();
                OriginHost host = (activity instanceof OriginHost) ? (OriginHost) activity : null;
                // An activity that is not an OriginHost is left running; the cast assumes any
                // OriginHost here is an OriginActivity.
                if (host != null) {
                    ((OriginActivity) host).cancelAndFinish();
                }
                return;
            }
            default:{
                FragmentActivity requireActivity = this.fragment.requireActivity();
                OriginHost quitable = (OriginHost) (requireActivity instanceof OriginHost ? (OriginHost) requireActivity : null);
                if (quitable != null) {
                    OriginActivity originActivity = (OriginActivity) quitable;
                    originActivity.setResult(81);
                    originActivity.finish();
                }
            }
        }
    }

}
