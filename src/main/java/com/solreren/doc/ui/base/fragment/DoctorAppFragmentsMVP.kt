/*
 * One callback per result that DoctorAppPresenterImpl reports to a fragment, typed with the
 * network model classes. Several results arrive as a raw Gson JsonElement, and the receiver reads
 * them itself. BaseFragment implements every method, so a method added here needs a default there
 * before any screen compiles. Some calls report failure on their own method with a mobileMsg text,
 * and others go through onError. HealthiesFragment shows the usual pattern: it overrides only the
 * results it asked for, and it ends its loading state in onError and onAuthFail.
 */
package com.solreren.doc.ui.base.fragment

import com.google.gson.JsonElement
import com.solreren.doc.data.network.models.PatientReferralData
import com.solreren.doc.data.network.models.addExternalPaient.AddExternalPatientResponse
import com.solreren.doc.data.network.models.availableDates.AvailableDatesList
import com.solreren.doc.data.network.models.bankDetails.AccountHolderData
import com.solreren.doc.data.network.models.bankDetails.BankDetailsData
import com.solreren.doc.data.network.models.bookingHistory.BookingHistoryList
import com.solreren.doc.data.network.models.bookingHistoryDetails.HistoryDetailsData
import com.solreren.doc.data.network.models.businessByMonth.MonthListData
import com.solreren.doc.data.network.models.centerList.CenterList
import com.solreren.doc.data.network.models.dashboard.DashBoardData
import com.solreren.doc.data.network.models.emergencySupport.EmergencyContact
import com.solreren.doc.data.network.models.healthPackages.HealthPackageList
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.data.network.models.membershipDetails.MembershipData
import com.solreren.doc.data.network.models.monthlyEarningsDetails.MonthlyEarningsList
import com.solreren.doc.data.network.models.myClubHealthies.HealthiesList
import com.solreren.doc.data.network.models.myClubHealthies.myClubHealthiesData.MyClubHealthiesList
import com.solreren.doc.data.network.models.myFamily.MyFamilyDataResponse
import com.solreren.doc.data.network.models.quiz.ModelQuizDetailsResponse
import com.solreren.doc.data.network.models.quiz.QuizList
import com.solreren.doc.data.network.models.relationlist.RelationList
import com.solreren.doc.data.network.models.specialityList.SpecialityListdetail
import com.solreren.doc.data.network.models.testList.TestListData
import com.solreren.doc.data.network.models.testReports.TestReport
import com.solreren.doc.data.network.models.testReports.testReportsDetails.PatientTestDetails
import com.solreren.doc.data.network.models.wallet.weekly.WeeklyWalletData
import com.solreren.doc.data.network.models.zones.ZoneList
import java.util.ArrayList

/**
 * Results DoctorAppPresenterImpl delivers to a fragment built with its fragment-side constructor.
 * BaseFragment gives every one an empty default.
 */
interface DoctorAppFragmentsMVP {
    fun onGetUserProfileResponse(data: Data)
    /**
     * A screen that shows a loading indicator ends it here, as HealthiesFragment closes its
     * progress dialog and shows msg.
     */
    fun onError(msg: String)
    /**
     * BaseFragment's default hands this to the host activity, which logs out. Overrides keep that
     * by calling super.
     */
    fun onAuthFail()
    /**
     * Success and failure of a cancellation come as a pair, and both carry only a message text.
     */
    fun onCancelPatientTestBookingSuccess(mobileMsg: String)
    fun onCancelPatientTestBookingFailure(mobileMsg: String)
    fun onGetHealthPackageListSuccess(data: ArrayList<HealthPackageList>)
    fun onGetHealthPackageListFailure(mobileMsg: String)
    fun onGetMyFamilyResponse(data: MyFamilyDataResponse)
    fun onGetDashBoardDataResponse(body: DashBoardData)
    fun onGetSupportResponse(emergencyContacts: ArrayList<EmergencyContact>)
    /**
     * The body is raw JSON; no model type is applied before delivery.
     */
    fun onSaveMemberResponse(body: JsonElement)
    fun onCreateEyeCareVisit(body: JsonElement)
    fun onGetWeeklyTransactionResponse(data: WeeklyWalletData)
    fun onProfileUpdateResponse(body: Data)
    fun onGetReferralsResponse(data: ArrayList<PatientReferralData>)
    fun onZonesResponse(data: ArrayList<ZoneList>)
    fun onAvailableDatesResponse(data: ArrayList<AvailableDatesList>)
    fun onVisitScheduledResponse(body: JsonElement)
    fun onGetTestListResponse(list: TestListData)
    fun onPostTestResponse(mobile_msg: String)
    fun onGetUpdatedWalletBalanceResponse(data: JsonElement)
    fun onGetBookingHistoryResponse(data: ArrayList<BookingHistoryList>)
    fun onAddExternalPatient(body: AddExternalPatientResponse)
    fun onGetRelationResponse(list: ArrayList<RelationList>)
    fun onGetRelationSpeciality(listdetails: ArrayList<SpecialityListdetail>)
    fun onQuizList(list: ArrayList<QuizList>)
    fun onGetMonthylEarningsDetails(listDetails: ArrayList<MonthlyEarningsList>)
    /**
     * HealthiesFragment stores these ranges and only then asks for the doctor's own healthies, so
     * this result arrives before onGetMyHealthiesData.
     */
    fun onGetHealthiesData(list: ArrayList<HealthiesList>)
    fun onUpdateBankDetailsSuccess(message: String)
    fun onGetCenterList(list: ArrayList<CenterList>)
    /**
     * HealthiesFragment builds its ladder here from the ranges it stored earlier.
     */
    fun onGetMyHealthiesData(listDetails: MyClubHealthiesList)
    fun onGetPatientTestReports(data: ArrayList<TestReport>)
    fun onQuizDetials(modelQuizDetailsResponse: ModelQuizDetailsResponse)
    fun onGetMonthWiseBusinessData(listDetails: MonthListData)
    fun onGetPatientTestReportsDetails(testDetails: PatientTestDetails)
    fun onGetMembershipDetails(data: ArrayList<MembershipData>)
    fun onGetHistoryDetailsResponse(data: HistoryDetailsData)
    fun onGetOverAllWeekWalletResponse(data: WeeklyWalletData, offset: String)
    /**
     * Fetching and saving bank details both deliver the same BankDetailsData type.
     */
    fun onGetBankDetails(details: BankDetailsData)
    fun onSetBankDetails(details: BankDetailsData)
    fun onGetAccountHolderData(accountHolderData: AccountHolderData)
    /**
     * Failure counterpart of onGetAccountHolderData, carrying only a message text.
     */
    fun onAccoutNameResolutionFailed(mobileMsg: String)
    /**
     * Failure and success come as a pair, and each carries a message text.
     */
    fun onMdcnFail(mobileMsg: String)
    fun onMdcnSuccess(mobileMsg: String)
}
