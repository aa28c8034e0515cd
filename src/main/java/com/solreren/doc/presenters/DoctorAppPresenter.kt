/*
 * Every method returns Unit, so nothing comes back from the call itself; results arrive later as
 * callbacks. QuizAnsweringActivity shows this: it builds DoctorAppPresenterImpl with itself, then
 * receives onQuizSubmit or onActivityAPIError. All arguments are plain Strings or request models,
 * and QuizAnsweringActivity reads the token it passes from Pref under "TOKEN". Six methods take no
 * token: the three Freshchat calls, login, forgetPwd and cancelPatientTestBooking; every other
 * method takes one.
 */
package com.solreren.doc.presenters

import com.solreren.doc.data.network.models.addTest.PostTestData
import com.solreren.doc.data.network.models.bankDetails.DoctorBankAccountDetails
import com.solreren.doc.data.network.models.eyecare.EyeCareData
import com.solreren.doc.data.network.models.login.LoginModel
import com.solreren.doc.data.network.models.monthlyEarningsDetails.MonthlyEarningsDetailsRequest
import com.solreren.doc.data.network.models.myFamily.MyFamilyData
import com.solreren.doc.data.network.models.schedulevisit.ScheduleVisitModel
import com.solreren.doc.data.network.models.updateFCM.UpdateFCMRequest
import com.solreren.doc.data.network.models.updateProfile.UpdateProfileModel
import com.solreren.doc.ui.fragments.addExtranalPatient.ExternalPatientModel
import com.solreren.doc.ui.fragments.addPateient.RegisterPatientModel

/**
 * Requests a screen can make through DoctorAppPresenterImpl; each result comes back to the view the
 * presenter was built with.
 */
interface DoctorAppPresenter {
    fun updateFreshChatID(restoreID: String)
    fun saveFreshchatIdOnServer(freshchatid: String)
    fun getFreshchatFromServer()
    fun login(loginModel: LoginModel)
    fun getMyFamily(token: String)
    fun getMyReferrals(token: String)
    fun getDashBoard(token: String)
    fun getYouthBerryBalance(token: String)
    fun getWalletBalance(token: String)
    fun getSupport(token: String)
    fun addMember(token: String, addPatientModel: MyFamilyData)
    fun createEyeCareVisit(token: String, addEyeCareVisitModel: EyeCareData)
    fun registerPatient(token: String, registerPatientModel: RegisterPatientModel)
    fun getWeeklyTransaction(token: String)
    /**
     * Offset comes before limit here, as in getMonthWiseData, while getReports takes limit first;
     * swapping them would send the values into the wrong parameters.
     */
    fun getOverAllWeekFragment(token: String, offset: String, limit: String)
    /**
     * The token comes after the model here and in scheduleVisit, updateFcm and setBankDetails, so
     * positional calls must not follow the token-first order of the rest.
     */
    fun updateProfile(updateProfileModel: UpdateProfileModel, token: String)
    fun getZones(token: String)
    fun getAvailableDates(token: String, zoneid: String)
    fun scheduleVisit(scheduleVisitModel: ScheduleVisitModel, token: String)
    fun getProfile(token: String)
    fun forgetPwd(mob: String)
    fun getTestList(token: String, gender: String, centerID: String, centerType: String)
    fun bookTest(token: String, postTestData: PostTestData)
    fun getUpdatedWallet(token: String)
    fun getBookingHistory(token: String)
    fun getTestHistory(token: String, bookingID: String)
    fun addExternalPatient(token: String, postTestData: ExternalPatientModel)
    fun getRelationsList(token: String)
    fun getSpecialities(token: String)
    fun getEligibilityDetails(token: String)
    /**
     * The token is the third argument here, between the paging values and the search text.
     */
    fun getReports(limit: String, offset: String, token: String, searchTxt: String)
    fun getTestReportsDetails(token: String, bookingID: String)
    fun cancelPatientTestBooking(booking_id: String)
    fun getMonthWiseData(token: String, offset: String, limit: String)
    fun getMonthlyEarningsDetails(token: String, request: MonthlyEarningsDetailsRequest)
    fun getQuizList(token: String)
    /**
     * QuizAnsweringActivity passes the quiz's id as the second argument and the whole answers
     * array, serialized to a JSON string, as the third, so one call submits every question.
     */
    fun submitQuiz(token: String, questionid: String, answer: String)
    fun getQuizDetail(token: String, quizid: String)
    fun getQuizReview(token: String, quizid: String)
    fun getQuizLeaderBoard(token: String, quizid: String)
    fun getHealthies(token: String)
    fun getMyHealthies(token: String)
    fun getCenterLists(token: String, isFamily: String, type: String)
    fun updateFcm(request: UpdateFCMRequest, token: String)
    fun getNotificationCount(token: String)
    fun getAppInfo(token: String)
    fun updateMdcnCertificate(token: String, url: String)
    fun getBankDetails(token: String)
    fun setBankDetails(doctorBankAccountDetails: DoctorBankAccountDetails, token: String)
    fun getBankAccountName(token: String, account_number: String, bank_code: String)
}
