/*
 * Connects screens to the network layer: a screen builds this presenter with itself as the view,
 * calls a request method, and the presenter passes the arguments unchanged to a single interactor
 * along with a listener. That listener is usually the presenter itself, sometimes an inline
 * object. When the interactor answers through a listener method, the presenter relays the result
 * to the view it was built with. Only one of the two view references is set, chosen by the
 * constructor, so each request must come from the kind of view its callbacks are routed to. The
 * presenter holds no other state.
 */
package com.solreren.doc.presenters

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.solreren.doc.callBacks.OnAddExternalPatientResponse
import com.solreren.doc.callBacks.OnAvailableDatesResponse
import com.solreren.doc.callBacks.OnBankDetailsUpdateResponse
import com.solreren.doc.callBacks.OnBookingHistory
import com.solreren.doc.callBacks.OnCreateEyeCareVisitListener
import com.solreren.doc.callBacks.OnGetAppInfoResponseListener
import com.solreren.doc.callBacks.OnGetBankAccountHolderNameResponse
import com.solreren.doc.callBacks.OnGetBankDetailsResponse
import com.solreren.doc.callBacks.OnGetCenterListResponse
import com.solreren.doc.callBacks.OnGetDashboardData
import com.solreren.doc.callBacks.OnGetHealthiesResponse
import com.solreren.doc.callBacks.OnGetHistoryDetails
import com.solreren.doc.callBacks.OnGetMembershipDetailsResponse
import com.solreren.doc.callBacks.OnGetMonthWiseData
import com.solreren.doc.callBacks.OnGetMonthlyEarningsDetailsResponse
import com.solreren.doc.callBacks.OnGetMyFamilyResponse
import com.solreren.doc.callBacks.OnGetMyHealthiesResponse
import com.solreren.doc.callBacks.OnGetMyReferralsResponse
import com.solreren.doc.callBacks.OnGetNotificationCountResponseListener
import com.solreren.doc.callBacks.OnGetPatientReportsDetailsResponse
import com.solreren.doc.callBacks.OnGetProfile
import com.solreren.doc.callBacks.OnGetRelationsListResponse
import com.solreren.doc.callBacks.OnGetReportsResponse
import com.solreren.doc.callBacks.OnGetSpecialityList
import com.solreren.doc.callBacks.OnGetSupport
import com.solreren.doc.callBacks.OnGetTestList
import com.solreren.doc.callBacks.OnGetUpdateFcmResponse
import com.solreren.doc.callBacks.OnGetUpdatedWalletBalance
import com.solreren.doc.callBacks.OnGetWalletBalance
import com.solreren.doc.callBacks.OnGetWeeklyTransaction
import com.solreren.doc.callBacks.OnGetYouthBErryBalance
import com.solreren.doc.callBacks.OnLoginResponse
import com.solreren.doc.callBacks.OnMdcnUpload
import com.solreren.doc.callBacks.OnQuizResponse
import com.solreren.doc.callBacks.OnSaveMemberListener
import com.solreren.doc.callBacks.OnTestBook
import com.solreren.doc.callBacks.OnUpdateProfile
import com.solreren.doc.callBacks.OnVisitScheduled
import com.solreren.doc.callBacks.OnZonesResponse
import com.solreren.doc.data.network.models.PatientReferralData
import com.solreren.doc.data.network.models.addExternalPaient.AddExternalPatientResponse
import com.solreren.doc.data.network.models.addTest.PostTestData
import com.solreren.doc.data.network.models.appInfo.AppVersionData
import com.solreren.doc.data.network.models.availableDates.AvailableDatesList
import com.solreren.doc.data.network.models.bankDetails.AccountHolderData
import com.solreren.doc.data.network.models.bankDetails.BankDetailsData
import com.solreren.doc.data.network.models.bankDetails.DoctorBankAccountDetails
import com.solreren.doc.data.network.models.bookingHistory.BookingHistoryList
import com.solreren.doc.data.network.models.bookingHistoryDetails.HistoryDetailsData
import com.solreren.doc.data.network.models.businessByMonth.MonthListData
import com.solreren.doc.data.network.models.centerList.CenterList
import com.solreren.doc.data.network.models.dashboard.DashBoardData
import com.solreren.doc.data.network.models.emergencySupport.EmergencyContact
import com.solreren.doc.data.network.models.eyecare.EyeCareData
import com.solreren.doc.data.network.models.freshChat.OnGetFreshChatIDListener
import com.solreren.doc.data.network.models.freshChat.OnUpdateFreshChatListener
import com.solreren.doc.data.network.models.freshChat.UpdateFreshChatIDRequest
import com.solreren.doc.data.network.models.healthPackages.HealthPackageList
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.data.network.models.login.LoginModel
import com.solreren.doc.data.network.models.membershipDetails.MembershipData
import com.solreren.doc.data.network.models.monthlyEarningsDetails.MonthlyEarningsDetailsRequest
import com.solreren.doc.data.network.models.monthlyEarningsDetails.MonthlyEarningsList
import com.solreren.doc.data.network.models.myClubHealthies.HealthiesList
import com.solreren.doc.data.network.models.myClubHealthies.myClubHealthiesData.MyClubHealthiesList
import com.solreren.doc.data.network.models.myFamily.MyFamilyData
import com.solreren.doc.data.network.models.myFamily.MyFamilyDataResponse
import com.solreren.doc.data.network.models.quiz.ModelQuizDetailsResponse
import com.solreren.doc.data.network.models.quiz.ModelQuizLeaderboardResponse
import com.solreren.doc.data.network.models.quiz.QuizList
import com.solreren.doc.data.network.models.relationlist.RelationList
import com.solreren.doc.data.network.models.schedulevisit.ScheduleVisitModel
import com.solreren.doc.data.network.models.specialityList.SpecialityListdetail
import com.solreren.doc.data.network.models.testList.TestListData
import com.solreren.doc.data.network.models.testReports.TestReport
import com.solreren.doc.data.network.models.testReports.testReportsDetails.PatientTestDetails
import com.solreren.doc.data.network.models.updateFCM.UpdateFCMRequest
import com.solreren.doc.data.network.models.updateProfile.UpdateProfileModel
import com.solreren.doc.data.network.models.wallet.weekly.WeeklyWalletData
import com.solreren.doc.data.network.models.zones.ZoneList
import com.solreren.doc.presenters.interactors.DoctorAppInteractor
import com.solreren.doc.presenters.interactors.DoctorAppnInteractorImpl
import com.solreren.doc.ui.activities.login.OnForgetPwd
import com.solreren.doc.ui.base.activity.DoctorActivitesMVP
import com.solreren.doc.ui.base.fragment.DoctorAppFragmentsMVP
import com.solreren.doc.ui.fragments.addExtranalPatient.ExternalPatientModel
import com.solreren.doc.ui.fragments.addPateient.RegisterPatientModel
import com.solreren.doc.ui.fragments.healthPackages.OnGetHealthPackageListResponseListener
import com.solreren.doc.ui.fragments.testReports.OnCancelPatientTestBookingResponseListener

