/*
 * Connects the recharge screen to network calls. Each method starts a request through
 * RechargeInteractor or DoctorAppnInteractorImpl and passes the callback result to the attached
 * view through mvpView. rechargeMobile checks the payload first and stops at the first failing
 * rule with an onError message. Calls that show a loading indicator hide it in every callback
 * branch before forwarding, so success, failure and auth failure each end the indicator, while
 * getHealthiesBalance and postFailTransaction never touch the loading state. A view must stay
 * attached while requests are made and answered, since each access uses mvpView!!.
 */
package com.solreren.doc.ui.fragments.phoneQuickTeller.recharge

import com.solreren.doc.callBacks.OnHealthiesCompleteTransactionListener
import com.solreren.doc.callBacks.OnQuickTellerRechargeAPIListener
import com.solreren.doc.callBacks.OnQuickTellerRechargeFailListener
import com.solreren.doc.data.network.models.myHealthies.MyHealthiesData
import com.solreren.doc.data.network.models.quickteller.HealthiesCompleteTransactionRequest
import com.solreren.doc.data.network.models.quickteller.HeathiesCompleteTransactionResponse
import com.solreren.doc.data.network.models.quickteller.QuickTellerRechargeRequest
import com.solreren.doc.data.network.models.quickteller.QuickTellerRechargeResponse
import com.solreren.doc.data.network.models.quickteller.mobileRecharge.request.MobileRechargePayload
import com.solreren.doc.data.network.models.quickteller.transaction.request.TransactionFail
import com.solreren.doc.data.network.models.quickteller.transaction.request.TransactionRequest
import com.solreren.doc.data.network.models.quickteller.transaction.response.TransactionData
import com.solreren.doc.data.network.models.quickteller.validation.request.Customer
import com.solreren.doc.data.network.models.quickteller.validation.request.CustomerRequest
import com.solreren.doc.presenters.interactors.DoctorAppnInteractorImpl
import com.solreren.doc.ui.base.BasePresenter
import com.solreren.doc.ui.fragments.myHealthies.remoteCalls.OnGetMyHealthiesResponseListener
import com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.remoteCallbacks.OnTransactionResponseListener

