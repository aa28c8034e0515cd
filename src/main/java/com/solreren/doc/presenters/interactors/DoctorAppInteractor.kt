/*
 * Declares one contract for every remote operation the doctor app's presentation layer can
 * request. It covers patient history and appointments, consultations, quizzes, wallet, bank and
 * earnings data, login and OTP, news, reference books, oncology, spa and test bookings. No method
 * returns a value, and all but one take a listener as their last parameter. A caller therefore
 * supplies inputs plus a callback object, and outcomes reach it only through that callback.
 * Identifiers, pages, limits, dates and flags are passed as plain Strings, so nothing here checks
 * their format or order.
 */
package com.solreren.doc.presenters.interactors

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
import com.solreren.doc.data.network.models.addTest.PostTestData
import com.solreren.doc.data.network.models.bankDetails.DoctorBankAccountDetails
import com.solreren.doc.data.network.models.cassesOfTheWeek.request.AddCaseOfTheDayEditRequest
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
import com.solreren.doc.data.network.models.schedulevisit.ScheduleVisitModel
import com.solreren.doc.data.network.models.updateFCM.UpdateFCMRequest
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
 * The signatures set no order of calls: nothing forces login before other members. Many members
 * take a token String that the caller must already hold, and a few take none at all. Threading,
 * retries and when a listener fires are left entirely to the implementing class.
 */
interface DoctorAppInteractor {

    /**
     * The phone number is an unchecked String, and results come back only through the listener. No
     * method in this interface returns data directly.
     */
    fun getPatientListForPhone(
        mobile: String,
        listner: OnPatientListForPhoneResponseListner
    )

    /**
     * The request model carries all patient fields. The listener type is specific to this call and
     * is not shared with other history methods.
     */
    fun addPatientForHistory(
        addPatientForHistoryRequest: AddPatientForHistoryRequest,
        listner: OnAddPatientForHistoryResponseListner
    )

    /**
     * All four filters are Strings, so a caller with no date or search filter still has to pass
     * some value. What an empty string means is decided by the implementation.
     */
    fun getPatientHistoryList(
        limit: String,
        page: String,
        date: String,
        search: String,
        listner: OnPatientHistoryListResponseListner
    )

    /**
     * The order is limit, page, then patient_id. Swapping patient_id with a paging value still
     * compiles, because all three are Strings.
     */
    fun getPatientHistory(
        limit: String,
        page: String,
        patient_id: String,
        listner: OnPatientHistoryResponseListner
    )

    /**
     * Takes no token or doctor id, so whose slots are fetched cannot be chosen from this
     * signature.
     */
    fun getDoctorSlots(
        listener: OnGetDoctorSlotsListener
    )


    /**
     * The five quiz members share the single OnQuizResponse type. A listener used by more than one
     * of them must tell the responses apart itself.
     */
    fun getQuizList(
        token: String,
        onQuizResponse: OnQuizResponse
    )

    /**
     * The quiz id is passed as a String, in the same position as in getQuizLeaderBoard and
     * getQuizReview.
     */
    fun getQuizDetail(
        token: String,
        quizid: String,
        onQuizResponse: OnQuizResponse
    )

    fun getQuizLeaderBoard(
        token: String,
        quizid: String,
        onQuizResponse: OnQuizResponse
    )

    fun getQuizReview(
        token: String,
        quizid: String,
        onQuizResponse: OnQuizResponse
    )

    /**
     * The question id and the answer are both Strings, in that order, and no quiz id is passed.
     * The question id alone has to identify what is being answered.
     */
    fun submitQuiz(
        token: String,
        questionid: String,
        answer: String,
        onQuizResponse: OnQuizResponse
    )


    /**
     * Takes the token, then the patient model, then the listener. The method name is spelled as it
     * stands, so callers must use that exact spelling.
     */
    fun addExrernalPatient(
        token: String,
        postTestData : ExternalPatientModel,onAddExternalPatientResponse : OnAddExternalPatientResponse)

