/*
 * Turns each doctor-app operation into one asynchronous HTTP request and hands the outcome to a
 * listener the caller supplies. DoctorAppnInteractorImpl holds two Retrofit service proxies, one
 * built from DoctorAppClient and one from LambdaNetworkAppClient, plus a session token read from
 * preferences. Each override picks a service and fills the endpoint's arguments from its
 * parameters, from any small request object it builds, and from either the caller's token or the
 * stored one. It then enqueues the call with a callback class that wraps the listener. No method
 * blocks or returns a result: control comes back to the caller at once, and the response arrives
 * later through that callback. Nothing here chains or orders requests, so any sequencing is up to
 * the caller.
 */
package com.solreren.doc.presenters.interactors

import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.callBacks.OnAddExternalPatientResponse
import com.solreren.doc.callBacks.OnAddPatientForHistoryResponseListner
import com.solreren.doc.callBacks.OnAvailableDatesResponse
import com.solreren.doc.callBacks.OnBankDetailsUpdateResponse
import com.solreren.doc.callBacks.OnBookAppointmentResponseListner
import com.solreren.doc.callBacks.OnBookingHistory
import com.solreren.doc.callBacks.OnConsultationAppointmentDetailsResponseListener
import com.solreren.doc.callBacks.OnConsultationAppointmentListResponseListener
import com.solreren.doc.callBacks.OnCreateEyeCareVisitListener
import com.solreren.doc.callBacks.OnDeletePrescriptiontResponseListner
import com.solreren.doc.callBacks.OnGetAppInfoResponseListener
import com.solreren.doc.callBacks.OnGetBankAccountHolderNameResponse
import com.solreren.doc.callBacks.OnGetBankDetailsResponse
import com.solreren.doc.callBacks.OnGetCenterListResponse
import com.solreren.doc.callBacks.OnGetDashboardData
import com.solreren.doc.callBacks.OnGetDoctorSlotsListener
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
import com.solreren.doc.callBacks.OnLogOutUserListener
import com.solreren.doc.callBacks.OnLoginResponse
import com.solreren.doc.callBacks.OnMdcnUpload
import com.solreren.doc.callBacks.OnOneClickPrescriptionUploadResponse
import com.solreren.doc.callBacks.OnPatientHistoryListResponseListner
import com.solreren.doc.callBacks.OnPatientHistoryResponseListner
import com.solreren.doc.callBacks.OnPatientListForPhoneResponseListner
import com.solreren.doc.callBacks.OnQuizResponse
import com.solreren.doc.callBacks.OnRescheduleAppointmentListener
import com.solreren.doc.callBacks.OnSaveMemberListener
import com.solreren.doc.callBacks.OnSendVideoCallNotificationListener
import com.solreren.doc.callBacks.OnSubmitConsultationAppointmentDetailsListener
import com.solreren.doc.callBacks.OnSubscribeChannel
import com.solreren.doc.callBacks.OnTestBook
import com.solreren.doc.callBacks.OnUnSubscribeChannel
import com.solreren.doc.callBacks.OnUpdateAppointmentStatusResponseListner
import com.solreren.doc.callBacks.OnUpdateConsultationAppointmentResponseListener
import com.solreren.doc.callBacks.OnUpdateProfile
import com.solreren.doc.callBacks.OnUploadImagesForAppointmentResponseListner
import com.solreren.doc.callBacks.OnVisitScheduled
import com.solreren.doc.callBacks.OnZonesResponse
import com.solreren.doc.data.network.DoctorAppAPIService
import com.solreren.doc.data.network.DoctorAppClient
import com.solreren.doc.data.network.LambdaNetworkAppClient
import com.solreren.doc.data.network.LamdaAPIService
import com.solreren.doc.data.network.models.addTest.PostTestData
import com.solreren.doc.data.network.models.bankDetails.DoctorBankAccountDetails
import com.solreren.doc.data.network.models.cassesOfTheWeek.request.AddCaseOfTheDayEditRequest
import com.solreren.doc.data.network.models.checkmobi.CheckMobiNetworkClient
import com.solreren.doc.data.network.models.checkmobi.ModelCheckMobiRequestValidation
import com.solreren.doc.data.network.models.checkmobi.OnValidationRequestResponseListener
import com.solreren.doc.data.network.models.checkmobi.OnVerifyPINResponseListener
import com.solreren.doc.data.network.models.consultation.ConsultationAppointmentDetailsRequest
import com.solreren.doc.data.network.models.consultation.ConsultationAppointmentListRequest
import com.solreren.doc.data.network.models.consultation.RescheduleAppointmentRequest
import com.solreren.doc.data.network.models.consultation.SubmitConsultationAppointmentDetailsRequest
import com.solreren.doc.data.network.models.consultation.UpdateConsultationAppointmentRequest
import com.solreren.doc.data.network.models.docLead.request.PostDocLead
import com.solreren.doc.data.network.models.eyecare.EyeCareData
import com.solreren.doc.data.network.models.freshChat.OnGetFreshChatIDListener
import com.solreren.doc.data.network.models.freshChat.OnUpdateFreshChatListener
import com.solreren.doc.data.network.models.freshChat.UpdateFreshChatIDRequest
import com.solreren.doc.data.network.models.healthPackages.HealthPackageRequest
import com.solreren.doc.data.network.models.login.LoginModel
import com.solreren.doc.data.network.models.login.requestOTPModel.VeirfyOtp
import com.solreren.doc.data.network.models.monthlyEarningsDetails.MonthlyEarningsDetailsRequest
import com.solreren.doc.data.network.models.myFamily.MyFamilyData
import com.solreren.doc.data.network.models.news.AddNewsRequest
import com.solreren.doc.data.network.models.patientHistory.AddPatientForHistoryRequest
import com.solreren.doc.data.network.models.patientHistory.DeletePrescriptionRequest
import com.solreren.doc.data.network.models.patientHistory.ScheduleAppoitmentRequest
import com.solreren.doc.data.network.models.patientHistory.UpdateAppointmentStatusRequest
import com.solreren.doc.data.network.models.patientHistory.UploadImagesForAppoitmentRequest
import com.solreren.doc.data.network.models.postCaseOfTheDay.request.PostCaseOfTheDayModel
import com.solreren.doc.data.network.models.quickteller.transaction.request.TransactionRequest
import com.solreren.doc.data.network.models.referencebooks.ReferenceBookViewCountRequest
import com.solreren.doc.data.network.models.referencebooks.ReportReferenceBookRequest
import com.solreren.doc.data.network.models.schedulevisit.ScheduleVisitModel
import com.solreren.doc.data.network.models.spacare.SubmitSpaBookingRequest
import com.solreren.doc.data.network.models.testReports.CancelPatientTestBookingRequest
import com.solreren.doc.data.network.models.updateFCM.UpdateFCMRequest
import com.solreren.doc.data.network.models.updateMdcn.UpdateMdcnRequest
import com.solreren.doc.data.network.models.updateProfile.UpdateProfileModel
import com.solreren.doc.data.network.models.voip.SendVideoCallNotificationRequest
import com.solreren.doc.ui.activities.login.OnForgetPwd
import com.solreren.doc.ui.activities.login.remoteCalls.OnRequestIOTPResponseListener
import com.solreren.doc.ui.activities.login.remoteCalls.OnVerifyOtpResponseLinstener
import com.solreren.doc.ui.fragments.addExtranalPatient.ExternalPatientModel
import com.solreren.doc.ui.fragments.addPateient.RegisterPatientModel
import com.solreren.doc.ui.fragments.casesOfTheDay.remoteCallBacks.OnAddCaseOfTheDayEditListener
import com.solreren.doc.ui.fragments.casesOfTheDay.remoteCallBacks.OnGetCasesOfTheWeekResponseListener
import com.solreren.doc.ui.fragments.casesOfTheDay.remoteCallBacks.OnGetNextQuizResponseListener
import com.solreren.doc.ui.fragments.docDirectory.docProfile.remoteCalls.OnGetDocProfileResponseListener
import com.solreren.doc.ui.fragments.docDirectory.remoteCalls.OnGetDocDirectoryResponsListener
import com.solreren.doc.ui.fragments.doctorLead.remoteCalls.OnDocLeadResponseListener
import com.solreren.doc.ui.fragments.healthPackages.OnGetHealthPackageListResponseListener
import com.solreren.doc.ui.fragments.healthiesTransfer.remoteCallbacks.OnSearchDocResponseListener
import com.solreren.doc.ui.fragments.myHealthies.remoteCalls.OnGetMyHealthiesResponseListener
import com.solreren.doc.ui.fragments.news.OnAddNewsResponseListener
import com.solreren.doc.ui.fragments.news.OnDeleteNewsResponseListener
import com.solreren.doc.ui.fragments.news.OnNewsFeedResponseListener
import com.solreren.doc.ui.fragments.news.OnNewsListResponseListener
import com.solreren.doc.ui.fragments.obituary.OnObituaryDetailsResponseListener
import com.solreren.doc.ui.fragments.obituary.OnObituaryListResponseListener
import com.solreren.doc.ui.fragments.oncology.callbacks.OnAddLeadResponseListener
import com.solreren.doc.ui.fragments.oncology.callbacks.OnGetCurrencyResponseListener
import com.solreren.doc.ui.fragments.oncology.callbacks.OnGetOncoDashBoardResponseListener
import com.solreren.doc.ui.fragments.oncology.callbacks.OnOncoMedicineDetailsResponseListener
import com.solreren.doc.ui.fragments.oncology.callbacks.OnOncoMedicineSearchResponseListener
import com.solreren.doc.ui.fragments.oncology.callbacks.OnOncoMedicineTypeResponseListener
import com.solreren.doc.ui.fragments.oncology.models.OncoAddLeadRequest
import com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.remoteCallbacks.OnTransactionResponseListener
import com.solreren.doc.ui.fragments.postCaseOfTheDay.selectAuthor.remoteCalls.OnPostCaseResponseListener
import com.solreren.doc.ui.fragments.referencebooks.OnGetReferenceBooksResponseListener
import com.solreren.doc.ui.fragments.referencebooks.ReferenceBookUploadData
import com.solreren.doc.ui.fragments.referencebooks.adapter.OnReportReferencebookListener
import com.solreren.doc.ui.fragments.referencebooks.adapter.OnUploadReferenceBookListener
import com.solreren.doc.ui.fragments.referencebooks.referenceBookViewedBy.OnGetReferenceBooksViewedByResponseListener
import com.solreren.doc.ui.fragments.secondOpinion.OnGetSecondOpinonResponseListener
import com.solreren.doc.ui.fragments.spacare.bookspa.OnSpaBookingResponseListener
import com.solreren.doc.ui.fragments.spacare.categories.OnGetSpaCategoriesResponseListener
import com.solreren.doc.ui.fragments.spacare.spalist.OnGetSpaListResponseListener
import com.solreren.doc.ui.fragments.testReports.OnCancelPatientTestBookingResponseListener

