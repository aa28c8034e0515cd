/*
 * Declares the app's HTTP calls for Retrofit. Each method maps to one relative server path and
 * places its arguments into headers, path segments, form fields or a JSON body. It returns a Call
 * that sends nothing until the caller runs execute() or enqueue(). Most calls carry the session in
 * a "token" header, while the biller and payment calls instead take Authorization, Signature,
 * Timestamp and Nonce values that the caller computes per request. Responses map into typed models
 * or stay as raw Gson JsonElement or JsonObject trees for the caller to read.
 */
package com.solreren.doc.data.network

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.solreren.doc.data.network.models.MyReferralsDataResponse
import com.solreren.doc.data.network.models.addTest.PostTestData
import com.solreren.doc.data.network.models.appInfo.AppVersionResponse
import com.solreren.doc.data.network.models.availableDates.AvailableDatesResponse
import com.solreren.doc.data.network.models.bookingHistory.BookingHistoryResponse
import com.solreren.doc.data.network.models.bookingHistoryDetails.HistoryDetailsResponse
import com.solreren.doc.data.network.models.checkmobi.ModelCheckMobiRequestValidation
import com.solreren.doc.data.network.models.checkmobi.ValidationRequestResponse
import com.solreren.doc.data.network.models.checkmobi.VerifyPINReponse
import com.solreren.doc.data.network.models.common.CommonResponse
import com.solreren.doc.data.network.models.dashboard.DashBoardDataResponse
import com.solreren.doc.data.network.models.discountCoupon.DiscountCouponDataResponse
import com.solreren.doc.data.network.models.emergencySupport.EmergencySupportResponse
import com.solreren.doc.data.network.models.feedback.FeedBackRequest
import com.solreren.doc.data.network.models.login.LoginModel
import com.solreren.doc.data.network.models.login.UserLoginResponse
import com.solreren.doc.data.network.models.myFamily.MyFamilyDataResponse
import com.solreren.doc.data.network.models.quickteller.HealthiesCompleteTransactionRequest
import com.solreren.doc.data.network.models.quickteller.HealthiesInitiateTransactionRequest
import com.solreren.doc.data.network.models.quickteller.HeathiesCompleteTransactionResponse
import com.solreren.doc.data.network.models.quickteller.HeathiesInitiateTransactionResponse
import com.solreren.doc.data.network.models.quickteller.QuickTelllerResponse
import com.solreren.doc.data.network.models.quickteller.billerItems.BillerItemsResponse
import com.solreren.doc.data.network.models.quickteller.categoryBillers.CategoryBillersResponse
import com.solreren.doc.data.network.models.quickteller.mobileRecharge.request.MobileRechargePayload
import com.solreren.doc.data.network.models.quickteller.mobileRecharge.response.MobileRechargeResponse
import com.solreren.doc.data.network.models.quickteller.transaction.request.TransactionFail
import com.solreren.doc.data.network.models.quickteller.transaction.request.TransactionRequest
import com.solreren.doc.data.network.models.quickteller.transaction.response.TransactionResponse
import com.solreren.doc.data.network.models.quickteller.validation.request.CustomerRequest
import com.solreren.doc.data.network.models.relationlist.RelationListResponse
import com.solreren.doc.data.network.models.schedulevisit.ScheduleVisitModel
import com.solreren.doc.data.network.models.testList.TestReportsListResponse
import com.solreren.doc.data.network.models.testReports.testReportsDetails.PatientReportDetailsResponse
import com.solreren.doc.data.network.models.wallet.weekly.WeeklyWalletResponse
import com.solreren.doc.data.network.models.zones.ZonesDataResponse
import com.solreren.doc.ui.fragments.addPateient.RegisterPatientModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit builds the implementation from these annotations, so an instance must come from a
 * Retrofit object, such as DoctorAppClient.client.create(DoctorAppAPIService::class.java), before
 * any method is called.
 */
interface DoctorAppAPIService {
    /**
     * The model is serialized to JSON by the Retrofit instance's converter, and the raw
     * JsonElement result leaves every field check to the caller.
     */
    @POST("user/registerUser")
    fun addRegisterPatient(
        @Header("token") token: String,
        @Body registerPatientModel: RegisterPatientModel
    ): Call<JsonElement>

    @POST("booking/add")
    fun scheduleVisit(
        @Header("token") token: String,
        @Body model: ScheduleVisitModel
    ): Call<JsonElement>

    /**
     * The call is form-encoded, so mobile travels as mobile=<value> in the request body; it needs
     * no token header, so it can run before login.
     */
    @FormUrlEncoded
    @POST("user/forgotPassword")
    fun forgetPwd(
        @Field("mobile") mobile: String
    ): Call<JsonElement>

    /**
     * This call has no token header because it is the one that obtains a session; its LoginModel
     * body is sent as JSON.
     */
    @POST("user/login")
    fun login(
        @Body facebookToken: LoginModel
    ): Call<UserLoginResponse>