    /**
     * The number, type and platform are three adjacent Strings, so a caller that swaps them still
     * compiles.
     */
    fun checkMobiRequestForCall(
        number : String,
        type : String,
        platform : String,
        onValidationRequestResponseListener : OnValidationRequestResponseListener
    )

    /**
     * Takes only an id. Nothing in the signature links this id to an earlier
     * checkMobiRequestForCall outcome; the caller has to carry it across.
     */
    fun verifyCLI(
        id : String,
        onVerifyPINResponseListener : OnVerifyPINResponseListener
    )


    /**
     * Everything the notification needs travels inside the request object, and no token is passed
     * separately.
     */
    fun sendVideoCallNotification(
        request: SendVideoCallNotificationRequest,
        listener: OnSendVideoCallNotificationListener
    )

    /**
     * Unlike cancelPatientTestBooking, booking requires a token.
     */
    fun bookTest(token: String, postTestData: PostTestData, onTestBook: OnTestBook)

    /**
     * Cancellation needs only the booking id and the listener. No token is passed here, even
     * though bookTest takes one.
     */
    fun cancelPatientTestBooking(booking_id: String,onCancelPatientTestBookingResponseListener : OnCancelPatientTestBookingResponseListener)

    /**
     * Takes no arguments other than the listener, so it cannot be filtered by the caller.
     */
    fun getCountryListWithCurrency(onGetCurrencyResponseListener: OnGetCurrencyResponseListener)
    /**
     * Has four String inputs before the listener: token, gender, centerID and centertype. Only
     * their position distinguishes them.
     */
    fun getTestList(token: String, gender: String, centerID: String, centertype: String, onGetTestList: OnGetTestList)
    fun getAppInfo(token: String, onGetAppInfoResponseListener: OnGetAppInfoResponseListener)
    /**
     * The token is the second argument here, not the first as in most members. A positional call
     * copied from another method would pass the model where the token belongs.
     */
    fun updateBankDetails(
        bankDetails: DoctorBankAccountDetails,
        token: String,
        bankDetailsUpdateResponse: OnBankDetailsUpdateResponse
    )

    fun getBankDetails(
        token: String,
        onGetBankDetailsResponse: OnGetBankDetailsResponse
    )

    /**
     * The account number and bank code are both Strings. Passing them in the wrong order compiles
     * but sends mismatched values.
     */
    fun getBankAccoutName(
        token: String,
        account_number: String,
        bank_code: String,
        onGetBankAccountHolderNameResponse: OnGetBankAccountHolderNameResponse
    )

    /**
     * Login takes a model and no token, because it is the only path shown here that begins a
     * session.
     */
    fun login(loginModel: LoginModel, onLoginResponse: OnLoginResponse)
    fun getWalletBalance(
        token: String,
        getWalletBalance: OnGetWalletBalance
    )

    /**
     * The listener type name is spelled with mixed case; it must be referenced exactly as written.
     */
    fun getYouthBerryBalance(token: String, youthBErryBalance: OnGetYouthBErryBalance)

    /**
     * Has no token and no filter; the listener is the only argument.
     */
    fun getSpecialities(
        getSpecialityList: OnGetSpecialityList
    )

    fun getZones(token: String, onZonesResponse: OnZonesResponse)

    fun getRelationsList(
        token: String,
        getRelationsListResponse: OnGetRelationsListResponse
    )

    /**
     * Shares OnSaveMemberListener with registerPatientModel. One listener object may therefore
     * receive outcomes for two different kinds of saved record.
     */
    fun addMember(
        token: String,
        addPatientModel: MyFamilyData,
        onSaveMemberListener: OnSaveMemberListener
    )

    /**
     * Takes the booking id and not a patient id. getTestReportsDetails uses the same
     * token-then-bookingID order.
     */
    fun getTestHistory(
        token: String,
        bookingID: String,
        getHistoryDetails: OnGetHistoryDetails
    )