/**
 * Implements DoctorAppInteractor as a thin dispatcher: no method here inspects a response, retries
 * or caches. The methods differ only in which service and endpoint they call, how they order the
 * arguments, and which token they pass. A method with its own token parameter shadows the stored
 * field and sends the caller's value. A method without one sends the field read at construction.
 * So a token saved to preferences after this object is made reaches only the first kind.
 */
class DoctorAppnInteractorImpl : DoctorAppInteractor {
    /**
     * The main service proxy. Only referrals, berry balance, patient registration, the overall
     * weekly list, booking and test history, and the one-click prescription upload go through it.
     * Most other operations use the lambda service.
     */
    private val apiService: DoctorAppAPIService =
        DoctorAppClient.client.create(DoctorAppAPIService::class.java)
    /**
     * Built eagerly with a non-null assertion, so constructing the interactor throws
     * NullPointerException if LambdaNetworkAppClient.clientretrofitLamda has not been set up yet.
     * Most operations in this class depend on this proxy.
     */
    private val apiServiceLamda: LamdaAPIService =
        LambdaNetworkAppClient.clientretrofitLamda!!.create(LamdaAPIService::class.java)

    // Stored session token, read once when the interactor is created; empty if none is saved
    private var token: String = if (Pref.getString("TOKEN", null) != null) Pref.getString(
        "TOKEN", ""
    ) else ""

    /**
     * Sends the stored token, not a caller-supplied one, together with the request body. The
     * outcome goes to UpdateFreshChatIdCallback, which wraps the listener.
     */
    override fun updateFreshChatID(
        request: UpdateFreshChatIDRequest,
        listener: OnUpdateFreshChatListener,
    ) {
        apiServiceLamda.updateFreshChatID(token, request)
            .enqueue(UpdateFreshChatIdCallback(listener))
    }

    /**
     * Fetches the chat ID for the stored-token session. No other input is sent.
     */
    override fun getFreshChatID(listener: OnGetFreshChatIDListener) {
        apiServiceLamda.getFreshChatID(token)
            .enqueue(GetFreshChatIdCallback(listener))
    }

    /**
     * Sends only the login model, without any token. The response is handled in LoginCallback, and
     * this method does not update the stored token field.
     */
    override fun login(loginModel: LoginModel, onLoginResponse: OnLoginResponse) {
        apiServiceLamda.login(loginModel).enqueue(LoginCallback(onLoginResponse))
    }

