/*
 * Checks the phone input, shows a loading state and hands each login step to
 * DoctorAppnInteractorImpl, then forwards the listener callbacks to the attached view. Every
 * request calls showLoading on the view first. Every callback calls hideLoading before it passes
 * on the result or error, so each request gets one show and one hide. The view must be attached
 * through onAttach before any method runs, because mvpView is dereferenced with !! both when a
 * method is called and when a callback arrives.
 */
package com.solreren.doc.ui.activities.login.authentication

import com.solreren.doc.data.network.models.checkmobi.OnValidationRequestResponseListener
import com.solreren.doc.data.network.models.checkmobi.OnVerifyPINResponseListener
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.data.network.models.login.requestOTPModel.VeirfyOtp
import com.solreren.doc.presenters.interactors.DoctorAppnInteractorImpl
import com.solreren.doc.ui.activities.login.remoteCalls.OnRequestIOTPResponseListener
import com.solreren.doc.ui.activities.login.remoteCalls.OnVerifyOtpResponseLinstener
import com.solreren.doc.ui.base.BasePresenter
import com.solreren.doc.utils.AppUtils

class AuthenticationPresenter<V : AuthenticationView?> : BasePresenter<V>(), AuthenticationMvpPresenter<V> {

    /**
     * Created once in init and shared by all four requests.
     */
    internal var doctorAppnInteractor: DoctorAppnInteractorImpl

    init {
        doctorAppnInteractor = DoctorAppnInteractorImpl()
    }

    override fun requestOTP(mobile: String, otp_type: String) {
        // An empty string is rejected before any validation or network call; the activity trims
        // the input before calling.
        if (mobile.length == 0) {
            mvpView!!.onError("Please enter mobile number")
            return
        }
        // The validator's result is checked by type: only a Boolean false counts as invalid, and
        // any other value is sent on in its string form.
        val isvalid = AppUtils.validateMobileNumber(mobile)

        if (isvalid is Boolean && isvalid == false) {
            mvpView!!.onError("Please enter valid mobile number")
            return
        }


        val apimobile = isvalid.toString()


        mvpView!!.showLoading()

        // Auth failures come through their own callback, apart from ordinary failure messages, so
        // the view can handle them differently from an error toast.
        doctorAppnInteractor.requestOTP(apimobile, otp_type, object : OnRequestIOTPResponseListener {

            override fun onGetOTPResponse(newmobile: String) {
                mvpView!!.hideLoading()
                mvpView!!.onGetOTPResponse(newmobile)
            }

            override fun onGetOTPResponseFail(msg: String) {
                mvpView!!.hideLoading()
                mvpView!!.onError(msg)
            }

            override fun onAuthFail() {
                mvpView!!.hideLoading()
                mvpView!!.onAuthFail()
            }
        })
    }

    override fun verifyOtp(otp: VeirfyOtp) {
        mvpView!!.showLoading()

        doctorAppnInteractor.verifyOtp(otp, object : OnVerifyOtpResponseLinstener {

            override fun onUserSuccessfullyLogin(body: Data) {
                mvpView!!.hideLoading()
                mvpView!!.onUserSuccessfullyLogin(body)
            }

            override fun onOtpVerifyFailResponse(mobileMsg: String) {
                mvpView!!.hideLoading()
                mvpView!!.onError(mobileMsg)
            }

            override fun onAuthFail() {
                mvpView!!.hideLoading()
                mvpView!!.onAuthFail()
            }
        })


    }

    override fun requestCall(
        number: String,
        type: String,
        platform: String
    ) {
        mvpView!!.showLoading()

        // Errors on this call path carry only a message, and unlike the OTP paths it has no
        // separate auth-failure callback.
        doctorAppnInteractor.checkMobiRequestForCall(number,
            type, platform, object : OnValidationRequestResponseListener {

                override fun onCheckMobiSuccess(
                    requestId: String,
                    dialing_number: String
                ) {
                    mvpView!!.hideLoading()
                    mvpView!!.onCheckMobiSuccess(
                        requestId,
                        dialing_number
                    )
                }

                override fun onCheckMobiError(s: String) {
                    mvpView!!.hideLoading()
                    mvpView!!.onError(s)
                }
            })
    }

    override fun validateCallRequest(id: String) {
        mvpView!!.showLoading()

        // The validation flag is forwarded as it is, so a false result arrives through
        // onVerifyPINSuccess rather than onError.
        doctorAppnInteractor.verifyCLI(id, object : OnVerifyPINResponseListener {

            override fun onVerifyPINSuccess(isValidated: Boolean) {
                mvpView!!.hideLoading()
                mvpView!!.onVerifyPINSuccess(isValidated)
            }

            override fun onVerifyPINError(s: String) {
                mvpView!!.hideLoading()
                mvpView!!.onError(s)
            }
        })
    }

}