    fun getBookingHistory(token: String, bookingHistory: OnBookingHistory)

    /**
     * otp_type is a free String, so any value a caller passes reaches the implementation
     * unchanged.
     */
    fun requestOTP(
        mobile: String,
        otp_type: String,
        onRequestIOTPResponseListener: OnRequestIOTPResponseListener
    )

    /**
     * Receives only the model, not the mobile number. Whatever ties this check to the earlier
     * requestOTP call must travel inside the VeirfyOtp object.
     */
    fun verifyOtp(
        otp: VeirfyOtp,
        onVerifyOtpResponseLinstener: OnVerifyOtpResponseLinstener
    )

    fun postCase(
        caseOfTheDayModel: PostCaseOfTheDayModel,
        onPostCaseResponseListener: OnPostCaseResponseListener
    )

    /**
     * The order is query, limit, page. In getReports, by contrast, limit is followed by offset and
     * the token.
     */
    fun getDirectory(
        query: String,
        limit: String,
        page: String,
        onGetDocDirectoryResponsListener: OnGetDocDirectoryResponsListener
    )

    /**
     * Takes only the profile id, with no token.
     */
    fun getDocProfile(
        docID: String,
        onGetDocProfileResponseListener: OnGetDocProfileResponseListener
    )

    fun getMyFamily(
        token: String,
        getMyFamilyResponse: OnGetMyFamilyResponse
    )

    /**
     * getHealthies, getMyHealthies and getBalanceHealthies each use a different listener type,
     * despite the similar names. getBalanceHealthies uses the ...Listener variant from another
     * package.
     */
    fun getHealthies(
        token: String,
        getHealthiesResponse: OnGetHealthiesResponse
    )

    fun getMyHealthies(
        token: String,
        onGetMyHealthiesResponse: OnGetMyHealthiesResponse
    )

    /**
     * The argument order is limit, offset, token, search. getMonthWiseData instead takes token,
     * offset, limit. Calling both with ("10", "0") positionally would give one a limit of 10 and
     * the other an offset of 10.
     */
    fun getReports(
        limit: String,
        offset: String,
        token: String,
        searchTxt: String,
        onGetReportsResponse: OnGetReportsResponse
    )

    fun getTestReportsDetails(
        token: String,
        bookingID: String,
        getPatientReportsDetailsResponse: OnGetPatientReportsDetailsResponse
    )

    /**
     * Adding news takes only the request and the listener, with no token; deleteNews likewise
     * passes only the id.
     */
    fun addNews(addNewsRequest: AddNewsRequest, onAddNewsResponseListener: OnAddNewsResponseListener)

    fun getSupport(
        token: String,
        getSupport: OnGetSupport
    )

    /**
     * The token comes after the request model, as in updateProfile.
     */
    fun updateFcm(
        request: UpdateFCMRequest,
        token: String,
        updateFcmResponse: OnGetUpdateFcmResponse
    )

    /**
     * offset precedes limit here, which is the reverse of getReports. Named arguments avoid
     * silently swapped paging values.
     */
    fun getMonthWiseData(
        token: String,
        offset: String,
        limit: String,
        getMonthWiseData: OnGetMonthWiseData
    )

    /**
     * The token is in the middle position. The argument order is model, token, listener.
     */
    fun updateProfile(
        updateProfileModel: UpdateProfileModel,
        token: String,
        updateProfile: OnUpdateProfile
    )

    /**
     * Has the same shape as unSubscribeToChannel, but the two calls report through different
     * listener types.
     */
    fun subscribeToChannel(
        token: String,
        channel_id: String,
        onSubscribeChannel: OnSubscribeChannel
    )

    fun getMyReferrals(
        token: String,
        getMyReferralsResponse: OnGetMyReferralsResponse
    )

    /**
     * Takes only a listener, so the profile to load cannot be chosen by the caller.
     */
    fun getProfile(
        onGetProfile: OnGetProfile
    )

