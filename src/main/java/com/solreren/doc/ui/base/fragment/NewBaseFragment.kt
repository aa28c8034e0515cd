package com.solreren.doc.ui.base.fragment

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.activity.DoctorActivitesMVP
import com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.CommonMessageDialogFragment
import com.wooplr.spotlight.SpotlightConfig

/**
 * Base for screens that implement BaseMvpView. Loading and errors do nothing until a subclass
 * overrides them; an auth failure is handed to the host activity, which logs out.
 */
open class NewBaseFragment : Fragment(), BaseMvpView {

    override fun onError(msg: String) {
    }

    override fun onAuthFail() {
        (activity as? DoctorActivitesMVP)?.onAuthFail()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Title and text travel to the dialog under the TITLE and MSG argument keys.
     */
    fun showMsg(title: String, msg: String) {
        val messageDialogFragment = CommonMessageDialogFragment()
        val argument = Bundle()
        argument.putString("TITLE", title)
        argument.putString("MSG", msg)
        messageDialogFragment.arguments = argument
        if (fragmentManager != null) {
            messageDialogFragment.show(fragmentManager!!, "dialogFrag")
        }
    }

    /**
     * Same rule as in BaseActivity: devices below API 23 count as granted.
     */
    fun checkPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
    }

    /**
     * The result comes back to this fragment's onRequestPermissionsResult.
     */
    fun requestSpecifiedPermissions(permissions: Array<String>, requestCode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode)
        }
    }

    /**
     * One look for every spotlight tour: a dark mask with white text and lines, closed by a touch
     * or Back.
     */
    fun getSpotlightConfig(): SpotlightConfig {
        val config = SpotlightConfig()
        config.setMaskColor(Color.parseColor("#dc000000"))
        config.setHeadingTvColor(Color.WHITE)
        config.setSubHeadingTvColor(Color.WHITE)
        config.setLineAndArcColor(Color.WHITE)
        config.setDismissOnTouch(true)
        config.setDismissOnBackpress(true)
        return config
    }

    /**
     * Opens the soft keyboard for view, or closes it.
     */
    fun enableSoftKeyBoard(view: View, enable: Boolean) {
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (enable) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        } else {
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    fun download(url: String, progressBar: ProgressBar) {
        downloadAndOpen(this, url, progressBar)
    }
}