    /**
     * The token parameter shadows the stored field, so the request carries the caller's token.
     */
    override fun getMyFamily(token: String, getMyFamilyResponse: OnGetMyFamilyResponse) {
        apiServiceLamda.getMyFamily(token).enqueue(GetMyFamilyCallback(getMyFamilyResponse))
    }

    /**
     * Uses the main service rather than the lambda one, and the endpoint it calls is named
     * getReferrals.
     */
    override fun getMyReferrals(token: String, getMyReferralsResponse: OnGetMyReferralsResponse) {
        apiService.getReferrals(token).enqueue(GetMyReferralsCallback(getMyReferralsResponse))
    }

    /**
     * Fetches the dashboard on the lambda service with the caller's token.
     */
    override fun getDashBoard(token: String, getDashboardData: OnGetDashboardData) {
        apiServiceLamda.getDashBoard(token).enqueue(DashBoardCallback(getDashboardData))
    }

    /**
     * Goes to the main service rather than the lambda one, with the caller's token as its only
     * argument.
     */
    override fun getYouthBerryBalance(token: String, youthBErryBalance: OnGetYouthBErryBalance) {
        apiService.getYouthBerryBalance(token).enqueue(YouthBerryBalanceCallback(youthBErryBalance))
    }

    /**
     * Uses the caller's token on the lambda service. Compare getUpdatedWallet, which calls a
     * separate endpoint and reports through its own callback type.
     */
    override fun getWalletBalance(token: String, getWalletBalance: OnGetWalletBalance) {
        apiServiceLamda.getWalletBalance(token).enqueue(WalletBalanceCallback(getWalletBalance))
    }

    /**
     * Fetches support details for the caller's token.
     */
    override fun getSupport(token: String, getSupport: OnGetSupport) {
        apiServiceLamda.getSupport(token).enqueue(SupportCallback(getSupport))
    }

    /**
     * Adds a family member: the MyFamilyData body goes with the caller's token to addMember, and
     * the outcome reaches onSaveMemberListener.
     */
    override fun addMember(
        token: String,
        addPatientModel: MyFamilyData,
        onSaveMemberListener: OnSaveMemberListener,
    ) {
        apiServiceLamda.addMember(token, addPatientModel)
            .enqueue(AddMemberCallback(onSaveMemberListener))
    }

    /**
     * Shares the OnSaveMemberListener type with addMember. However, it posts a
     * RegisterPatientModel to the main service's addRegisterPatient endpoint and reports through a
     * different callback class.
     */
    override fun registerPatientModel(token: String,
                             registerPatientModel: RegisterPatientModel,
                             onSaveMemberListener: OnSaveMemberListener,
    ) {
        apiService.addRegisterPatient(token, registerPatientModel)
            .enqueue(RegisterPatientModelCallback(onSaveMemberListener))
    }

    /**
     * The lambda endpoint takes only the token. Contrast getOverAllWeekFragment, which pages
     * through the main service.
     */
    override fun getWeeklyTransaction(token: String, getWeeklyTransaction: OnGetWeeklyTransaction) {
        apiServiceLamda.getWeeklyTransaction(token)
            .enqueue(WeeklyTransactionCallback(getWeeklyTransaction))
    }

    /**
     * OFFSET and LIMIT are forwarded unchanged as strings. OFFSET is also handed to the callback,
     * so the callback receives the offset of the page it is answering alongside the listener; for
     * example, "0" for the first page.
     */
    override fun getOverAllWeekFragment(
        token: String,
        OFFSET: String,
        LIMIT: String,
        getWeeklyTransaction: OnGetWeeklyTransaction,
    ) {
        apiService.getOverAllWeekFragment(token, OFFSET, LIMIT)
            .enqueue(OverAllWeekFragmentCallback(getWeeklyTransaction,OFFSET))
    }

    /**
     * The parameters put the model first, but the endpoint takes the token first and the model
     * second.
     */
    override fun updateProfile(
        updateProfileModel: UpdateProfileModel,
        token: String,
        updateProfile: OnUpdateProfile,
    ) {
        apiServiceLamda.updateProfile(token, updateProfileModel)
            .enqueue(UpdateProfileCallback(updateProfile))
    }

    /**
     * Fetches the zones list for the caller's token.
     */
    override fun getZones(
        token: String,
        onZonesResponse: OnZonesResponse,
    ) {
        apiServiceLamda.getZones(token).enqueue(ZonesCallback(onZonesResponse))
    }

    /**
     * Has no token parameter, so it sends the token loaded at construction. If none was saved at
     * that time, the empty fallback is sent.
     */
    override fun getProfile(onGetProfile: OnGetProfile) {
        apiServiceLamda.getProfile(token).enqueue(ProfileCallback(onGetProfile))
    }

    /**
     * Sends only the mobile number, without any token.
     */
    override fun forgetPwd(mob: String, forgetPwd: OnForgetPwd) {
        apiServiceLamda.forgetPwd(mob).enqueue(ForgetPwdCallback(forgetPwd))
    }

    /**
     * The arguments go to getTests in the order they are declared after the token: gender, center
     * ID, then center type.
     */
    override fun getTestList(
        token: String,
        gender: String,
        centerID: String,
        centertype: String,
        onGetTestList: OnGetTestList,
    ) {
        apiServiceLamda.getTests(token, gender, centerID, centertype)
            .enqueue(TestListCallback(onGetTestList))
    }

    /**
     * Sends the PostTestData body with the caller's token, and the booking outcome reaches
     * onTestBook.
     */
    override fun bookTest(token: String, postTestData: PostTestData, onTestBook: OnTestBook) {
        apiServiceLamda.bookTest(token, postTestData).enqueue(BookTestCallback(onTestBook))
    }

    /**
     * Calls a separate endpoint from getWalletBalance and uses its own callback. Both are keyed by
     * the caller's token.
     */
    override fun getUpdatedWallet(token: String, getUpdatedWalletBalance: OnGetUpdatedWalletBalance) {
        apiServiceLamda.getUpdatedWallet(token)
            .enqueue(UpdatedWalletCallback(getUpdatedWalletBalance))
    }

    /**
     * Uses the main service to fetch the booking list for the caller's token.
     */
    override fun getBookingHistory(token: String, bookingHistory: OnBookingHistory) {
        apiService.getBookingHistory(token).enqueue(BookingHistoryCallback(bookingHistory))
    }