    fun getBalanceHealthies(
        onGetMyHealthiesResponseListener: OnGetMyHealthiesResponseListener
    )

    /**
     * Shares OnGetWeeklyTransaction with getWeeklyTransaction but adds a date range. A listener
     * serving both cannot tell from its type which call produced a result.
     */
    fun getOverAllWeekFragment(
        token: String,
        startDate: String,
        endDate: String,
        getWeeklyTransaction: OnGetWeeklyTransaction
    )

    /**
     * The membership listener type is specific to this call, despite the method's name.
     */
    fun getEligibilityDetails(
        token: String,
        onGetMembershipDetailsResponse: OnGetMembershipDetailsResponse
    )

    /**
     * Has no date range, unlike getOverAllWeekFragment, and uses the same listener type.
     */
    fun getWeeklyTransaction(
        token: String,
        getWeeklyTransaction: OnGetWeeklyTransaction
    )

    /**
     * The listener parameter is named after a presenter but typed as OnGetUpdatedWalletBalance.
     * Only the type matters to callers.
     */
    fun getUpdatedWallet(
        token: String,
        doctorAppPresenter: OnGetUpdatedWalletBalance
    )

    /**
     * Unlike most model-based members, this one takes the token before the request model.
     */
    fun getMonthlyEarningsDetails(
        token: String,
        request: MonthlyEarningsDetailsRequest,
        onGetMonthlyEarningsDetailsResponse: OnGetMonthlyEarningsDetailsResponse
    )

    /**
     * param is an unnamed-purpose String passed straight through. The news list call takes no
     * argument at all.
     */
    fun getNewsFeed(param: String,onNewsFeedResponseListener : OnNewsFeedResponseListener)

    fun getNewsList(newsListResponseListener : OnNewsListResponseListener)


    /**
     * The transfer request model carries every detail; no token or amount is passed separately.
     */
    fun transferHeallthies(
        transactionRequest: TransactionRequest,
        onTransactionResponseListener: OnTransactionResponseListener
    )

    /**
     * isFamily is a flag carried as a String. Any textual value compiles, so the caller must
     * supply the form the implementation expects.
     */
    fun getCenterLists(
        token: String,
        isFamily: String,
        type: String,
        onGetCenterListResponse: OnGetCenterListResponse
    )

    /**
     * Takes eight String fields in a fixed order, with first_name and last_name separated by dob.
     * Swapping any two compiles without error, so named arguments are the only guard.
     */
    fun postOncoLeadAdd(
        contact_no: String,
        gender: String,
        is_chargeable: String,
        first_name: String,
        dob: String,
        last_name: String,
        tests: String,
        email: String,

        onAddLeadResponseListener: OnAddLeadResponseListener
    )

    /**
     * The currency id comes before the medicine id; both are Strings.
     */
    fun getOncoMedicineDetails(
        currency_id: String,
        id: String,
        oncoMedicineDetailsResponseListener: OnOncoMedicineDetailsResponseListener
    )

    /**
     * Doctors are searched by mobile number alone, with no paging.
     */
    fun searchDoc(mobile: String, onSearchDocResponseListener: OnSearchDocResponseListener)

    fun getCasesofTheWeek(
        limit: String,
        page: String,
        onGetCasesOfTheWeekResponseListener: OnGetCasesOfTheWeekResponseListener
    )

    /**
     * report_status, user_id and reference_book_id are three Strings whose order is fixed only by
     * position.
     */
    fun postDoctorReportReferenceBook(
        report_status: String,
        user_id: String,
        reference_book_id: String,
        onReportReferencebookListener: OnReportReferencebookListener
    )

    fun getNextQuiz(getNextQuizResponseListener: OnGetNextQuizResponseListener)

    fun getOncoDashboard(onGetOncoDashBoardResponseListener: OnGetOncoDashBoardResponseListener)

