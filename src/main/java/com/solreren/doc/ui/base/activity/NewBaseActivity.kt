/*
 * Provides a base activity that implements BaseMvpView with empty hooks for errors, authentication
 * failure and loading, for subclasses to override. It also has permission helpers that behave the
 * same as BaseActivity's.
 */
package com.solreren.doc.ui.base.activity

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.core.app.ActivityCompat
import com.stark.retrofitlogger.RetrofitLoggerActivity
import com.solreren.doc.ui.base.BaseMvpView

open class NewBaseActivity : RetrofitLoggerActivity(),BaseMvpView{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onError(msg: String) {

    }

    /**
     * Unlike BaseActivity, this does nothing on authentication failure, so stored session data
     * stays unless a subclass overrides it.
     */
    override fun onAuthFail() {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {

    }


    fun checkPermission(permission: String):Boolean{
        return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
    }

    fun requestSpecifiedPermissions(permissions:Array<String>, requestCode:Int) {
        // Below API 23 no request is made and no result callback arrives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode)
        }
    }

}