class RechargePresenter<V : RechargeView>
    : BasePresenter<V>(), RechargeMvpPresenter<V>{

    /**
     * Declared internal var, so code in the same module can swap the interactor.
     */
    internal var mobileRechargeInteractor: RechargeInteractor = RechargeInteractor()

    private val doctorAppInteractor = DoctorAppnInteractorImpl()


    /**
     * Checks run in this order: customer id, amount, healthies balance, payment code, then email.
     * Only the first failure is reported, and in that case no request is sent.
     */
    override fun rechargeMobile(
        rechargePayload: MobileRechargePayload,
        balanceHealthies: Long?,
        type:String
    ) {

        // validation

        if (rechargePayload.customerId==null || rechargePayload.customerId!!.isEmpty()){
            mvpView!!.onError("field is required")
            return
        }
        if (rechargePayload.amount==null || rechargePayload.amount!!.isEmpty()){
            mvpView!!.onError("Amount is required")
            return
        }
        // The balance check runs only when a balance is known, and the amount is divided by 100
        // before comparing. With a balance of 1400, "150000" gives 1500 and is rejected, while
        // "140000" gives 1400 and passes.
        if (balanceHealthies!=null){
            try{

                // Long division truncates, so "140099" also counts as 1400 and passes.
                if (rechargePayload.amount!!.toLong()/100 > balanceHealthies){

                    mvpView!!.onError("You do not have enough healthies")

                    return
                }
            }catch (e:NumberFormatException){
                // Amounts with a decimal part, such as "140000.5", go through double division
                // instead, giving 1400.005, which exceeds 1400 and is rejected.
                if (rechargePayload.amount!!.toDouble()/100 > balanceHealthies){

                    mvpView!!.onError("You do not have enough healthies")
                    return
                }

            }
        }

        if (rechargePayload.paymentCode==null || rechargePayload.paymentCode!!.isEmpty()){
            mvpView!!.onError("Payment code required")
            return
        }

        if (rechargePayload.customerEmail==null || rechargePayload.customerEmail!!.isEmpty()){
            mvpView!!.onError("email required")
            return
        }

        // Loading starts only after every check passes, so a validation error never leaves the
        // indicator shown.
        mvpView!!.showLoading()
        val customer = Customer()

        customer.paymentCode = rechargePayload.paymentCode
        customer.customerId = rechargePayload.customerId

        val customerList: ArrayList<Customer> = ArrayList()
        customerList.add(customer)

        val customerRequest = CustomerRequest()
        customerRequest.customers  = customerList

        // The recharge request carries the amount, customer id and payment code from the payload
        // plus the caller's type. The amount is sent unscaled, as the same string that was checked
        // above.
        val quickTellerRechargeRequest = QuickTellerRechargeRequest()
        quickTellerRechargeRequest.amount = rechargePayload.amount!!
        quickTellerRechargeRequest.customerId = rechargePayload.customerId!!
        quickTellerRechargeRequest.paymentCode = rechargePayload.paymentCode!!
        quickTellerRechargeRequest.type = type


        mobileRechargeInteractor.quicktellerRechargeAPI(quickTellerRechargeRequest,object: OnQuickTellerRechargeAPIListener {
            override fun onSuccess(quickTellerRechargeResponse: QuickTellerRechargeResponse) {
                // Hiding first clears the indicator before the view reacts to the response.
                mvpView!!.hideLoading()
                mvpView!!.onQuickTellerRechargeAPISuccess(quickTellerRechargeResponse)
            }

            override fun onFailed(mobileMsg: String) {
                mvpView!!.hideLoading()
                mvpView!!.onFailed(mobileMsg)
            }

            override fun onAuthFail() {
                mvpView!!.hideLoading()
                mvpView!!.onAuthFail()
            }
        })

    }

    /**
     * Sends a completed transaction record and shows the loading indicator until one of the three
     * callbacks returns.
     */
    override fun postTransaction(transactionRequest: TransactionRequest) {
        mvpView!!.showLoading()
        mobileRechargeInteractor.postTransaction(transactionRequest,object: OnTransactionResponseListener{
            override fun onTransactionSuccessResponse(data: TransactionData) {
                mvpView!!.hideLoading()
                mvpView!!.onTransactionSuccessResponse(data)
            }

            override fun onTransactionFailureResponse(msg: String) {
                mvpView!!.hideLoading()
                mvpView!!.onTransactionFailureResponse(msg)
            }

            override fun onAuthFail() {
                mvpView!!.hideLoading()
                mvpView!!.onAuthFail()
            }

        })
    }

    /**
     * Fetches the balance without a loading indicator, and the view gets the data, a failure
     * message or an auth failure.
     */
    override fun getHealthiesBalance() {
        doctorAppInteractor.getBalanceHealthies(object : OnGetMyHealthiesResponseListener {
            override fun onGetMyHealthieFailureResponse(s: String) {
                mvpView!!.onGetMyHealthieFailureResponse(s)
            }

            override fun onAuthFail() {
                mvpView!!.onAuthFail()
            }

            override fun onGetMyHealthiesSuccessResponse(data: MyHealthiesData) {
                mvpView!!.onGetMyHealthiesSuccessResponse(data)
            }

        })
    }

    /**
     * Reports a failed transaction without showing loading, and both outcomes reach the view as
     * strings.
     */
    override fun postFailTransaction(transactionFail: TransactionFail) {
        mobileRechargeInteractor.postFailTransaction(transactionFail,object :OnQuickTellerRechargeFailListener{
            override fun onQuickerTellerFailAPISuccess(data: String) {
                mvpView!!.onQuickerTellerFailAPISuccess(data)
            }

            override fun onQuickerTellerFailAPIFailureResponse(mobileMsg: String) {
                mvpView!!.onQuickerTellerFailAPIFailureResponse(mobileMsg)
            }

            override fun onAuthFail() {
                mvpView!!.onAuthFail()
            }

        } )
    }

    /**
     * Finishes a healthies-paid transaction, and its failure branch reuses the view's onFailed
     * callback that rechargeMobile also uses.
     */
    override fun healthiesCompleteTransaction(healthiesCompleteTransactionRequest: HealthiesCompleteTransactionRequest) {
        mvpView!!.showLoading()
        mobileRechargeInteractor.healthiesCompleteTransaction(healthiesCompleteTransactionRequest,object : OnHealthiesCompleteTransactionListener{
            override fun onSuccess(heathiesCompleteTransactionResponse: HeathiesCompleteTransactionResponse) {
                mvpView!!.hideLoading()
                mvpView!!.onHealthiesCompleteTrasactionSuccess(heathiesCompleteTransactionResponse)
            }

            override fun onFailed(mobileMsg: String) {
                mvpView!!.hideLoading()
                mvpView!!.onFailed(mobileMsg)

            }

            override fun onAuthFail() {
                mvpView!!.hideLoading()
                mvpView!!.onAuthFail()
            }

        })
    }

}