    /**
     * Sends the PostTestData object as the JSON body alongside the token header and returns the
     * reply as a raw JsonElement.
     */
    @POST("userFamily/bookTestForFamily")
    fun bookTest(@Header("token") token: String, @Body postTestData: PostTestData): Call<JsonElement>

    /**
     * Retrofit sends all six headers verbatim, including terminalId and SignatureMethod, which the
     * other biller calls omit; it neither computes nor checks any of them.
     */
    @GET("quickteller/billers")
    fun getCategories(
        @Header("Authorization") authBearer: String,
        @Header("Signature") authSignature: String,
        @Header("terminalId") terminalId: String,
        @Header("Timestamp") timeStamp: String,
        @Header("Nonce") nonce: String,
        @Header("SignatureMethod") SignatureMethod: String,
    ): Call<QuickTelllerResponse>

    /**
     * The {id} in the path is replaced by category, so category 3 requests categorys/3/billers.
     */
    @GET("categorys/{id}/billers")
    fun getCategoryBillers(
        @Header("Authorization") authBearer: String,
        @Header("Signature") authSignature: String,
        @Header("Timestamp") timeStamp: String, @Header("Nonce") nonce: String,
        @Path("id") category: Int
    ): Call<CategoryBillersResponse>

    /**
     * Retrofit URL-encodes billerId before placing it in the path, so a value like "a b" becomes
     * billers/a%20b/paymentitems.
     */
    @GET("billers/{billerId}/paymentitems")
    fun getBillersItems(
        @Header("Authorization") authBearer: String,
        @Header("Signature") authSignature: String,
        @Header("Timestamp") timeStamp: String,
        @Header("Nonce") nonce: String,
        @Path("billerId") billerId: String,
    ): Call<BillerItemsResponse>


    /**
     * The result is a raw JsonObject, so the caller reads the validation fields by name.
     */
    @POST("customers/validations")
    fun validateCustomer(
        @Header("Authorization") authBearer: String,
        @Header("Signature") authSignature: String,
        @Header("Timestamp") timeStamp: String,
        @Header("Nonce") nonce: String,
        @Body customerRequest: CustomerRequest
    ): Call<JsonObject>

    /**
     * Uses the same four signing headers as the biller lookups but posts a MobileRechargePayload
     * body.
     */
    @POST("payments/advices")
    fun rechargeMobile(
        @Header("Authorization") authBearer: String,
        @Header("Signature") authSignature: String,
        @Header("Timestamp") timeStamp: String,
        @Header("Nonce") nonce: String,

        @Body ampleteRequest: MobileRechargePayload
    ): Call<MobileRechargeResponse>

    /**
     * The ? on Call exists only in the Kotlin signature; callers must still use ?. or a null check
     * on the returned value.
     */
    @GET("zone/listing")
    fun getZones(@Header("token") token: String): Call<ZonesDataResponse>?

    @FormUrlEncoded
    @POST("booking/availableDates")
    fun getAvailableDates(
        @Header("token") token: String,
        @Field("zone") zone: String
    ): Call<AvailableDatesResponse>?

    @POST("user/hellodocPatientFeedback")
    fun submitFeedback(
        @Body feedBackRequest: FeedBackRequest,
        @Header("token") token: String
    ): Call<JsonObject>


    /**
     * The quiz id is appended straight after HD_quizDetails with no slash, so quizid "42" requests
     * HD_quizDetails42; the id is URL-encoded first.
     */
    @GET("HD_quizDetails{quizid}")
    fun getQuizData(
        @Header("token") token: String,
        @Path("quizid") q_ID: String,
    ): Call<JsonObject>


    /**
     * All answers travel in one form field, so the caller must encode them into a single string
     * before calling.
     */
    @FormUrlEncoded
    @POST("HD_quizSubmit")
    fun submitQuiz(
        @Header("token") token: String,
        @Field("quiz_id") quiz_id: String,
        @Field("answers") answers: String
    ): Call<JsonElement>

    /**
     * The Kotlin parameter base64 is sent under the form key url; form encoding percent-escapes
     * characters such as + and /, and a standard form decoder restores them.
     */
    @FormUrlEncoded
    @POST("prescription/upload")
    fun updateOneClickPrescription(
        @Field("url") base64: String, @Header("token") token: String
    ): Call<JsonObject>

    /**
     * Takes no parameters beyond the token and returns the body as a raw JsonObject.
     */
    @GET("HD_quizListing")
    fun getQuizList(@Header("token") token: String): Call<JsonObject>

    @FormUrlEncoded
    @POST("coupon/couponForReferMepharmacy")
    fun getMePharmacyReferCode(
        @Header("token") token: String,
        @Field("mobile") mobile: String,
        @Field("code") defaultcountrycode: String
    ): Call<DiscountCouponDataResponse>?