    /**
     * Uses the main service. bookingID is sent after the token to select which booking's history
     * comes back.
     */
    override fun getTestHistory(token: String, bookingID: String, getHistoryDetails: OnGetHistoryDetails) {
        apiService.getTestHistory(token, bookingID)
            .enqueue(TestHistoryCallback(getHistoryDetails))
    }

    /**
     * The ExternalPatientModel arrives under the name postTestData and is the request body for
     * addExternalPatient.
     */
    override fun addExrernalPatient(
        token: String,
        postTestData: ExternalPatientModel,
        onAddExternalPatientResponse: OnAddExternalPatientResponse,
    ) {
        apiServiceLamda.addExternalPatient(token, postTestData)
            .enqueue(AddExternalPatientCallback(onAddExternalPatientResponse))
    }

    /**
     * Fetches the relations list with the caller's token.
     */
    override fun getRelationsList(
        token: String,
        getRelationsListResponse: OnGetRelationsListResponse,
    ) {
        apiServiceLamda.getRelationsList(token).enqueue(GetRelationsListCallback(getRelationsListResponse))
    }

    /**
     * Has no token parameter, so it sends the stored token.
     */
    override fun getSpecialities(getSpecialityList: OnGetSpecialityList) {
        apiServiceLamda.getSpecialities(token).enqueue(SpecialitiesCallback(getSpecialityList))
    }

    /**
     * Calls getEligibilityDetails but reports to a membership-details listener through
     * GetEligibilityDetailsCallback.
     */
    override fun getEligibilityDetails(
        token: String,
        onGetMembershipDetailsResponse: OnGetMembershipDetailsResponse,
    ) {
        apiServiceLamda.getEligibilityDetails(token).enqueue(GetEligibilityDetailsCallback(
            onGetMembershipDetailsResponse))
    }

    /**
     * The arguments are reordered for the endpoint: limit, offset, searchTxt and then token. The
     * token therefore goes last even though it is third in this signature. If the two sides drift
     * apart while editing, the search text would be sent in the token's position.
     */
    override fun getReports(
        limit: String,
        offset: String,
        token: String,
        searchTxt: String,
        onGetReportsResponse: OnGetReportsResponse
    ) {
        apiServiceLamda.getReports(limit,offset,searchTxt,token).enqueue(GetReportsCallback(
            onGetReportsResponse))
    }

    /**
     * Fetches report details for one booking, with the caller's token first and bookingID second.
     */
    override fun getTestReportsDetails(token: String,
                              bookingID: String,
                              getPatientReportsDetailsResponse: OnGetPatientReportsDetailsResponse
    ) {
        apiServiceLamda.getTestReportsDetails(token, bookingID).enqueue(TestReportsDetailsCallback(
            getPatientReportsDetailsResponse))
    }

    /**
     * Fetches month-wise data on the lambda service with the caller's token, and reports through
     * GetMonthWiseDataCallback.
     */
    override fun getMonthWiseData(
        token: String,
        offset: String,
        limit: String,
        getMonthWiseData: OnGetMonthWiseData
    ) {
        apiServiceLamda.getMonthWiseData(token).enqueue(GetMonthWiseDataCallback(getMonthWiseData))
    }

    /**
     * Unpacks the request into month, year, offset and limit, and sends them after the token in
     * that order. The request object itself is not sent as a body.
     */
    override fun getMonthlyEarningsDetails(
        token: String,
        request: MonthlyEarningsDetailsRequest,
        onGetMonthlyEarningsDetailsResponse: OnGetMonthlyEarningsDetailsResponse,
    ) {
        apiServiceLamda.getMonthlyEarningsDetails(token, request.month, request.year, request.offset, request.limit).enqueue(GetMonthlyEarningsDetailsCallback(
            onGetMonthlyEarningsDetailsResponse))
    }

    /**
     * Fetches bank details for the caller's token.
     */
    override fun getBankDetails(token: String, onGetBankDetailsResponse: OnGetBankDetailsResponse) {
        apiServiceLamda.getBankDetails(token).enqueue(GetBankDetailsCallback(
            onGetBankDetailsResponse))
    }

    /**
     * Sends account_number and then bank_code after the caller's token to getBankAccountName.
     */
    override fun getBankAccoutName(
        token: String,
        account_number: String,
        bank_code: String,
        onGetBankAccountHolderNameResponse: OnGetBankAccountHolderNameResponse,
    ) {
        apiServiceLamda.getBankAccountName(token, account_number,bank_code).enqueue(GetBankAccountNameCallback(
            onGetBankAccountHolderNameResponse))
    }

    /**
     * The five quiz methods share the OnQuizResponse listener type, but each wraps it in its own
     * callback class. The callback class is what separates list, submission, detail, review and
     * leaderboard results.
     */
    override fun getQuizList(token: String, onQuizResponse: OnQuizResponse) {
        apiServiceLamda.getQuizList(token).enqueue(GetQuizListCallback(onQuizResponse))
    }

    /**
     * questionid and answer go as separate string arguments after the caller's token.
     */
    override fun submitQuiz(token: String, questionid: String, answer: String, onQuizResponse: OnQuizResponse) {
        apiServiceLamda.submitQuiz(token, questionid, answer).enqueue(SubmitQuizCallback(onQuizResponse))
    }

    /**
     * The endpoint behind this method is named getQuizData, and quizid selects the quiz.
     */
    override fun getQuizDetail(token: String, quizid: String, onQuizResponse: OnQuizResponse) {
        apiServiceLamda.getQuizData(token, quizid).enqueue(QuizDetailCallback(onQuizResponse))
    }

    /**
     * Fetches the review of one quiz, selected by quizid, with the caller's token.
     */
    override fun getQuizReview(token: String, quizid: String, onQuizResponse: OnQuizResponse) {
        apiServiceLamda.getQuizReview(token, quizid).enqueue(GetQuizReviewCallback(onQuizResponse))
    }

    /**
     * Fetches the leaderboard of one quiz, selected by quizid, with the caller's token.
     */
    override fun getQuizLeaderBoard(
        token: String,
        quizid: String,
        onQuizResponse: OnQuizResponse,
    ) {
        apiServiceLamda.getQuizLeaderBoard(token, quizid).enqueue(QuizLeaderBoardCallback(onQuizResponse))
    }

    /**
     * Unlike most calls here, the body comes before the token in the endpoint's argument list.
     */
    override fun updateBankDetails(
        bankDetails: DoctorBankAccountDetails,
        token: String,
        bankDetailsUpdateResponse: OnBankDetailsUpdateResponse,
    ) {
        apiServiceLamda.updateBankDetails(bankDetails,token).enqueue(UpdateBankDetailsCallback(
            bankDetailsUpdateResponse))
    }