import java.text.ParseException
import java.util.ArrayList

/**
 * Implementing every callback interface lets each request method pass `this` to the interactor, so
 * one instance receives results for all of its request kinds; where two interfaces declare the
 * same method signature, a single override serves both.
 */
class DoctorAppPresenterImpl : DoctorAppPresenter, OnGetMyFamilyResponse, OnGetDashboardData, OnLoginResponse,
    OnVisitScheduled, OnZonesResponse, OnAvailableDatesResponse, OnGetMembershipDetailsResponse, OnBankDetailsUpdateResponse,
    OnGetReportsResponse, OnGetHealthiesResponse, OnGetSupport, OnGetWalletBalance, OnGetYouthBErryBalance,
    OnSaveMemberListener, OnGetWeeklyTransaction, OnGetMonthWiseData, OnUpdateProfile, OnGetUpdatedWalletBalance,
    OnBookingHistory, OnGetHistoryDetails, OnGetCenterListResponse, OnGetMyHealthiesResponse, OnTestBook, OnGetTestList,
    OnGetPatientReportsDetailsResponse, OnForgetPwd, OnMdcnUpload, OnAddExternalPatientResponse, OnGetRelationsListResponse,
    OnGetMonthlyEarningsDetailsResponse, OnGetMyReferralsResponse, OnGetSpecialityList, OnGetBankDetailsResponse, OnQuizResponse,
    OnGetBankAccountHolderNameResponse,OnGetFreshChatIDListener,OnUpdateFreshChatListener
    , OnCancelPatientTestBookingResponseListener, OnGetHealthPackageListResponseListener, OnCreateEyeCareVisitListener {
    // Assigned once in whichever constructor runs, so each presenter gets its own interactor
    // instance, and every request it issues goes through that instance.
    private val doctorAppInteractor: DoctorAppInteractor
    // Set only by the activity constructor and null otherwise; callbacks that use `!!` on it
    // require the presenter to have been built for an activity.
    private var baseActivittyMVP: DoctorActivitesMVP? = null
    // Set only by the fragment constructor and null otherwise; callbacks that use `!!` on it
    // require the presenter to have been built for a fragment.
    private var appFragmentsMVP: DoctorAppFragmentsMVP? = null

    override fun updateFreshChatID(restoreID: String) {}

    // The null-checked call means this result is dropped when the presenter was built for a
    // fragment.
    override fun onGetFreshChatID(freshchatID: String) {
        baseActivittyMVP?.onGetFreshChatID(freshchatID)
    }

    // Wraps the id in the request body the interactor expects; completion comes back through this
    // presenter's update-listener methods.
    override fun saveFreshchatIdOnServer(freshchatid: String) {
        val updateFreshChatIDRequest = UpdateFreshChatIDRequest()
        updateFreshChatIDRequest.fresh_chat_id = freshchatid
        doctorAppInteractor.updateFreshChatID(updateFreshChatIDRequest,this)
    }

    // The fetched id arrives later in onGetFreshChatID, which forwards it only to an activity
    // view.
    override fun getFreshchatFromServer() {
        doctorAppInteractor.getFreshChatID(this)
    }

    // Builds a presenter whose results go to an activity; appFragmentsMVP stays null.
    constructor(baseActivittyMVP: DoctorActivitesMVP) {
        this.baseActivittyMVP = baseActivittyMVP
        doctorAppInteractor =
            DoctorAppnInteractorImpl()
    }

    // Builds a presenter whose results go to a fragment; baseActivittyMVP stays null.
    constructor(appFragmentsMVP: DoctorAppFragmentsMVP) {
        this.appFragmentsMVP = appFragmentsMVP
        doctorAppInteractor =
            DoctorAppnInteractorImpl()
    }

    // Turns the progress indicator on before the request; onLoginSuccess and onLoginFailure both
    // turn it off, so each login attempt ends with it hidden. Needs the activity constructor.
    override fun login(loginModel: LoginModel) {
        baseActivittyMVP!!.showProgress(true)
        doctorAppInteractor.login(loginModel, this)
    }

    // The token is passed through unchanged; the result returns in onGetMyFamilyResponse and goes
    // to the fragment view.
    override fun getMyFamily(token: String) {
        doctorAppInteractor.getMyFamily(token, this)
    }

    // Results come back through onGetMyReferralsResponse, which calls the fragment's
    // onGetReferralsResponse; the two method names differ.
    override fun getMyReferrals(token: String) {
        doctorAppInteractor.getMyReferrals(token, this)
    }

    // Answered through onGetDashBoardDataResponse on the fragment view.
    override fun getDashBoard(token: String) {
        doctorAppInteractor.getDashBoard(token, this)
    }

    // Both the balance and its error are relayed to the activity view, so this needs the activity
    // constructor.
    override fun getYouthBerryBalance(token: String) {
        doctorAppInteractor.getYouthBerryBalance(token, this)
    }

    // Like the youth berry balance, success and error both go to the activity view.
    override fun getWalletBalance(token: String) {
        doctorAppInteractor.getWalletBalance(token, this)
    }

    // Emergency contacts return in onGetSupportResponse to the fragment view.
    override fun getSupport(token: String) {
        doctorAppInteractor.getSupport(token, this)
    }

    // The saved-member result comes back as raw JSON in onSaveMemberResponse.
    override fun addMember(token: String, addPatientModel: MyFamilyData) {
        doctorAppInteractor.addMember(token, addPatientModel, this)
    }
    // The interactor method is named bookEyeCareVisit; its reply in onCreateEyeCareVisit is
    // null-checked and is dropped when no fragment view is set.
    override fun createEyeCareVisit(token: String, addEyeCareVisitModel: EyeCareData) {
        doctorAppInteractor.bookEyeCareVisit(token, addEyeCareVisitModel, this)
    }
    // Forwards to the interactor's registerPatientModel with this presenter as the listener.
    override fun registerPatient(token: String, registerPatientModel: RegisterPatientModel) {
        doctorAppInteractor.registerPatientModel(token, registerPatientModel, this)
    }

    override fun getWeeklyTransaction(token: String) {
        doctorAppInteractor.getWeeklyTransaction(token, this)
    }

    // Offset and limit are strings, in that order; the reply in onGetOverAllWeekWalletResponse
    // carries an offset that is passed unchanged to the view together with the data.
    override fun getOverAllWeekFragment(token: String, offset: String, limit: String) {
        doctorAppInteractor.getOverAllWeekFragment(token, offset, limit, this)
    }

    // Note the parameter order: model first, then token. The result returns in
    // onProfileUpdateResponse.
    override fun updateProfile(updateProfileModel: UpdateProfileModel, token: String) {
        doctorAppInteractor.updateProfile(updateProfileModel, token, this)
    }

    // Zones return in onZonesResponse; available dates are then fetched per zone id, and
    // scheduleVisit replies through onVisitScheduled. All three go to the fragment view.
    override fun getZones(token: String) {
        doctorAppInteractor.getZones(token, this)
    }

    override fun getAvailableDates(token: String, zoneid: String) {
        doctorAppInteractor.getAvailableDates(token, zoneid, this)
    }

    override fun scheduleVisit(scheduleVisitModel: ScheduleVisitModel, token: String) {
        doctorAppInteractor.scheduleVisit(scheduleVisitModel, token, this)
    }

    // Uses an inline listener instead of `this` so the profile reaches whichever view is set;
    // null-checked calls make it usable from both constructors. Errors go to the fragment's
    // onError or the activity's onActivityAPIError.
    override fun getProfile(token: String) {
        doctorAppInteractor.getProfile(object : OnGetProfile {
            override fun onGetUserProfileResponse(data: Data) {
                appFragmentsMVP?.onGetUserProfileResponse(data)
                baseActivittyMVP?.onGetUserProfileResponse(data)
            }

            override fun onError(msg: String) {
                appFragmentsMVP?.onError(msg)
                baseActivittyMVP?.onActivityAPIError(msg)
            }

            override fun onAuthFail() {
                appFragmentsMVP?.onAuthFail()
                baseActivittyMVP?.onAuthFail()
            }
        })
    }

    // Takes only the mobile value, with no token; the reply or error goes to the activity view
    // through onForgetPwdResponse and onForgetPwdError.
    override fun forgetPwd(mob: String) {
        doctorAppInteractor.forgetPwd(mob, this)
    }

    // All four filters are forwarded as strings; the list returns in onGetTestListResponse.
    override fun getTestList(token: String, gender: String, centerID: String, centerType: String) {
        doctorAppInteractor.getTestList(token, gender, centerID, centerType, this)
    }

    // The booking result is a single message string, delivered by onPostTestResponse.
    override fun bookTest(token: String, postTestData: PostTestData) {
        doctorAppInteractor.bookTest(token, postTestData, this)
    }

    override fun getUpdatedWallet(token: String) {
        doctorAppInteractor.getUpdatedWallet(token, this)
    }

    // The list returns in onGetBookingHistoryResponse; getTestHistory then fetches one booking by
    // id, and that result arrives in onGetHistoryDetailsResponse.
    override fun getBookingHistory(token: String) {
        doctorAppInteractor.getBookingHistory(token, this)
    }

    override fun getTestHistory(token: String, bookingID: String) {
        doctorAppInteractor.getTestHistory(token, bookingID, this)
    }

    // Forwards to the interactor's addExrernalPatient; the response object is relayed in
    // onAddExternalPatient.
    override fun addExternalPatient(token: String, postTestData: ExternalPatientModel) {
        doctorAppInteractor.addExrernalPatient(token, postTestData, this)
    }

    override fun getRelationsList(token: String) {
        doctorAppInteractor.getRelationsList(token, this)
    }

    // Only the listener is passed to the interactor; the specialities return in
    // onGetRelationSpeciality.
    override fun getSpecialities(token: String) {
        doctorAppInteractor.getSpecialities(this)
    }

    override fun getEligibilityDetails(token: String) {
        doctorAppInteractor.getEligibilityDetails(token, this)
    }

    // Unlike getMonthWiseData and getOverAllWeekFragment, this method takes limit before offset,
    // and that order is kept in the interactor call.
    override fun getReports(limit: String, offset: String, token: String, searchTxt: String) {
        doctorAppInteractor.getReports(limit, offset, token, searchTxt, this)
    }

    // The details for one booking id arrive in onGetPatientTestReportsDetails.
    override fun getTestReportsDetails(token: String, bookingID: String) {
        doctorAppInteractor.getTestReportsDetails(token, bookingID, this)
    }
    // No token is passed; success and failure messages both go to the fragment view.
    override fun cancelPatientTestBooking(booking_id: String) {
        doctorAppInteractor.cancelPatientTestBooking(booking_id,this)
    }

    override fun onCancelPatientTestBookingSuccess(mobileMsg: String) {
        appFragmentsMVP!!.onCancelPatientTestBookingSuccess(mobileMsg)
    }

    override fun onCancelPatientTestBookingFailure(mobileMsg: String) {
        appFragmentsMVP!!.onCancelPatientTestBookingFailure(mobileMsg)
    }

    // Checked for null first, so with no fragment view the list is dropped instead of
    // dereferenced.
    override fun onGetHealthPackageListSuccess(data: ArrayList<HealthPackageList>) {
        if (appFragmentsMVP!=null) {
            appFragmentsMVP!!.onGetHealthPackageListSuccess(data)
        }
    }

    override fun onGetHealthPackageListFailure(mobileMsg: String) {
        if (appFragmentsMVP!=null) {
            appFragmentsMVP!!.onGetHealthPackageListFailure(mobileMsg)
        }
    }

    // Offset then limit, unlike getReports; the data returns in onGetMonthWiseBusinessData.
    override fun getMonthWiseData(token: String, offset: String, limit: String) {
        doctorAppInteractor.getMonthWiseData(token, offset, limit, this)
    }

    // The request object is forwarded as is; results arrive in onGetMonthylEarningsDetails.
    override fun getMonthlyEarningsDetails(
        token: String,
        request: MonthlyEarningsDetailsRequest
    ) {
        doctorAppInteractor.getMonthlyEarningsDetails(token, request, this)
    }

    // The quiz list goes to the fragment view, while the submit, review and leaderboard replies go
    // to the activity view and quiz details go to both, so the quiz requests depend on which
    // constructor was used.
    override fun getQuizList(token: String) {
        doctorAppInteractor.getQuizList(token, this)
    }

    override fun submitQuiz(token: String, questionid: String, answer: String) {
        doctorAppInteractor.submitQuiz(token, questionid, answer, this)
    }

    override fun getQuizDetail(token: String, quizid: String) {
        doctorAppInteractor.getQuizDetail(token, quizid, this)
    }

    override fun getQuizReview(token: String, quizid: String) {
        doctorAppInteractor.getQuizReview(token, quizid, this)
    }

    override fun getQuizLeaderBoard(token: String, quizid: String) {
        doctorAppInteractor.getQuizLeaderBoard(token, quizid, this)
    }

    // Club data is requested in two forms: the general list returns in onGetHealthiesData and the
    // user's own list in onGetMyHealthiesData.
    override fun getHealthies(token: String) {
        doctorAppInteractor.getHealthies(token, this)
    }

    override fun getMyHealthies(token: String) {
        doctorAppInteractor.getMyHealthies(token, this)
    }

    // The family flag and type are passed as strings; centers return in onGetCenterList.
    override fun getCenterLists(token: String, isFamily: String, type: String) {
        doctorAppInteractor.getCenterLists(token, isFamily, type, this)
    }

    // The inline listener sends all three outcomes to the activity view, so this needs the
    // activity constructor.
    override fun updateFcm(request: UpdateFCMRequest, token: String) {
        doctorAppInteractor.updateFcm(request, token, object : OnGetUpdateFcmResponse {
            override fun onUpdateFcmResponse(fcm_updated: String) {
                baseActivittyMVP!!.onUpdateFcmResponse(fcm_updated)
            }

            override fun onError(something_went_wrong: String) {
                baseActivittyMVP!!.onActivityAPIError(something_went_wrong)
            }

            override fun onAuthFail() {
                baseActivittyMVP!!.onAuthFail()
            }
        })
    }

    // The count is a nullable Long and is passed through as is, null included.
    override fun getNotificationCount(token: String) {
        doctorAppInteractor.getNotificationCount(
            token,
            object : OnGetNotificationCountResponseListener {
                override fun onGetNotificationCountSuccessRespionse(count: Long?) {
                    baseActivittyMVP!!.onGetNotificationCountSuccessRespionse(count)
                }

                override fun onGetNotificationCountFailure(something_went_wrong: String) {
                    baseActivittyMVP!!.onGetNotificationCountFailure(something_went_wrong)
                }

                override fun onAuthFail() {
                }
            })
    }

    // The version data, its error message and auth failure each go to the activity view.
    override fun getAppInfo(token: String) {
        doctorAppInteractor.getAppInfo(
            token,
            object : OnGetAppInfoResponseListener {
                override fun onGetAppInfoResponse(data: AppVersionData) {
                    baseActivittyMVP!!.onGetAppInfoResponse(data)
                }

                override fun onGetAppInfoError(mobileMsg: String) {
                    baseActivittyMVP!!.onGetAppInfoError(mobileMsg)
                }

                override fun onAuthFail() {
                    baseActivittyMVP!!.onAuthFail()
                }
            })
    }

    // Sends the certificate url; the outcome arrives in onMdcnSuccess or onMdcnFail on the
    // fragment view.
    override fun updateMdcnCertificate(token: String, url: String) {
        doctorAppInteractor.updateMdcnCertificate(token, url, this)
    }

    // The progress indicator is hidden before the view handles the result, on both the success and
    // the failure path.
    override fun onLoginSuccess(data: Data) {
        baseActivittyMVP!!.showProgress(false)
        baseActivittyMVP!!.onLoginSuccess(data)
    }

    override fun onLoginFailure(message: String) {
        baseActivittyMVP!!.showProgress(false)
        baseActivittyMVP!!.onLoginFailure(message)
    }

    // From here on, each callback passes the interactor's result object straight to the matching
    // view method without changing it.
    override fun onGetMyFamilyResponse(data: MyFamilyDataResponse) {
        appFragmentsMVP!!.onGetMyFamilyResponse(data)
    }

    override fun onGetDashBoardDataResponse(body: DashBoardData) {
        appFragmentsMVP!!.onGetDashBoardDataResponse(body)
    }

    override fun onGetSupportResponse(emergencyContacts: ArrayList<EmergencyContact>) {
        appFragmentsMVP!!.onGetSupportResponse(emergencyContacts)
    }

    override fun onSaveMemberResponse(body: JsonElement) {
        appFragmentsMVP!!.onSaveMemberResponse(body)
    }
    // Null-checked like the health package callbacks, so a presenter with no fragment view ignores
    // this result.
    override fun onCreateEyeCareVisit(body: JsonElement) {
        if (appFragmentsMVP!=null) {
            appFragmentsMVP!!.onCreateEyeCareVisit(body)
        }
    }

    override fun onGetWeeklyTransactionResponse(data: WeeklyWalletData) {
        appFragmentsMVP!!.onGetWeeklyTransactionResponse(data)
    }

    override fun onProfileUpdateResponse(body: Data) {
        appFragmentsMVP!!.onProfileUpdateResponse(body)
    }

    override fun onGetMyReferralsResponse(data: ArrayList<PatientReferralData>) {
        appFragmentsMVP!!.onGetReferralsResponse(data)
    }

    override fun onZonesResponse(data: ArrayList<ZoneList>) {
        appFragmentsMVP!!.onZonesResponse(data)
    }

    override fun onAvailableDateResponse(data: ArrayList<AvailableDatesList>) {
        appFragmentsMVP!!.onAvailableDatesResponse(data)
    }

    override fun onVisitScheduled(body: JsonElement) {
        appFragmentsMVP!!.onVisitScheduledResponse(body)
    }

    override fun onGetTestListResponse(list: TestListData) {
        appFragmentsMVP!!.onGetTestListResponse(list)
    }

    override fun onPostTestResponse(mobile_msg: String) {
        appFragmentsMVP!!.onPostTestResponse(mobile_msg)
    }

    override fun onGetUpdatedWalletBalanceResponse(data: JsonElement) {
        appFragmentsMVP!!.onGetUpdatedWalletBalanceResponse(data)
    }

    override fun onGetBookingHistoryResponse(data: ArrayList<BookingHistoryList>) {
        appFragmentsMVP!!.onGetBookingHistoryResponse(data)
    }

    override fun onAddExternalPatient(body: AddExternalPatientResponse) {
        appFragmentsMVP!!.onAddExternalPatient(body)
    }

    override fun onGetRelationResponse(list: ArrayList<RelationList>) {
        appFragmentsMVP!!.onGetRelationResponse(list)
    }

    override fun onGetRelationSpeciality(listdetails: ArrayList<SpecialityListdetail>) {
        appFragmentsMVP!!.onGetRelationSpeciality(listdetails)
    }
    // The annotation declares ParseException for Java callers; this body itself only forwards the
    // list.
    @Throws(ParseException::class)
    override fun onQuizList(list: ArrayList<QuizList>) {
        appFragmentsMVP!!.onQuizList(list)
    }

    override fun onQuizSubmit(mobileMsg: String) {
        baseActivittyMVP!!.onQuizSubmit(mobileMsg)
    }

    override fun onAuthFail(message: String) {
    }

    override fun onAuthFailActivity() {
    }

    // Error messages for activity-side requests arrive here and go to onActivityAPIError only when
    // an activity view is set.
    override fun onErrorActivity(mobileMsg: String) {
        baseActivittyMVP?.onActivityAPIError(mobileMsg)
    }

    override fun onGetMonthylEarningsDetails(listDetails: ArrayList<MonthlyEarningsList>) {
        appFragmentsMVP!!.onGetMonthylEarningsDetails(listDetails)
    }

    override fun onGetHealthiesData(list: ArrayList<HealthiesList>) {
        appFragmentsMVP!!.onGetHealthiesData(list)
    }

    override fun onUpdateBankDetailsSuccess(message: String) {
        appFragmentsMVP!!.onUpdateBankDetailsSuccess(message)
    }

    // One override serves each implemented interface that declares onError(String); it reaches
    // only a fragment view, and with an activity view the message is dropped.
    override fun onError(msg: String) {
        appFragmentsMVP?.onError(msg)
    }

    override fun onGetCenterList(list: ArrayList<CenterList>) {
        appFragmentsMVP!!.onGetCenterList(list)
    }

    override fun onGetMyHealthiesData(listDetails: MyClubHealthiesList) {
        appFragmentsMVP!!.onGetMyHealthiesData(listDetails)
    }

    override fun onGetPatientTestReports(data: ArrayList<TestReport>) {
        appFragmentsMVP!!.onGetPatientTestReports(data)
    }

    // One override serves each interface with a no-argument onAuthFail; it notifies whichever of
    // the two views is set.
    override fun onAuthFail() {
        appFragmentsMVP?.onAuthFail()
        baseActivittyMVP?.onAuthFail()
    }

    // Sent to both views because quiz details are requested from both kinds of screen.
    override fun onQuizDetials(modelQuizDetailsResponse: ModelQuizDetailsResponse) {
        baseActivittyMVP?.onQuizDetials(modelQuizDetailsResponse)
        appFragmentsMVP?.onQuizDetials(modelQuizDetailsResponse)
    }

    override fun onQuizReview(jo_quiz: JsonObject) {
        baseActivittyMVP!!.onQuizReview(jo_quiz)
    }

    override fun onQuizLeaderBoard(modelQuizLeaderboardResponse: ModelQuizLeaderboardResponse) {
        baseActivittyMVP!!.onQuizLeaderBoard(modelQuizLeaderboardResponse)
    }

    override fun onGetMonthWiseBusinessData(listDetails: MonthListData) {
        appFragmentsMVP!!.onGetMonthWiseBusinessData(listDetails)
    }

    override fun onGetPatientTestReportsDetails(testDetails: PatientTestDetails) {
        appFragmentsMVP!!.onGetPatientTestReportsDetails(testDetails)
    }

    override fun onGetMembershipDetails(data: ArrayList<MembershipData>) {
        appFragmentsMVP!!.onGetMembershipDetails(data)
    }

    override fun onGetHistoryDetailsResponse(data: HistoryDetailsData) {
        appFragmentsMVP!!.onGetHistoryDetailsResponse(data)
    }

    // The offset comes from the interactor's reply and lets the view place the page that came
    // back.
    override fun onGetOverAllWeekWalletResponse(data: WeeklyWalletData, offset: String) {
        appFragmentsMVP!!.onGetOverAllWeekWalletResponse(data, offset)
    }

    override fun onGetYouthBerryBalanceResponse(balance: String) {
        baseActivittyMVP!!.onGetYouthBerryBalanceResponse(balance)
    }

    override fun onGetYouthBerryBalanceError(msg: String) {
        baseActivittyMVP!!.onGetYouthBerryBalanceError(msg)
    }

    override fun onGetWalletBalanceResponse(balance: String) {
        baseActivittyMVP!!.onGetWalletBalanceResponse(balance)
    }

    override fun onGetWalletBalanceError(msg: String) {
        baseActivittyMVP!!.onGetWalletBalanceError(msg)
    }

    override fun onForgetPwdResponse(body: String) {
        baseActivittyMVP!!.onForgetPwdResponse(body)
    }

    override fun onForgetPwdError(mobile_msg: String) {
        baseActivittyMVP!!.onForgetPwdError(mobile_msg)
    }

    // The stored bank details return in onGetBankDetails on the fragment view.
    override fun getBankDetails(token: String) {
        doctorAppInteractor.getBankDetails(token, this)
    }

    // The model comes first, then the token; the interactor method is named updateBankDetails and
    // replies with a message in onUpdateBankDetailsSuccess.
    override fun setBankDetails(
        doctorBankAccountDetails: DoctorBankAccountDetails,
        token: String
    ) {
        doctorAppInteractor.updateBankDetails(doctorBankAccountDetails, token, this)
    }

    // The account number and bank code are forwarded so the server can resolve the holder's name;
    // the outcome arrives in onGetAccountHolderData or onAccoutNameResolutionFailed.
    override fun getBankAccountName(token: String, account_number: String, bank_code: String) {
        doctorAppInteractor.getBankAccoutName(token, account_number, bank_code, this)
    }


    override fun onGetBankDetails(details: BankDetailsData) {
        appFragmentsMVP!!.onGetBankDetails(details)
    }

    fun onSetBankDetails(details: BankDetailsData) {
        appFragmentsMVP!!.onSetBankDetails(details)
    }

    override fun onGetAccountHolderData(accountHolderData: AccountHolderData) {
        appFragmentsMVP!!.onGetAccountHolderData(accountHolderData)
    }

    override fun onAccoutNameResolutionFailed(mobileMsg: String) {
        appFragmentsMVP!!.onAccoutNameResolutionFailed(mobileMsg)
    }

    override fun onMdcnFail(mobileMsg: String) {
        appFragmentsMVP!!.onMdcnFail(mobileMsg)
    }

    override fun onMdcnSuccess(mobileMsg: String) {
        appFragmentsMVP!!.onMdcnSuccess(mobileMsg)
    }
}