    @GET("userFamily/list")
    fun getMyFamily(
        @Header("token") token: String
    ): Call<MyFamilyDataResponse>?

    @GET("userFamily/bookingHistory")
    fun getBookingHistory(
        @Header("token") token: String
    ): Call<BookingHistoryResponse>

    /**
     * booking_id is the only form field, and the response maps into HistoryDetailsResponse.
     */
    @FormUrlEncoded
    @POST("userFamily/bookingDetails")
    fun getTestHistory(
        @Header("token") token: String,
        @Field("booking_id") bookingID: String
    ): Call<HistoryDetailsResponse>


    /**
     * All three filters are sent as strings, even center_id, so the caller converts any numeric
     * value first; the non-null types make each one required.
     */
    @FormUrlEncoded
    @POST("userfamily/limsEyecareTestList")
    fun getTests(
        @Header("token") token: String,
        @Field("gender") gender: String,
        @Field("center_id") center_id: String,
        @Field("type") type: String,
    ): Call<TestReportsListResponse>?


    @GET("user/walletBalance")
    fun getWalletBalance(@Header("token") token: String): Call<JsonElement>?

    @GET("user/youthBerryBalance")
    fun getYouthBerryBalance(
        @Header("token") token: String
    ): Call<JsonElement>


    @GET("emergencyContact/list")
    fun getSupport(
        @Header("token") token: String
    ): Call<EmergencySupportResponse>?


    @GET("userFamily/relation")
    fun getRelationsList(
        @Header("token") token: String
    ): Call<RelationListResponse>?

    @GET("user/weeklyReferralUserList")
    fun getReferrals(
        @Header("token") token: String
    ): Call<MyReferralsDataResponse>

    /**
     * The report id fills the {id} segment, so id "7" requests user/drPatientReportDetails/7.
     */
    @GET("user/drPatientReportDetails/{id}")
    fun getTestReportsDetails(
        @Header("token") token: String,
        @Path("id") id: String
    ): Call<PatientReportDetailsResponse>?


    @GET("user/drTransactionList")
    fun getOverAllWeekFragment(
        @Header("token") token: String,
        @Query("offset") offset: String,
        @Query("limit") limit: String,
    ): Call<WeeklyWalletResponse>


    /**
     * Initiate and complete are separate calls with separate request models; nothing in this
     * interface links one to the other, so pairing them is up to the caller.
     */
    @POST("healthies/initiate-transaction")
    fun healthiesInitiateTransaction(
        @Header("token") token: String,
        @Body model: HealthiesInitiateTransactionRequest
    ): Call<HeathiesInitiateTransactionResponse>

    @POST("healthies/complete-transaction")
    fun healthiesCompleteTransaction(
        @Header("token") token: String,
        @Body model: HealthiesCompleteTransactionRequest
    ): Call<HeathiesCompleteTransactionResponse>

    /**
     * Parameter order does not matter to Retrofit: the body comes first here and the token header
     * second, yet both are applied as usual.
     */
    @POST("healthies/transaction")
    fun postTransaction(
        @Body model: TransactionRequest,
        @Header("token") token: String): Call<TransactionResponse>?


    @POST("healthies/quickteller_fail")
    fun postFailTransaction(
        @Body model: TransactionFail,
        @Header("token") token: String): Call<CommonResponse>

    /**
     * Both the Call and its body type are nullable; body() is null for non-2xx responses anyway,
     * so callers must handle null either way.
     */
    @GET("HD_appVersion")
    fun getAppInfo(@Header("token") token: String): Call<AppVersionResponse?>?


    @POST("caseOfTheDay/addCaseTypewise")
    @FormUrlEncoded
    fun postCase(
        @Header("token") token: String,
        @Field("case_type")
        case_type: String,
        @Field("title")
        title: String,
        @Field("description")
        description: String,
        @Field("patient_gender")
        patient_gender: String,
        @Field("patient_age")
        patient_age: String,
        @Field("presenting_complain")
        presenting_complain: String,
        @Field("comorbid_condition")
        comorbid_condition: String,
        @Field("drug_history")
        drug_history: String,
        @Field("allergy_info")
        allergy_info: String,
        @Field("patient_history")
        patient_history: String,
        @Field("image")
        image: String,
        @Field("author")
        author: String,
        @Field("author_type")
        author_type: String,
        @Field("speciality")
        speciality: String,
    ): Call<CommonResponse?>?

    @GET("HD_dashboard")
    fun getDashBoard(
        @Header("token") token: String
    ): Call<DashBoardDataResponse>?


    @POST("validation/request")
    fun validationRequest(
        @Body modelCheckMobiRequestValidation: ModelCheckMobiRequestValidation?,
    ): Call<ValidationRequestResponse>


    @GET("validation/status/{id}")
    fun verifyCLI(
        @Path("id") referenceId: String?,
    ): Call<VerifyPINReponse>

}
