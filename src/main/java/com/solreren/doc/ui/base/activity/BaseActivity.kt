/*
 * Serves as an abstract base activity that implements each DoctorActivitesMVP callback. All of the
 * callbacks have empty bodies except onAuthFail, which wipes the stored session and restarts the
 * app at the splash screen. It also wraps the base context with ViewPump and offers permission
 * helpers that treat devices below API 23 as already granted.
 */
package com.solreren.doc.ui.base.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.preference.PreferenceManager
import androidx.core.app.ActivityCompat
import com.freshchat.consumer.sdk.Freshchat
import com.google.gson.JsonObject
import com.stark.retrofitlogger.RetrofitLoggerActivity
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.data.network.models.appInfo.AppVersionData
import com.solreren.doc.data.network.models.bankDetails.BankDetailsData
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.data.network.models.quiz.ModelQuizDetailsResponse
import com.solreren.doc.data.network.models.quiz.ModelQuizLeaderboardResponse
import com.solreren.doc.ui.activities.splash.SplashActivity
import io.github.inflationx.viewpump.ViewPumpContextWrapper

abstract class BaseActivity : RetrofitLoggerActivity(), DoctorActivitesMVP {

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }
    /**
     * This is empty, so API errors are silently dropped unless a subclass overrides it.
     */
    override fun onActivityAPIError(s: String) {
    }

    override fun onAuthFail() {
        // It clears the default preferences, the Pref-stored token and banners, and the Freshchat
        // user before it launches SplashActivity.
        val pref: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        pref.edit().clear().apply()
        Pref.putString("FIREBASE_TOKEN",null)
        Freshchat.resetUser(this)
        Pref.putObject("BANNERS",null)
        val intent = Intent(this, SplashActivity::class.java)
        // Together these flags clear the whole task, so Back cannot return to screens from the
        // ended session, and finish() closes this activity too.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }

    override fun onLoginSuccess(data: Data) {
    }

    override fun onLoginFailure(s: String) {
    }

    override fun onUpdateFcmResponse(fcm_updated: String) {

    }

    override fun onGetAppInfoResponse(data: AppVersionData) {

    }

    override fun onGetAppInfoError(mobileMsg: String) {

    }

    override fun onGetNotificationCountSuccessRespionse(count: Long?) {
    }

    override fun onGetNotificationCountFailure(something_went_wrong: String) {
    }

    /**
     * It returns true when the permission is granted, or always below API 23, because there
     * permissions are granted at install time.
     */
    fun checkPermission(permission: String):Boolean{
        return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
    }

    /**
     * Below API 23 this does nothing and no permission result callback follows, so callers should
     * check with checkPermission first.
     */
    fun requestSpecifiedPermissions(permissions:Array<String>, requestCode:Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode)
        }
    }

    override fun onGetFreshChatID(freshchatID: String) {
    }

    override fun updateFreshChatID(restoreID: String) {
    }

    /**
     * Progress requests are ignored here; a subclass that needs a spinner must override this.
     */
    override fun showProgress(b: Boolean) {
    }

    override fun onGetBankDetails(details: BankDetailsData) {
    }

    override fun onQuizDetials(quizDetailsResponse: ModelQuizDetailsResponse) {
    }

    override fun onQuizLeaderBoard(modelQuizLeaderboardResponse: ModelQuizLeaderboardResponse) {
    }

    override fun onQuizReview(jo_quiz: JsonObject) {
    }

    override fun onQuizSubmit(mobile_msg: String) {
    }

    override fun onGetWalletBalanceResponse(balance: String) {
    }

    override fun onGetWalletBalanceError(msg: String) {
    }

    override fun onForgetPwdResponse(body: String) {
    }

    override fun onForgetPwdError(mobile_msg: String) {
    }

    override fun onGetUserProfileResponse(data: Data) {
    }

    override fun onGetYouthBerryBalanceResponse(balance: String) {
    }

    override fun onGetYouthBerryBalanceError(msg: String) {
    }

    override fun onOneClickPrescriptionUploadResponse(message: String) {
    }


}