    /**
     * Fetches healthies for the caller's token.
     */
    override fun getHealthies(token: String, getHealthiesResponse: OnGetHealthiesResponse) {
        apiServiceLamda.getHealthies(token).enqueue(GetHealthiesCallback(getHealthiesResponse))
    }

    /**
     * Despite the method name, this calls the getMyClubHealthies endpoint. It is
     * getBalanceHealthies that calls getMyHealthies.
     */
    override fun getMyHealthies(token: String, getMyHealthiesResponse: OnGetMyHealthiesResponse) {
        apiServiceLamda.getMyClubHealthies(token).enqueue(GetMyHealthiesCallback(getMyHealthiesResponse))
    }

    /**
     * isFamily and type are passed as strings, in that order, after the caller's token.
     */
    override fun getCenterLists(
        token: String,
        isFamily: String,
        type: String,
        onGetCenterListResponse: OnGetCenterListResponse,
    ) {
        apiServiceLamda.getCenterLists(token,isFamily,type).enqueue(CenterListsCallback(
            onGetCenterListResponse))
    }

    /**
     * The endpoint takes the FCM request first and the caller's token second.
     */
    override fun updateFcm(
        request: UpdateFCMRequest,
        token: String,
        updateFcmResponse: OnGetUpdateFcmResponse,
    ) {
        apiServiceLamda.updateFcm(request,token).enqueue(UpdateFcmCallback(updateFcmResponse))
    }

    /**
     * Fetches the notification count for the caller's token.
     */
    override fun getNotificationCount(
        token: String,
        countResponseListener: OnGetNotificationCountResponseListener,
    ) {
        apiServiceLamda.getNotificationCount(token).enqueue(GetNotificationCountCallback(
            countResponseListener))
    }

    /**
     * Sends the mobile number first and then the stored token, since there is no token parameter.
     */
    override fun searchDoc(
        mobile: String,
        onSearchDocResponseListener: OnSearchDocResponseListener,
    ) {
        apiServiceLamda.searchDoc(mobile,token).enqueue(SearchDocCallback(onSearchDocResponseListener))
    }

    /**
     * Calls the getMyHealthies endpoint with the stored token.
     */
    override fun getBalanceHealthies(onGetMyHealthiesResponseListener: OnGetMyHealthiesResponseListener) {
        apiServiceLamda.getMyHealthies(token).enqueue(GetBalanceHealthiesCallback(
            onGetMyHealthiesResponseListener))
    }

    /**
     * Posts the TransactionRequest with the stored token through postTransaction. The transfer
     * outcome reaches the transaction listener.
     */
    override fun transferHeallthies(
        transactionRequest: TransactionRequest,
        transactionResponseListener: OnTransactionResponseListener,
    ) {
        apiServiceLamda.postTransaction(transactionRequest,token).enqueue(TransferHeallthiesCallback(
            transactionResponseListener))
    }

    /**
     * Sends the stored token first, then limit and page unchanged from the caller.
     */
    override fun getCasesofTheWeek(
        limit: String,
        page: String,
        onGetCasesOfTheWeekResponseListener: OnGetCasesOfTheWeekResponseListener,
    ) {
        apiServiceLamda.getCasesofTheWeek(token,limit,page).enqueue(CasesOfTheWeekCallback(
            onGetCasesOfTheWeekResponseListener))
    }

    /**
     * Fetches the obituary list for the stored token.
     */
    override fun getObituaryList(obituaryListResponseListener: OnObituaryListResponseListener) {
        apiServiceLamda.getObituaryList(token).enqueue(GetObituaryListCallback(
            obituaryListResponseListener))
    }

    /**
     * Sends the stored token, then the obituary id.
     */
    override fun getObituaryDetails(
        id: String,
        onObituaryDetailsResponseListener: OnObituaryDetailsResponseListener,
    ) {
        apiServiceLamda.getObituaryDetails(token,id).enqueue(GetObituaryDetailsCallback(
            onObituaryDetailsResponseListener))
    }

    /**
     * Sends the request body first and the stored token second.
     */
    override fun addCaseOfTheDayEdit(
        request: AddCaseOfTheDayEditRequest,
        onAddCaseOfTheDayEditListener: OnAddCaseOfTheDayEditListener,
    ) {
        apiServiceLamda.addCaseOfTheDayEdit(request,token).enqueue(AddCaseOfTheDayEditCallback(
            onAddCaseOfTheDayEditListener))
    }

    /**
     * Fetches the next quiz for the stored token.
     */
    override fun getNextQuiz(getNextQuizResponseListener: OnGetNextQuizResponseListener) {
        apiServiceLamda.getNextQuiz(token).enqueue(GetNextQuizCallback(
            getNextQuizResponseListener))
    }

    /**
     * Sends the stored token first, then the case model as the body.
     */
    override fun postCase(
        caseOfTheDayModel: PostCaseOfTheDayModel,
        onPostCaseResponseListener: OnPostCaseResponseListener,
    ) {
        apiServiceLamda.postCase(token,caseOfTheDayModel).enqueue(PostCaseCallback(
            onPostCaseResponseListener))
    }

    /**
     * Uses the main service, unlike most. imagepath goes first and the caller's token second to
     * updateOneClickPrescription.
     */
    override fun uploadOneClickPrescription(
        imagepath: String,
        token: String,
        onOneClickPrescriptionUploadResponse: OnOneClickPrescriptionUploadResponse
    ) {
        apiService.updateOneClickPrescription(imagepath,token).enqueue(UploadOneClickPrescriptionCallback(onOneClickPrescriptionUploadResponse))
    }

    /**
     * Sends the stored token, then the lead body.
     */
    override fun postDocLead(
        docLead: PostDocLead,
        onDocLeadResponseListener: OnDocLeadResponseListener,
    ) {
        apiServiceLamda.postDocLead(token,docLead).enqueue(PostDocLeadCallback(
            onDocLeadResponseListener))
    }

    /**
     * Sends no token: the mobile number and otp_type are the only inputs, in that order.
     */
    override fun requestOTP(
        mobile: String,
        otp_type: String,
        onRequestIOTPResponseListener: OnRequestIOTPResponseListener,
    ) {
        apiServiceLamda.requestOTP(mobile,otp_type).enqueue(RequestOtpCallback(onRequestIOTPResponseListener))
    }

    /**
     * Sends only the VeirfyOtp model, without any token. As with login, the stored token field is
     * not updated here.
     */
    override fun verifyOtp(
        otp: VeirfyOtp,
        onVerifyOtpResponseLinstener: OnVerifyOtpResponseLinstener,
    ) {
        apiServiceLamda.verifyOtp(otp).enqueue(VerifyOtpCallback(onVerifyOtpResponseLinstener))
    }