    /**
     * The edit request model holds all changed fields, and the listener type is separate from
     * postCase's.
     */
    fun addCaseOfTheDayEdit(
        request: AddCaseOfTheDayEditRequest,
        onAddCaseOfTheDayEditListener: OnAddCaseOfTheDayEditListener
    )

    /**
     * imagepath comes before the token. Only a path String is passed, so loading the file is left
     * to the implementation.
     */
    fun uploadOneClickPrescription(
        imagepath: String,
        token: String,
        onOneClickPrescriptionUploadResponse: OnOneClickPrescriptionUploadResponse
    )

    /**
     * The order is type, then page, then limit, which differs from getOncoSearch's
     * limit-then-page.
     */
    fun getOncoMedicineTypes(type : String,page : String,limit : String,oncoMedicineTypeResponseListener : OnOncoMedicineTypeResponseListener)

    /**
     * Three of the five filter Strings are search_type, global_search and search_value. All are
     * passed as-is, so combining them is left to the implementation.
     */
    fun getOncoSearch(limit : String,page : String,search_type : String,global_search : String,search_value : String,onOncoMedicineSearchResponseListener : OnOncoMedicineSearchResponseListener)

    fun getObituaryList(obituaryListResponseListener : OnObituaryListResponseListener)

    fun getObituaryDetails(id : String,onObituaryDetailsResponseListener : OnObituaryDetailsResponseListener)

    /**
     * Paging is limit then page. Viewing or reporting a book uses reference_book_id elsewhere.
     */
    fun getReferenceBooksList(limit : String,page : String,onGetReferenceBookResponseListener : OnGetReferenceBooksResponseListener)

    /**
     * The whole upload, including whatever file reference it holds, travels in
     * ReferenceBookUploadData.
     */
    fun postUploadReferenceBook(
        referenceBookUploadData : ReferenceBookUploadData,
        onUploadReferencebookListener: OnUploadReferenceBookListener
    )

    fun deleteNews(news_id :String,onDeleteNewsResponseListener : OnDeleteNewsResponseListener)

    /**
     * Has the same limit, page, category_id shape as getSpaList, but a different listener type.
     * Mixing the two listeners is a compile error, not a silent fault.
     */
    fun getSpaCategories(
        limit: String,
        page: String,
        category_id: String,
        onGetSpaCategoriesResponseListener: OnGetSpaCategoriesResponseListener
    )

    fun unSubscribeToChannel(
        token: String,
        channel_id: String,
        onUnSubscribeChannel: OnUnSubscribeChannel
    )

    fun getSpaList(
        limit: String,
        page: String,
        category_id: String,
        onGetSpaListResponseListener: OnGetSpaListResponseListener
    )

    /**
     * Needs only the book id. The view recorded by postViewedByReferenceBookID is a separate call.
     */
    fun getReferenceBooksViewedByList(
        reference_book_id: String,
        onGetReferenceBooksViewedByResponseListener: OnGetReferenceBooksViewedByResponseListener
    )

    /**
     * This is the only member with no listener. A caller receives no success or failure for it
     * through this interface.
     */
    fun postViewedByReferenceBookID(
        request: ReferenceBookViewCountRequest
    )

    fun getFreshChatID(
        listener: OnGetFreshChatIDListener
    )

    /**
     * The request model carries the new id, and the outcome arrives through its own listener type.
     */
    fun updateFreshChatID(
        request: UpdateFreshChatIDRequest,
        listener: OnUpdateFreshChatListener
    )

    /**
     * Appointment status, image upload, prescription delete and booking each take one request
     * model and a listener specific to that call.
     */
    fun updateAppointmentStatus(
        updateAppointmentStatusRequest: UpdateAppointmentStatusRequest,
        listner: OnUpdateAppointmentStatusResponseListner
    )

    fun uploadImagesForAppointment(
        uploadImagesForAppoitmentRequest: UploadImagesForAppoitmentRequest,
        listner: OnUploadImagesForAppointmentResponseListner
    )

