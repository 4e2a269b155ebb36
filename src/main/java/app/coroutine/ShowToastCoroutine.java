package app.coroutine;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.support.u_2;

import g8.o_2;

import i8.e_2;

import j8.a_2;

import k8.g_2;

import q8.p_2;

public final class ShowToastCoroutine extends g_2 implements p_2 {

    public final Fragment fragment;
    public final String message;

    public ShowToastCoroutine(Fragment fragment, String str, e_2 continuation) {
        super(continuation);
        this.fragment = fragment;
        this.message = str;
    }

    /**
     * Each run gets a fresh instance carrying the same fragment and message.
     */
    @Override
    public final e_2 b(Object obj, e_2 continuation) {
        return new ShowToastCoroutine(fragment, message, continuation);
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        // The body completes in one step with no suspension point, so the result is always unit.
        ShowToastCoroutine showToastCoroutine = (ShowToastCoroutine) b((u_2) obj, (e_2) obj2);
        o_2 unit = o_2.a;
        showToastCoroutine.j(unit);
        return unit;
    }

    @Override
    public final Object j(Object obj) {
        a_2 suspended = a_2.COROUTINE_SUSPENDED;
        com.bumptech.glide.e_2.p(obj);
        // 0 is Toast.LENGTH_SHORT; requireContext throws if the fragment is not attached.
        Toast.makeText(fragment.requireContext(), message, 0).show();
        return o_2.a;
    }
}