    /**
     * Builds the validation body from number, type and platform. It then creates a fresh
     * DoctorAppAPIService proxy from CheckMobiNetworkClient's client on every call, so this
     * request uses that client's configuration rather than either field's service. No token is
     * attached.
     */
    override fun checkMobiRequestForCall(
        number: String,
        type: String,
        platform: String,
        onValidationRequestResponseListener: OnValidationRequestResponseListener,
    ) {
        val validation = ModelCheckMobiRequestValidation(number, type, platform)
        val checkmobiClient = CheckMobiNetworkClient.getClient().create(DoctorAppAPIService::class.java)
        checkmobiClient.validationRequest(validation).enqueue(CheckMobiRequestCallback(onValidationRequestResponseListener))
    }

    /**
     * Builds the same kind of per-call proxy as checkMobiRequestForCall. It sends only id, again
     * without a session token.
     */
    override fun verifyCLI(
        id: String,
        onVerifyPINResponseListener: OnVerifyPINResponseListener,
    ) {
        CheckMobiNetworkClient.getClient().create(DoctorAppAPIService::class.java)
            .verifyCLI(id).enqueue(VerifyCLICallback(onVerifyPINResponseListener))
    }

    /**
     * Fetches app info for the caller's token.
     */
    override fun getAppInfo(
        token: String,
        onGetAppInfoResponseListener: OnGetAppInfoResponseListener,
    ) {
        apiServiceLamda.getAppInfo(token).enqueue(GetAppInfoCallback(onGetAppInfoResponseListener))
    }

    /**
     * Sends channel_id after the caller's token. unSubscribeToChannel mirrors this with its own
     * endpoint and callback.
     */
    override fun subscribeToChannel(
        token: String,
        channel_id: String,
        onSubscribeChannel: OnSubscribeChannel,
    ) {
        apiServiceLamda.subscribeToChannel(token,channel_id).enqueue(SubscribeToChannelCallback(
            onSubscribeChannel))
    }

    override fun unSubscribeToChannel(
        token: String,
        channel_id: String,
        onUnSubscribeChannel: OnUnSubscribeChannel,
    ) {
        apiServiceLamda.unSubscribeToChannel(token,channel_id).enqueue(UnSubscribeToChannelCallback(
            onUnSubscribeChannel))
    }

    /**
     * Fetches available dates for zoneid, with the caller's token first.
     */
    override fun getAvailableDates(
        token: String,
        zoneid: String,
        onAvailableDatesResponse: OnAvailableDatesResponse,
    ) {
        apiServiceLamda.getAvailableDates(token,zoneid).enqueue(GetAvailableDatesCallback(
            onAvailableDatesResponse))
    }

    /**
     * The model comes first in the signature, but the endpoint takes the token first.
     */
    override fun scheduleVisit(
        scheduleVisitModel: ScheduleVisitModel,
        token: String,
        onVisitScheduled: OnVisitScheduled,
    ) {
        apiServiceLamda.scheduleVisit(token,scheduleVisitModel).enqueue(ScheduleVisitCallback(
            onVisitScheduled))
    }

    /**
     * Wraps the certificate URL in an UpdateMdcnRequest, so the body carries only that URL string.
     */
    override fun updateMdcnCertificate(
        token: String,
        url: String,
        onMdcnUpload: OnMdcnUpload,
    ) {
        val request = UpdateMdcnRequest(url)
        apiServiceLamda.updateMDCN(token,request).enqueue(UpdateMdcnCertificateCallback(
            onMdcnUpload))
    }

    /**
     * Sends the stored token, then limit and page.
     */
    override fun getSecondOpinionList(
        limit: String,
        page: String,
        onGetSecondOpinonResponseListener: OnGetSecondOpinonResponseListener,
    ) {
        apiServiceLamda.getSecondOpinion(token,limit,page).enqueue(GetSecondOpinionListCallback(
            onGetSecondOpinonResponseListener))
    }

    /**
     * Sends the stored token, then query, limit and page, in that order.
     */
    override fun getDirectory(
        query: String,
        limit: String,
        page: String,
        onGetDocDirectoryResponsListener: OnGetDocDirectoryResponsListener,
    ) {
        apiServiceLamda.getDirectory(token,query,limit,page).enqueue(DirectoryCallback(
            onGetDocDirectoryResponsListener))
    }

    /**
     * Sends the stored token and docID.
     */
    override fun getDocProfile(
        docID: String,
        onGetDocProfileResponseListener: OnGetDocProfileResponseListener,
    ) {
        apiServiceLamda.getDocProfile(token,docID).enqueue(DocProfileCallback(
            onGetDocProfileResponseListener))
    }

    /**
     * Sends the stored token, then limit and page.
     */
    override fun getReferenceBooksList(
        limit: String,
        page: String,
        onGetReferenceBookResponseListener: OnGetReferenceBooksResponseListener,
    ) {
        apiServiceLamda.getReferenceBooks(token,limit,page).enqueue(GetReferenceBooksListCallback(
            onGetReferenceBookResponseListener))
    }

    /**
     * Sends the stored token and reference_book_id.
     */
    override fun getReferenceBooksViewedByList(
        reference_book_id: String,
        onGetReferenceBooksViewedByResponseListener: OnGetReferenceBooksViewedByResponseListener,
    ) {
        apiServiceLamda.getReferenceBooksViewedBY(token,reference_book_id).enqueue(GetReferenceBooksViewedByListCallback(
            onGetReferenceBooksViewedByResponseListener))
    }

    /**
     * Builds a ReportReferenceBookRequest from the three strings in signature order and posts it
     * with the stored token.
     */
    override fun postDoctorReportReferenceBook(
        report_status: String,
        user_id: String,
        reference_book_id: String,
        onReportReferencebookListener: OnReportReferencebookListener,
    ) {
        val request= ReportReferenceBookRequest(report_status, user_id, reference_book_id)
        apiServiceLamda.postDoctorReportReferenceBook(token,request).enqueue(PostDoctorReportReferenceBookCallback(
            onReportReferencebookListener))
    }

    /**
     * Posts the upload data as the body, with the stored token first.
     */
    override fun postUploadReferenceBook(
        referenceBookUploadData: ReferenceBookUploadData,
        onUploadReferencebookListener: OnUploadReferenceBookListener,
    ) {
        apiServiceLamda.postUploadReferenceBook(token,referenceBookUploadData).enqueue(PostUploadReferenceBookCallback(
            onUploadReferencebookListener))
    }

    /**
     * Takes no listener: the callback is built from the request itself, so this method gives the
     * caller no way to be told the outcome.
     */
    override fun postViewedByReferenceBookID(request: ReferenceBookViewCountRequest) {
        apiServiceLamda.postViewedByReferenceBookID(token,request).enqueue(PostViewedByReferenceBookIdCallback(
            request))
    }

