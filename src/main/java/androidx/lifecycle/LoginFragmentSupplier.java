/*
 * Gives each login fragment what it asks for, chosen by kind. Kinds 4 and 6 create their object
 * from the repository's provider on the first call and return that same object afterwards. Kind 5
 * returns the origin repository's manager. Any other kind sets result 80 on the host activity and
 * finishes it.
 */
package androidx.lifecycle;

import androidx.fragment.app.Fragment;

import assist.AssistChannel;
import assist.AssistRepository;
import assist.OriginRepository;
import assist.OriginSession;

import com.hihonor.cooperatedconfig.login.fragment.AssistConnectFragment;
import com.hihonor.cooperatedconfig.login.fragment.OriginErrorFragment;
import com.hihonor.cooperatedconfig.login.fragment.OriginLoginFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The login screens' suppliers and actions, picked by kind: 4 the assist channel of the connect
 * dialog, 5 the nearby session manager of the error dialog, 6 the origin session of the logging-in
 * screen (each made once and kept by its repository), 8 the QR screen's "retry" slot, which leaves
 * with result 80 like the nearby screen's.
 */
public final class LoginFragmentSupplier implements Function0 {
    /**
     * The kind must match the fragment. Kinds 4, 5 and 6 cast it to their own screen's class and
     * throw ClassCastException for any other fragment.
     */
    public final int kind;
    public final Fragment fragment;

    public LoginFragmentSupplier(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 4: {
                AssistRepository repository = ((AssistConnectFragment) fragment).assistRepo;
                // Locking the repository makes the null check and the creation one step. Two
                // threads therefore cannot both call get() and end up with different channels.
                synchronized (repository) {
                    if (repository.channel == null) {
                        repository.channel = (AssistChannel) repository.client.get();
                    }
                    return repository.channel;
                }
            }
            case 5:
                return ((OriginErrorFragment) fragment).originRepository.getManager();
            case 6: {
                OriginRepository repository = ((OriginLoginFragment) fragment).originRepository;
                synchronized (repository) {
                    if (repository.disposable == null) {
                        repository.disposable = (OriginSession) repository.sessionProvider.get();
                    }
                    return repository.disposable;
                }
            }
            default:
                // The result is set before finish, so the activity's caller receives 80.
                fragment.requireActivity().setResult(80);
                fragment.requireActivity().finish();
                return Unit.INSTANCE;
        }
    }
}
