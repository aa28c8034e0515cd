/*
 * Declares the callbacks an activity receives from network requests: app info, login, FCM update,
 * notification count, Freshchat ID, bank details, quiz, wallet and YouthBerry balances, password
 * reset, profile, and prescription upload. Most results come as a success payload paired with a
 * message string on failure. showProgress and onAuthFail cover loading state and an ended session.
 */
package com.solreren.doc.ui.base.activity

import com.google.gson.JsonObject
import com.solreren.doc.data.network.models.appInfo.AppVersionData
import com.solreren.doc.data.network.models.bankDetails.BankDetailsData
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.data.network.models.quiz.ModelQuizDetailsResponse
import com.solreren.doc.data.network.models.quiz.ModelQuizLeaderboardResponse

interface DoctorActivitesMVP {
    fun onGetAppInfoResponse(data: AppVersionData)
    fun onGetAppInfoError(mobileMsg: String)
    fun onLoginFailure(s: String)
    fun onLoginSuccess(data: Data)
    fun updateFreshChatID(freshchatID: String)
    /**
     * BaseActivity implements this by clearing the stored session and restarting at
     * SplashActivity.
     */
    fun onAuthFail()
    fun onActivityAPIError(s: String)
    fun onUpdateFcmResponse(fcm_updated: String)
    fun onGetNotificationCountFailure(something_went_wrong: String)
    /**
     * The count may be null, so implementers must handle a missing value.
     */
    fun onGetNotificationCountSuccessRespionse(count: Long?)
    fun onGetFreshChatID(freshchatID: String)
    /**
     * A value of true shows the progress indicator and false hides it.
     */
    fun showProgress(b: Boolean)
    fun onGetBankDetails(details: BankDetailsData)
    fun onQuizDetials(modelQuizDetailsResponse: ModelQuizDetailsResponse)
    fun onQuizLeaderBoard(modelQuizLeaderboardResponse: ModelQuizLeaderboardResponse)
    fun onQuizReview(jo_quiz: JsonObject)
    fun onQuizSubmit(mobile_msg: String)
    fun onGetWalletBalanceResponse(balance: String)
    fun onGetWalletBalanceError(msg: String)
    fun onForgetPwdResponse(body: String)
    fun onForgetPwdError(mobile_msg: String)
    fun onGetUserProfileResponse(data: Data)
    fun onGetYouthBerryBalanceResponse(balance: String)
    fun onGetYouthBerryBalanceError(msg: String)
    fun onOneClickPrescriptionUploadResponse(message: String)
}