    /**
     * Sends the stored token and category_id to getSpacareCategores.
     */
    override fun getSpaCategories(
        limit: String,
        page: String,
        category_id: String,
        onGetSpaCategoriesResponseListener: OnGetSpaCategoriesResponseListener
    ) {
        apiServiceLamda.getSpacareCategores(token,category_id).enqueue(SpaCategoriesCallback(
            onGetSpaCategoriesResponseListener))
    }

    /**
     * Fetches the products of one category through getSpacareProducts, with the stored token and
     * category_id.
     */
    override fun getSpaList(
        limit: String,
        page: String,
        category_id: String,
        onGetSpaListResponseListener: OnGetSpaListResponseListener,
    ) {
        apiServiceLamda.getSpacareProducts(token,category_id).enqueue(SpaListCallback(
            onGetSpaListResponseListener))
    }

    /**
     * Creates an empty SubmitSpaBookingRequest and sets product_id on it before sending it with
     * the stored token.
     */
    override fun submitSpaBooking(
        product_id: String,
        onSpaBookingResponseListener: OnSpaBookingResponseListener,
    ) {
        val request = SubmitSpaBookingRequest()
        request.product_id = product_id
        apiServiceLamda.submitSpaBooking(token,request).enqueue(SubmitSpaBookingCallback(
            onSpaBookingResponseListener))
    }

    override fun cancelPatientTestBooking(
        booking_id: String,
        onCancelPatientTestBookingResponseListener: OnCancelPatientTestBookingResponseListener,
    ) {

        // The booking_id argument is stored in the request's visit_id field. For example, booking
        // "B12" is sent as visit_id "B12".
        val request = CancelPatientTestBookingRequest()
        request.visit_id = booking_id

        apiServiceLamda.cancelTestBooking(token,request).enqueue(CancelPatientTestBookingCallback(
            onCancelPatientTestBookingResponseListener))
    }

    /**
     * Unpacks type, center_id and gender from the request, in that order, after the stored token.
     */
    override fun getHealthPackageList(
        request: HealthPackageRequest,
        listener: OnGetHealthPackageListResponseListener,
    ) {
        apiServiceLamda.getHealthPackageList(token,request.type, request.center_id, request.gender).enqueue(GetHealthPackageListCallback(
            listener))
    }

    /**
     * The token goes last here: limit, page, selected_date, search, then the stored token.
     */
    override fun getPatientHistoryList(limit: String,
                                       page: String,
                                       selected_date: String,
                                       search: String,
                                       listener: OnPatientHistoryListResponseListner,
    ) {
        apiServiceLamda.getPatientHistoryList(limit,page,selected_date,search,token).enqueue(PatientHistoryListCallback(
            listener))
    }

    /**
     * page comes before limit in both the signature and the endpoint call, the reverse of
     * getPatientHistoryList. patient_id follows them, and the stored token is last.
     */
    override fun getPatientHistory(page: String,
                                   limit: String,
                                   patient_id: String,
                                   listener: OnPatientHistoryResponseListner,
    ) {
        apiServiceLamda.getPatientHistory(page,limit,patient_id,token).enqueue(PatientHistoryCallback(
            listener))
    }

    /**
     * Sends the mobile number first and the stored token last.
     */
    override fun getPatientListForPhone(
        mobile: String,
        listner: OnPatientListForPhoneResponseListner,
    ) {
        apiServiceLamda.getPatientListForPhone(mobile,token).enqueue(PatientListForPhoneCallback(
            listner))
    }

    /**
     * Sends the stored token, then the request body.
     */
    override fun addPatientForHistory(
        addPatientForHistoryRequest: AddPatientForHistoryRequest,
        listner: OnAddPatientForHistoryResponseListner,
    ) {
        apiServiceLamda.addPatientForHistory(token,addPatientForHistoryRequest).enqueue(AddPatientForHistoryCallback(
            listner))
    }

    /**
     * Sends the stored token, then the appointment request.
     */
    override fun bookAppointment(scheduleAppoitmentRequest: ScheduleAppoitmentRequest,
                                 listner: OnBookAppointmentResponseListner,
    ) {
        apiServiceLamda.bookAppointment(token,scheduleAppoitmentRequest).enqueue(BookAppointmentCallback(
            listner))
    }

    /**
     * Sends the stored token, then the image upload request.
     */
    override fun uploadImagesForAppointment(
        uploadImagesForAppoitmentRequest: UploadImagesForAppoitmentRequest,
        listner: OnUploadImagesForAppointmentResponseListner,
    ) {
        apiServiceLamda.uploadImagesForAppointment(token,uploadImagesForAppoitmentRequest).enqueue(UploadImagesForAppointmentCallback(
            listner))
    }

    /**
     * Only image_id from the request is sent, after the stored token.
     */
    override fun deletePrescription(deletePrescriptionRequest: DeletePrescriptionRequest,
                               listner: OnDeletePrescriptiontResponseListner,
    ) {
        apiServiceLamda.deletePrescription(token,deletePrescriptionRequest.image_id).enqueue(DeletePrescriptionCallback(
            listner))
    }

    /**
     * Sends the stored token, then the status body.
     */
    override fun updateAppointmentStatus(
        updateAppointmentStatusRequest: UpdateAppointmentStatusRequest,
        listner: OnUpdateAppointmentStatusResponseListner,
    ) {
        apiServiceLamda.updateAppointmentStatus(token,updateAppointmentStatusRequest).enqueue(UpdateAppointmentStatusCallback(
            listner))
    }

    /**
     * Uses the caller's token, not the stored one. Nothing in this class clears the stored field
     * after logout, so methods that rely on it keep sending the value read at construction.
     */
    override fun logOutUser(token: String, listener: OnLogOutUserListener) {
        apiServiceLamda.logOutUser(token).enqueue(LogOutUserCallback(listener))
    }

    /**
     * Unpacks limit, page, search and status from the request and appends the stored token last.
     */
    override fun getConsultationAppointmentList(
        request: ConsultationAppointmentListRequest,
        listener: OnConsultationAppointmentListResponseListener,
    ) {
        apiServiceLamda.getConsultationAppointmentList(request.limit,request.page,request.search,request.status,token).enqueue(ConsultationAppointmentListCallback(
            listener))
    }

    /**
     * Sends the body first and the stored token second.
     */
    override fun updateConsultationAppointment(
        request: UpdateConsultationAppointmentRequest,
        listener: OnUpdateConsultationAppointmentResponseListener,
    ) {
        apiServiceLamda.updateConsultationAppointment(request,token).enqueue(UpdateConsultationAppointmentCallback(
            listener))
    }

