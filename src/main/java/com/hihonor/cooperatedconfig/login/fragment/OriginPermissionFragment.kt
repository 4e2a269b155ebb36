/*
 * Builds the permission dialog for the login flow. Its layout is bound to the activity-scoped
 * OriginActivityModel, and the fragment is the binding's lifecycle owner. The dialog cannot be
 * cancelled, and both buttons are created with null click listeners. A key listener and a show
 * listener, which receives the dialog and this fragment, are attached before the dialog is
 * returned.
 */
package com.hihonor.cooperatedconfig.login.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.activityViewModels
import assist.OriginRepository
import app.login.binding.OriginPermissionBinding
import assist.login.callbacks.BackKeyListener
import assist.login.callbacks.DialogShowListener
import assist.login.callbacks.OriginPermissionHiltFragment
import com.hihonor.android.os.SystemPropertiesEx
import com.hihonor.cooperatedconfig.R
import com.hihonor.cooperatedconfig.login.viewmodel.OriginActivityModel
import app.coroutine.SpanUtils
import host.OriginHost

class OriginPermissionFragment : OriginPermissionHiltFragment() {
    lateinit var repository: OriginRepository
    private val viewModel: OriginActivityModel by activityViewModels()
    @JvmField
    val callbackHolder = lazy {
        requireActivity() as OriginHost
    }

    @JvmField
    val owner: OriginPermissionFragment = this

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val binding = OriginPermissionBinding.inflate(layoutInflater)
        // With the fragment as lifecycle owner, LiveData in the bound model can update the views
        // while the fragment is active.
        binding.setLifecycleOwner(owner)
        val activity = requireActivity() as OriginHost
        binding.setModel(viewModel)
        // dialog theme resource id
        val builder = AlertDialog.Builder(requireContext(), 33947691).setView(binding.root)
            .setNegativeButton (R.string.login_cancel, null)
            .setPositiveButton(R.string.login_agree, null)
        val dialog = builder.create()
        val region: String = SystemPropertiesEx.get("ro.product.locale.region")
        // System UI theming is applied only when the region property equals "CN", and it is
        // skipped if the dialog has no window.
        if ("CN" == region) {
            dialog.window?.also { SpanUtils.setSystemUiForTheme(it) }
        }
        // These two calls stop the dialog from closing on the default back-key cancel or on a
        // touch outside it.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnKeyListener(BackKeyListener(1))
        dialog.setOnShowListener(DialogShowListener(dialog, this,3))
        return dialog
    }

    companion object {
        const val DEFAULT_FLAG = 0

    }
}