    fun deletePrescription(
        deletePrescriptionRequest: DeletePrescriptionRequest,
        listner: OnDeletePrescriptiontResponseListner
    )

    fun bookAppointment(
        scheduleAppoitmentRequest: ScheduleAppoitmentRequest,
        listner: OnBookAppointmentResponseListner
    )

    fun postDocLead(
        docLead: PostDocLead,
        onDocLeadResponseListener: OnDocLeadResponseListener
    )

    /**
     * Filtering for health packages is wholly inside HealthPackageRequest; no token is passed.
     */
    fun getHealthPackageList(
        request: HealthPackageRequest,
       listener: OnGetHealthPackageListResponseListener
    )

    /**
     * The token comes first here, while scheduleVisit takes it second. The two visit calls cannot
     * be called with the same positional order.
     */
    fun bookEyeCareVisit(token: String, createEyeCareVisitmodel: EyeCareData,onCreateEyeCareVisitListener: OnCreateEyeCareVisitListener)

    fun scheduleVisit(scheduleVisitModel: ScheduleVisitModel,token : String,onVisitScheduled : OnVisitScheduled)

    /**
     * zoneid is a plain String, so the signature ties it to no zone type.
     */
    fun getAvailableDates(
        token: String, zoneid: String,onAvailableDatesResponse : OnAvailableDatesResponse
    )

    /**
     * Logging out needs the token of the session being ended.
     */
    fun logOutUser(
        token: String,
        listener: OnLogOutUserListener
    )

    /**
     * Shares OnSaveMemberListener with addMember but sends a RegisterPatientModel, with the token
     * first.
     */
    fun registerPatientModel(
        token: String,
        registerPatientModel: RegisterPatientModel,
        onSaveMemberListener: OnSaveMemberListener
    )

    fun getSecondOpinionList(
        limit: String,
        page: String,
        onGetSecondOpinonResponseListener: OnGetSecondOpinonResponseListener
    )

    /**
     * The four consultation members each take one request model and a distinct listener type, so
     * their outcomes cannot cross.
     */
    fun getConsultationAppointmentList(
        request: ConsultationAppointmentListRequest,
        listener: OnConsultationAppointmentListResponseListener
    )

    fun getConsultationAppointmentDetails(
        request: ConsultationAppointmentDetailsRequest,
        listener: OnConsultationAppointmentDetailsResponseListener
    )

    fun updateConsultationAppointment(
        request: UpdateConsultationAppointmentRequest,
        listener: OnUpdateConsultationAppointmentResponseListener
    )

    /**
     * Takes only the mobile String, with no token, because it is used before a session exists.
     */
    fun forgetPwd(
        mob: String,
        forgetPwd: OnForgetPwd
    )

    /**
     * Passes the certificate as a url String after the token, not as file data.
     */
    fun updateMdcnCertificate(
        token: String,
        url: String,
        onMdcnUpload: OnMdcnUpload
    )

    fun getDashBoard(
        token: String,
        getDashboardData: OnGetDashboardData
    )

    /**
     * The notification count uses a listener type separate from getDashBoard's, though both take
     * only the token.
     */
    fun getNotificationCount(
        token: String,
        countResponseListener : OnGetNotificationCountResponseListener
    )

    /**
     * Every rescheduling detail lives in the request model.
     */
    fun rescheduleAppointment(
        request: RescheduleAppointmentRequest,
        listener: OnRescheduleAppointmentListener
    )

    /**
     * Takes only product_id. The spa category and list members are not needed in the signature to
     * book.
     */
    fun submitSpaBooking(
        product_id: String,
        onSpaBookingResponseListener: OnSpaBookingResponseListener
    )

    /**
     * This is the last consultation member; as with the others, its only output is through its
     * listener.
     */
    fun submitConsultationAppointmentDetails(
        request: SubmitConsultationAppointmentDetailsRequest,
        listener: OnSubmitConsultationAppointmentDetailsListener
    )
}