    /**
     * Sends only appointment_id from the request, then the stored token.
     */
    override fun getConsultationAppointmentDetails(
        request: ConsultationAppointmentDetailsRequest,
        listener: OnConsultationAppointmentDetailsResponseListener,
    ) {
        apiServiceLamda.getConsultationAppointmentDetails(request.appointment_id,token).enqueue(ConsultationAppointmentDetailsCallback(
            listener))
    }

    /**
     * Sends the body first and the stored token second.
     */
    override fun submitConsultationAppointmentDetails(
        request: SubmitConsultationAppointmentDetailsRequest,
        listener: OnSubmitConsultationAppointmentDetailsListener,
    ) {
        apiServiceLamda.submitConsultationAppointmentDetails(request,token).enqueue(SubmitConsultationAppointmentDetailsCallback(
            listener))
    }

    /**
     * Calls the sendTwilioVideoNotification endpoint, with the body first and the stored token
     * second.
     */
    override fun sendVideoCallNotification(
        request: SendVideoCallNotificationRequest,
        listener: OnSendVideoCallNotificationListener,
    ) {
        apiServiceLamda.sendTwilioVideoNotification(request,token).enqueue(SendVideoCallNotificationCallback(
            listener))
    }

    /**
     * Fetches slots using only the stored token.
     */
    override fun getDoctorSlots(listener: OnGetDoctorSlotsListener) {
        apiServiceLamda.getDoctorSlots(token).enqueue(GetDoctorSlotsCallback(
            listener))
    }

    /**
     * Sends the reschedule body, then the stored token.
     */
    override fun rescheduleAppointment(
        request: RescheduleAppointmentRequest,
        listener: OnRescheduleAppointmentListener,
    ) {
        apiServiceLamda.rescheduleAppointment(request,token).enqueue(RescheduleAppointmentCallback(
            listener))
    }

    /**
     * Sends the caller's token, then the EyeCareData body.
     */
    override fun bookEyeCareVisit(token: String,
                         createEyeCareVisitmodel: EyeCareData,
                         onCreateEyeCareVisitListener: OnCreateEyeCareVisitListener,
    ) {
        apiServiceLamda.bookEyeCareVisit(token,createEyeCareVisitmodel).enqueue(BookEyeCareVisitCallback(
            onCreateEyeCareVisitListener))
    }

    /**
     * Fetches the news list using only the stored token.
     */
    override fun getNewsList(newsListResponseListener: OnNewsListResponseListener) {
        apiServiceLamda.getNewsList(token).enqueue(GetNewsListCallback(newsListResponseListener))
    }

    /**
     * Sends the stored token, then param unchanged.
     */
    override fun getNewsFeed(
        param: String,
        onNewsFeedResponseListener: OnNewsFeedResponseListener,
    ) {
        apiServiceLamda.getNewsFeed(token,param).enqueue(GetNewsFeedCallback(onNewsFeedResponseListener))
    }

    /**
     * Sends the body first and the stored token second.
     */
    override fun addNews(
        addNewsRequest: AddNewsRequest,
        onAddNewsResponseListener: OnAddNewsResponseListener,
    ) {
        apiServiceLamda.addNews(addNewsRequest, token).enqueue(AddNewsCallback(onAddNewsResponseListener))
    }

    /**
     * Sends news_id first and the stored token second.
     */
    override fun deleteNews(
        news_id: String,
        onDeleteNewsResponseListener: OnDeleteNewsResponseListener,
    ) {
        apiServiceLamda.deleteNews(news_id,token).enqueue(DeleteNewsCallback(onDeleteNewsResponseListener))
    }

    /**
     * Fetches the oncology dashboard using only the stored token.
     */
    override fun getOncoDashboard(onGetOncoDashBoardResponseListener: OnGetOncoDashBoardResponseListener) {
        apiServiceLamda.getOncoDashboard(token).enqueue(GetOncoDashboardCallback(
            onGetOncoDashBoardResponseListener))
    }

    /**
     * Calls getOncoCurrency with the stored token.
     */
    override fun getCountryListWithCurrency(onGetCurrencyResponseListener: OnGetCurrencyResponseListener) {
        apiServiceLamda.getOncoCurrency(token).enqueue(CountryListWithCurrencyCallback(
            onGetCurrencyResponseListener))
    }

    /**
     * Reorders the arguments for the endpoint: search_type, search_value, global_search, page,
     * limit, then the stored token. Compared with the signature, page and limit are reversed and
     * the two search strings swap places.
     */
    override fun getOncoSearch(
        limit: String,
        page: String,
        search_type: String,
        global_search: String,
        search_value: String,
        onOncoMedicineSearchResponseListener: OnOncoMedicineSearchResponseListener) {
        apiServiceLamda.getOncoMedicineSearch(search_type,search_value,global_search,page,limit,token).enqueue(OncoSearchCallback(
            onOncoMedicineSearchResponseListener))
    }

    override fun getOncoMedicineDetails(
        currency_id: String,
        id: String,
        oncoMedicineDetailsResponseListener: OnOncoMedicineDetailsResponseListener,
    ) {
        apiServiceLamda.getOncoMedicineDetails(currency_id,id,token).enqueue(GetOncoMedicineDetailsCallback(
            oncoMedicineDetailsResponseListener))
    }

    override fun postOncoLeadAdd(
        contact_no: String,
        gender: String,
        is_chargeable: String,
        first_name: String,
        dob: String,
        last_name: String,
        tests: String,
        email: String,
        onAddLeadResponseListener: OnAddLeadResponseListener,
    ) {

        // Copies each of the eight string parameters into the field of the same name on a new
        // OncoAddLeadRequest before posting it.
        val request = OncoAddLeadRequest()
        request.contact_no = contact_no
        request.gender = gender
        request.is_chargeable = is_chargeable
        request.first_name = first_name
        request.dob = dob
        request.last_name = last_name
        request.tests = tests
        request.email = email

        // Sends the request first and the stored token second.
        apiServiceLamda.postOncoAddLead(request,token).enqueue(PostOncoLeadAddCallback(
            onAddLeadResponseListener))
    }

    /**
     * Sends type, page and limit unchanged, with the stored token last.
     */
    override fun getOncoMedicineTypes(
        type: String,
        page: String,
        limit: String,
        oncoMedicineTypeResponseListener: OnOncoMedicineTypeResponseListener,
    ) {
        apiServiceLamda.getOncoMedicineType(type,page,limit,token).enqueue(OncoMedicineTypesCallback(
            oncoMedicineTypeResponseListener))
    }

}
