/*
 * Declares the Retrofit endpoint set that the app uses to talk to one backend. Each method maps to
 * one relative path under "v1/", and Retrofit generates the implementation. That implementation
 * turns each call into an HTTP request, placing the arguments into the URL query, a form body, a
 * serialized JSON body or the "token" header. Every method returns an unexecuted Call, so nothing
 * is sent until the caller runs execute() or enqueue(), and each Call object can be run only once.
 * Typed replies are decoded by the converter the Retrofit instance was built with, while
 * JsonElement or JsonObject replies hand back the raw Gson tree for the caller to read.
 */
package com.solreren.doc.data.network

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.solreren.doc.data.network.models.addExternalPaient.AddExternalPatientResponse
import com.solreren.doc.data.network.models.addTest.PostTestData
import com.solreren.doc.data.network.models.appInfo.AppVersionResponse
import com.solreren.doc.data.network.models.availableDates.AvailableDatesResponse
import com.solreren.doc.data.network.models.bankDetails.BankAccountNameReponse
import com.solreren.doc.data.network.models.bankDetails.BankDetailsDataResponse
import com.solreren.doc.data.network.models.bankDetails.BankDetailsUpdateResponse
import com.solreren.doc.data.network.models.bankDetails.DoctorBankAccountDetails
import com.solreren.doc.data.network.models.bannersList.BannerImagesResponse
import com.solreren.doc.data.network.models.businessByMonth.MonthListResponse
import com.solreren.doc.data.network.models.cassesOfTheWeek.AddCaseOfTheDayEditResponse
import com.solreren.doc.data.network.models.cassesOfTheWeek.CasesOfTheWeekResponse
import com.solreren.doc.data.network.models.cassesOfTheWeek.nextQuiz.NextQuizResponse
import com.solreren.doc.data.network.models.cassesOfTheWeek.request.AddCaseOfTheDayEditRequest
import com.solreren.doc.data.network.models.centerList.CenterListResponse
import com.solreren.doc.data.network.models.common.CommonResponse
import com.solreren.doc.data.network.models.common.LogOutUserResponse
import com.solreren.doc.data.network.models.consultation.ConsultationAppointmentDetailsResponse
import com.solreren.doc.data.network.models.consultation.ConsultationAppointmentListResponse
import com.solreren.doc.data.network.models.consultation.GetDoctorSlotResponse
import com.solreren.doc.data.network.models.consultation.RescheduleAppointmentRequest
import com.solreren.doc.data.network.models.consultation.SubmitConsultationAppointmentDetailsRequest
import com.solreren.doc.data.network.models.consultation.SubmitConsultationAppointmentDetailsResponse
import com.solreren.doc.data.network.models.consultation.UpdateConsultationAppointmentRequest
import com.solreren.doc.data.network.models.consultation.UpdateConsultationAppointmentResponse
import com.solreren.doc.data.network.models.dashboard.DashBoardDataResponse
import com.solreren.doc.data.network.models.dashboard.pollQuestion.PollAnswerResponse
import com.solreren.doc.data.network.models.dashboard.pollQuestion.PollQuestionRequest
import com.solreren.doc.data.network.models.dashboard.pollQuestion.PollQuestionResponse
import com.solreren.doc.data.network.models.directory.DocDirectoryResponse
import com.solreren.doc.data.network.models.discountCoupon.DiscountCouponDataResponse
import com.solreren.doc.data.network.models.discountCoupon.DiscountCouponRequest
import com.solreren.doc.data.network.models.docLead.request.PostDocLead
import com.solreren.doc.data.network.models.docProfile.DocProfileResponse
import com.solreren.doc.data.network.models.emergencySupport.EmergencySupportResponse
import com.solreren.doc.data.network.models.eyecare.EyeCareData
import com.solreren.doc.data.network.models.freshChat.GetFreshChatIdResponse
import com.solreren.doc.data.network.models.freshChat.UpdateFreshChatIDRequest
import com.solreren.doc.data.network.models.freshChat.UpdateFreshChatIDResponse
import com.solreren.doc.data.network.models.healthPackages.HealthPackageResponse
import com.solreren.doc.data.network.models.login.LoginModel
import com.solreren.doc.data.network.models.login.UserLoginResponse
import com.solreren.doc.data.network.models.login.requestOTPModel.VeirfyOtp
import com.solreren.doc.data.network.models.membershipDetails.MembershipDetailsResponse
import com.solreren.doc.data.network.models.monthlyEarningsDetails.MonthlyEarningsDetailsReponse
import com.solreren.doc.data.network.models.myClubHealthies.HealthiesListDataResponse
import com.solreren.doc.data.network.models.myClubHealthies.myClubHealthiesData.MyClubHealthiesListResponse
import com.solreren.doc.data.network.models.myFamily.MyFamilyData
import com.solreren.doc.data.network.models.myFamily.MyFamilyDataResponse
import com.solreren.doc.data.network.models.myHealthies.MyHealthiesResponse
import com.solreren.doc.data.network.models.myHealthies.monthly.MonthlyDebitHealthiesResponse
import com.solreren.doc.data.network.models.myHealthies.oveverall.OverAllHealthiesTransactionResponse
import com.solreren.doc.data.network.models.news.AddNewsRequest
import com.solreren.doc.data.network.models.news.FetchNewsFeedResponse
import com.solreren.doc.data.network.models.news.NewsListResponse
import com.solreren.doc.data.network.models.notifications.NotificationCountResponse
import com.solreren.doc.data.network.models.notifications.NotificationResponse
import com.solreren.doc.data.network.models.notifications.request.NotificationUpdateRequest
import com.solreren.doc.data.network.models.obituary.ObituaryDetailsResponse
import com.solreren.doc.data.network.models.obituary.ObituaryListResponse
import com.solreren.doc.data.network.models.patientHistory.AddPatientForHistoryRequest
import com.solreren.doc.data.network.models.patientHistory.AddPatientForHistoryResponse
import com.solreren.doc.data.network.models.patientHistory.BookAppointmentResponse
import com.solreren.doc.data.network.models.patientHistory.DeletePrescriptionResponse
import com.solreren.doc.data.network.models.patientHistory.PatientHistoryListResponse
import com.solreren.doc.data.network.models.patientHistory.PatientHistoryResponse
import com.solreren.doc.data.network.models.patientHistory.PatientListForPhoneResponse
import com.solreren.doc.data.network.models.patientHistory.ScheduleAppoitmentRequest
import com.solreren.doc.data.network.models.patientHistory.UpdateAppointmentStatusRequest
import com.solreren.doc.data.network.models.patientHistory.UpdateAppointmentStatusResponse
import com.solreren.doc.data.network.models.patientHistory.UploadImagesForAppointmentResponse
import com.solreren.doc.data.network.models.patientHistory.UploadImagesForAppoitmentRequest
import com.solreren.doc.data.network.models.postCaseOfTheDay.request.PostCaseOfTheDayModel
import com.solreren.doc.data.network.models.quickteller.QuickTellerRechargeRequest
import com.solreren.doc.data.network.models.quickteller.QuickTellerRechargeResponse
import com.solreren.doc.data.network.models.quickteller.transaction.request.TransactionRequest
import com.solreren.doc.data.network.models.quickteller.transaction.response.TransactionResponse
import com.solreren.doc.data.network.models.quiz.ModelQuizDetailsResponse
import com.solreren.doc.data.network.models.quiz.ModelQuizLeaderboardResponse
import com.solreren.doc.data.network.models.referencebooks.REferenceBooksViewedByIDResponse
import com.solreren.doc.data.network.models.referencebooks.ReferenceBookViewCountRequest
import com.solreren.doc.data.network.models.referencebooks.ReferenceBooksResponse
import com.solreren.doc.data.network.models.referencebooks.ReferenceBooksViewedByResponse
import com.solreren.doc.data.network.models.referencebooks.ReportReferenceBookRequest
import com.solreren.doc.data.network.models.referencebooks.ReportReferenceBooks
import com.solreren.doc.data.network.models.referencebooks.UploadReferenceBookResponse
import com.solreren.doc.data.network.models.relationlist.RelationListResponse
import com.solreren.doc.data.network.models.schedulevisit.ScheduleVisitModel
import com.solreren.doc.data.network.models.searchDoc.DocSearchResponse
import com.solreren.doc.data.network.models.secondopinion.SecondOpinionResponse
import com.solreren.doc.data.network.models.spacare.SpacareGetCategoriesResponse
import com.solreren.doc.data.network.models.spacare.SpacareGetListResponse
import com.solreren.doc.data.network.models.spacare.SpacareSubmitBookingResponse
import com.solreren.doc.data.network.models.spacare.SubmitSpaBookingRequest
import com.solreren.doc.data.network.models.specialityList.SpecialityListResponse
import com.solreren.doc.data.network.models.testList.TestReportsListResponse
import com.solreren.doc.data.network.models.testReports.CancelPatientTestBookingRequest
import com.solreren.doc.data.network.models.testReports.CancelPatientTestBookingResponse
import com.solreren.doc.data.network.models.testReports.TestReportDataResponse
import com.solreren.doc.data.network.models.testReports.testReportsDetails.PatientReportDetailsResponse
import com.solreren.doc.data.network.models.updateFCM.UpdateFCMRequest
import com.solreren.doc.data.network.models.updateMdcn.UpdateMdcnCertificateResponse
import com.solreren.doc.data.network.models.updateMdcn.UpdateMdcnRequest
import com.solreren.doc.data.network.models.updateProfile.UpdateProfileModel
import com.solreren.doc.data.network.models.voip.SendVideoCallNotificationRequest
import com.solreren.doc.data.network.models.voip.SendVideoCallNotificationResponse
import com.solreren.doc.data.network.models.wallet.weekly.WeeklyWalletResponse
import com.solreren.doc.data.network.models.zones.ZonesDataResponse
import com.solreren.doc.ui.fragments.addExtranalPatient.ExternalPatientModel
import com.solreren.doc.ui.fragments.oncology.models.OncoAddLeadRequest
import com.solreren.doc.ui.fragments.oncology.models.OncoAddLeadResponse
import com.solreren.doc.ui.fragments.oncology.models.OncoCountryListWithCurrencyResponse
import com.solreren.doc.ui.fragments.oncology.models.OncoMedicineDetailsResponse
import com.solreren.doc.ui.fragments.oncology.models.OncoMedicineSearchResponse
import com.solreren.doc.ui.fragments.oncology.models.OncoMedicineTypeResponse
import com.solreren.doc.ui.fragments.oncology.models.OncologyDashboardResponse
import com.solreren.doc.ui.fragments.referencebooks.ReferenceBookUploadData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * Paths have no leading slash, so Retrofit resolves them against the base URL's path, which must
 * end in "/" or its last segment is replaced. The order of the query parameters in each signature
 * sets their order in the URL, but where the token header sits among the parameters changes
 * nothing in the request.
 */
interface LamdaAPIService {


    @FormUrlEncoded
    @POST("v1/HD_forgotPassword")
    fun forgetPwd(@Field("mobile") mobile:String ):Call<JsonElement>

    /**
     * Serializes the VeirfyOtp object as the JSON body and sends no token header. The reply is
     * decoded into the same UserLoginResponse type that login, getProfile and updateProfile
     * return.
     */
    @POST("v1/HD_verifyOtp")
    fun verifyOtp(@Body otp: VeirfyOtp):Call<UserLoginResponse>

    /**
     * The token header is the only input. Its name is literally "token", and the value is sent
     * exactly as passed, so any prefix the server expects must already be in the string.
     */
    @GET("v1/HD_getProfile")
    fun getProfile(@Header("token") token:String):Call<UserLoginResponse>

    /**
     * A PUT whose whole UpdateProfileModel is written as the JSON body. The server receives only
     * what the converter writes from that object, and the reply uses the same response type as
     * getProfile.
     */
    @PUT("v1/HD_updateUser")
    fun updateProfile(@Header("token") token: String,
                      @Body updateProfileModel: UpdateProfileModel):Call<UserLoginResponse>

    @PUT("v1/HD_updateMdcn")
    fun updateMDCN(@Header("token") token: String, @Body request: UpdateMdcnRequest):Call<UpdateMdcnCertificateResponse>

    @GET("v1/HD_appVersion")
    fun getAppInfo(@Header("token") token: String):Call<AppVersionResponse>

    /**
     * The reply is an untyped JsonObject, so calling code reads keys by name. A key renamed on the
     * server therefore surfaces only when it is read, not at compile time.
     */
    @GET("v1/HD_quizListing")
    fun getQuizList(@Header("token") token: String):Call<JsonObject>

    /**
     * Sends quiz_id and answers as two form fields in the body, with the token in the header.
     * Answers is one string field, so any structure the caller flattens into it is sent as a
     * single value, and its reserved characters are percent-encoded.
     */
    @FormUrlEncoded
    @POST("v1/HD_quizSubmit")
    fun submitQuiz(@Header("token") token: String,
                   @Field("quiz_id") quiz_id: String,
                   @Field("answers") answers: String):Call<JsonElement>

    /**
     * The Kotlin parameter is quizid but the query key is quiz_id. getQuizLeaderBoard uses the
     * same key, while getQuizData sends its identifier under the key "id".
     */
    @GET("v1/HD_quizReview")
    fun getQuizReview(@Header("token") token: String,
                      @Query("quiz_id") quizid: String):Call<JsonObject>

    @GET("v1/HD_getQuizLeaderBoard")
    fun getQuizLeaderBoard(@Header("token") token: String,
                       @Query("quiz_id") quizid: String):Call<ModelQuizLeaderboardResponse>

    @GET("v1/HD_quizDetails")
    fun getQuizData(@Header("token") token: String,
                       @Query("id") id: String):Call<ModelQuizDetailsResponse>


    /**
     * Limit and page are strings appended in declaration order. For example, limit "10" and page
     * "2" give "v1/HD_getCaseOfTheDayList?limit=10&page=2", and the caller owns all paging
     * arithmetic.
     */
    @GET("v1/HD_getCaseOfTheDayList")
    fun getCasesofTheWeek(@Header("token") token: String,
                          @Query("limit") limit: String,
                          @Query("page") page: String):Call<CasesOfTheWeekResponse>

    /**
     * This is the only method here whose limit and page are Int; Retrofit converts them with
     * toString. Limit 20, page 1, search "" and status "s" yield
     * "?limit=20&page=1&search=&status=s". An empty search string is still sent as a key with an
     * empty value rather than being dropped.
     */
    @GET("v1/HD_getDoctorAppointment")
    fun getConsultationAppointmentList(@Query("limit") limit: Int,
                           @Query("page") page: Int,
                           @Query("search") q: String,
                           @Query("status") status:String,
                           @Header("token") token: String):Call<ConsultationAppointmentListResponse>

    /**
     * Fetches details keyed by appointment_id. The token header comes last in this signature,
     * which has no effect on the request that is built.
     */
    @GET("v1/HD_eclinicAppointmentDetail")
    fun getConsultationAppointmentDetails(@Query("appointment_id") appointment_id: String,
                                          @Header("token") token: String):Call<ConsultationAppointmentDetailsResponse>


    /**
     * The request model is serialized as the JSON body of a POST. updateConsultationAppointment
     * below follows the same body-then-token layout but uses PUT.
     */
    @POST("v1/HD_eclinicConsultationSubmit")
    fun submitConsultationAppointmentDetails(@Body request:SubmitConsultationAppointmentDetailsRequest,
                                             @Header("token") token: String):Call<SubmitConsultationAppointmentDetailsResponse>

    @PUT("v1/HD_updateAppointment")
    fun updateConsultationAppointment(@Body request:UpdateConsultationAppointmentRequest,
                                      @Header("token") token: String):Call<UpdateConsultationAppointmentResponse>

    /**
     * Logout is an HTTP DELETE with no body and no query, so the token header is its only input.
     */
    @DELETE("v1/HD_logout")
    fun logOutUser(@Header("token") token: String):Call<LogOutUserResponse>

    /**
     * The body parameter is named facebookToken, but its type is LoginModel, and the whole model
     * is serialized as the JSON body. No token header is sent.
     */
    @POST("v1/HD_userLogin")
    fun login(@Body facebookToken: LoginModel):Call<UserLoginResponse>

    /**
     * Because this is a GET with no token, mobile and otp_type appear in the URL query in that
     * order, as "?mobile=…&otp_type=…", rather than in a body.
     */
    @GET("v1/HD_getOtp")
    fun requestOTP(@Query("mobile") mobile: String,
                   @Query("otp_type") otp_type:String):Call<CommonResponse>

    @GET("v1/HD_dashboard")
    fun getDashBoard(@Header("token") token: String):Call<DashBoardDataResponse>

    /**
     * Whatever the caller passes as offset is sent under the query key "page". The keys follow the
     * token in the order q, limit, page, e.g. "?q=a&limit=10&page=2".
     */
    @GET("v1/HD_searchDoctor")
    fun getDirectory(@Header("token") token: String, @Query("q") q: String
    ,@Query("limit") limit: String,
     @Query("page") offset: String):Call<DocDirectoryResponse>

    @GET("v1/HD_doctorSpeciality")
    fun getSpecialities(@Header("token") token: String):Call<SpecialityListResponse>

    @GET("v1/HD_getRangeOfHealthies")
    fun getHealthies(@Header("token") token: String):Call<HealthiesListDataResponse>

    @GET("v1/HD_userMembership")
    fun getEligibilityDetails(@Header("token") token: String):Call<MembershipDetailsResponse>

    @GET("v1/HD_getCreditHealthies")
    fun getMyHealthies(@Header("token") token: String):Call<MyHealthiesResponse>

    @GET("v1/HD_myHealthies")
    fun getMyClubHealthies(@Header("token") token: String):Call<MyClubHealthiesListResponse>

    @GET("v1/HD_getDrProfileById")
    fun getDocProfile(@Header("token") token: String,
                      @Query("id") docID: String):Call<DocProfileResponse>

    @GET("v1/HD_nextQuiz")
    fun getNextQuiz(@Header("token") token: String):Call<NextQuizResponse>

    /**
     * Sends a single type query, and the reply decodes into OverAllHealthiesTransactionResponse.
     * The per-month call below decodes into MonthlyDebitHealthiesResponse instead.
     */
    @GET("v1/HD_getHealthiesByMonth")
    fun getDebitHealthiesMonthly(@Query("type") type: String
                                ,@Header("token") token: String):Call<OverAllHealthiesTransactionResponse>


    /**
     * Month, year and transaction_type are free-form strings, and the parameter dr fills
     * transaction_type. Their format is whatever the caller builds, since Retrofit only
     * URL-encodes them.
     */
    @GET("v1/HD_healthiesMonthlyTransaction")
    fun getMonthlyDebitTransactions(@Query("month") month: String,
                                    @Query("year") year: String,
                                    @Query("transaction_type") dr: String,
                        @Header("token") token: String):Call<MonthlyDebitHealthiesResponse>

    /**
     * Posts a TransactionRequest as JSON. quicktellerRecharge uses a separate request and response
     * pair for its endpoint.
     */
    @POST("v1/HD_healthiesTransaction")
    fun postTransaction(@Body transactionRequest: TransactionRequest,
                        @Header("token") token: String):Call<TransactionResponse>

    @GET("v1/HD_emergencyContactList")
    fun getSupport( @Header("token") token: String):Call<EmergencySupportResponse>

    /**
     * Uses the same offset-to-"page" mapping as getDirectory. The query order is limit, page,
     * search, and an empty search is still sent as "search=".
     */
    @GET("v1/HD_drPatientReport")
    fun getReports(@Query("limit") limit: String
                   ,@Query("page") offset: String,
                   @Query("search") search: String,
                   @Header("token") token: String):Call<TestReportDataResponse>
    @GET("v1/HD_drPatientReportDetails")
    fun getTestReportsDetails(@Header("token") token: String,
                              @Query("id") id: String):Call<PatientReportDetailsResponse>

    /**
     * The token comes first and the recharge request is the JSON body.
     */
    @POST("v1/HD_quicktellerRecharge")
    fun quicktellerRecharge(@Header("token") token: String, @Body quickTellerRechargeRequest: QuickTellerRechargeRequest):Call<QuickTellerRechargeResponse>

    @POST("v1/HD_addCaseOfTheDayEdit")
    fun addCaseOfTheDayEdit(@Body request: AddCaseOfTheDayEditRequest,
                            @Header("token") token: String):Call<AddCaseOfTheDayEditResponse>

    @POST("v1/HD_limsEyecareRegistrationBooking")
    fun addExternalPatient(@Header("token") token: String,
                           @Body postTestData: ExternalPatientModel):Call<AddExternalPatientResponse>

    /**
     * The reply is a raw JsonElement, as it is for bookEyeCareVisit, bookTest and scheduleVisit.
     * Callers of these four methods read any status fields from the tree themselves.
     */
    @POST("v1/HD_addFamilyMember")
    fun addMember(@Header("token") token: String,
                  @Body addPatientModel: MyFamilyData):Call<JsonElement>

    @POST("v1/HD_addNews")
    fun addNews(@Body request: AddNewsRequest,
                @Header("token") token: String):Call<CommonResponse>

    @POST("v1/HD_registerPatientLims")
    fun addPatientForHistory(@Header("token") token: String,
                             @Body addPatientForHistoryRequest: AddPatientForHistoryRequest):Call<AddPatientForHistoryResponse>

    @POST("v1/HD_appointmentBooking")
    fun bookAppointment(@Header("token") token: String,
                        @Body scheduleAppoitmentRequest: ScheduleAppoitmentRequest):Call<BookAppointmentResponse>

    @POST("v1/HD_createVisitOnEyeCare")
    fun bookEyeCareVisit(@Header("token") token: String,
                         @Body addEyeCareDatamodel: EyeCareData):Call<JsonElement>

    @POST("v1/HD_bookTestForFamily")
    fun bookTest(@Header("token") token: String,
                 @Body postTestData: PostTestData):Call<JsonElement>

    @POST("v1/HD_cancelPatientTestBooking")
    fun cancelTestBooking(@Header("token") token: String,
                          @Body cancelPatientTestBookingRequest: CancelPatientTestBookingRequest):Call<CancelPatientTestBookingResponse>

    /**
     * Sent as a GET, so news_id goes in the query string and the request carries no body.
     */
    @GET("v1/HD_deleteNews")
    fun deleteNews(@Query("news_id") news_id: String,
                   @Header("token") token: String):Call<CommonResponse>

    /**
     * A DELETE whose image_id travels in the URL query. No body is declared, so Retrofit sends
     * none.
     */
    @DELETE("v1/HD_deletePrescription")
    fun deletePrescription(@Header("token") token: String,
                           @Query("image_id") image_id: String):Call<DeletePrescriptionResponse>

    /**
     * One of three form-encoded calls, alongside forgetPwd and submitQuiz. Zone goes into the body
     * as its only field, next to the token header.
     */
    @FormUrlEncoded
    @POST("v1/HD_availableDates")
    fun getAvailableDates(@Header("token") token: String,
                          @Field("zone") zone: String):Call<AvailableDatesResponse>

    /**
     * Account_number and bank_code are both Strings in the query. Leading zeros in an account
     * number therefore reach the server unchanged, which a numeric type would not guarantee.
     */
    @GET("v1/HD_getPaystackAccountName")
    fun getBankAccountName(@Header("token") token: String,
                           @Query("account_number") account_number: String,
                           @Query("bank_code") bank_code: String):Call<BankAccountNameReponse>

    @GET("v1/HD_paystackBankDetails")
    fun getBankDetails(@Header("token") token: String):Call<BankDetailsDataResponse>

    @GET("v1/HD_getBannerUrl")
    fun getBannersList(@Header("token") token: String):Call<BannerImagesResponse>

    /**
     * The query key is lowercase "isfamily" while the parameter is isFamily. Both values are
     * strings, so any flag must already be rendered as text by the caller.
     */
    @GET("v1/HD_centerList")
    fun getCenterLists(@Header("token") token: String,
                       @Query("isfamily") isFamily: String,
                       @Query("type") type: String):Call<CenterListResponse>

    /**
     * A POST whose DiscountCouponRequest is the JSON body, with the token header.
     */
    @POST("v1/HD_couponForPathology")
    fun getDiscountCoupon(@Header("token") token: String,
                          @Body request: DiscountCouponRequest):Call<DiscountCouponDataResponse>

    @GET("v1/HD_getDrSlots")
    fun getDoctorSlots(@Header("token") token: String):Call<GetDoctorSlotResponse>

    @GET("v1/HD_getFreshChatId")
    fun getFreshChatID(@Header("token") token: String):Call<GetFreshChatIdResponse>

    /**
     * The query order is type, center_id, gender. getTests hits another path with the same three
     * keys in the order gender, center_id, type, and only the URL order differs.
     */
    @GET("v1/HD_testPackageListing")
    fun getHealthPackageList(@Header("token") token: String,
                             @Query("type") type: String,
                             @Query("center_id") center_id: String,
                             @Query("gender") gender: String):Call<HealthPackageResponse>

    @GET("v1/HD_drMonthlyEarningList")
    fun getMonthWiseData(@Header("token") token: String):Call<MonthListResponse>

    /**
     * Paging here uses a query key named "offset", unlike the "page" key most list calls send. The
     * URL order is month, year, offset, limit.
     */
    @GET("v1/HD_drPatientListForMonthlyEarning")
    fun getMonthlyEarningsDetails(@Header("token") token: String,
                                  @Query("month") month: String,
                                  @Query("year") year: String,
                                  @Query("offset") offset: String,
                                  @Query("limit") limit: String):Call<MonthlyEarningsDetailsReponse>

    @GET("v1/HD_userFamilyList")
    fun getMyFamily(@Header("token") token: String):Call<MyFamilyDataResponse>

    /**
     * Retrofit encodes the value as a query component, so '&' or '=' inside the passed link cannot
     * split it into extra parameters. Passing a link that is already encoded would get its percent
     * signs encoded again.
     */
    @GET("v1/HD_getNewsFeed")
    fun getNewsFeed(@Header("token") token: String,
                    @Query("url") param: String):Call<FetchNewsFeedResponse>

    @GET("v1/HD_getNewsList")
    fun getNewsList(@Header("token") token: String):Call<NewsListResponse>

    @GET("v1/HD_unreadNotificationCount")
    fun getNotificationCount(@Header("token") token: String):Call<NotificationCountResponse>

    /**
     * Page comes before limit here, the reverse of most list calls; only the order in the URL
     * differs.
     */
    @GET("v1/HD_notificationList")
    fun getNotifications(@Header("token") token: String,
                         @Query("page") page: String,
                         @Query("limit") limit: String):Call<NotificationResponse>

    @GET("v1/HD_obituryDetails")
    fun getObituaryDetails(@Header("token") token: String,
                           @Query("id") id: String):Call<ObituaryDetailsResponse>

    @GET("v1/HD_obituaryLists")
    fun getObituaryList(@Header("token") token: String):Call<ObituaryListResponse>

    @GET("v1/HD_countryListWithCurrency")
    fun getOncoCurrency(@Header("token") token: String):Call<OncoCountryListWithCurrencyResponse>

    @GET("v1/HD_onchoDashboard")
    fun getOncoDashboard(@Header("token") token: String):Call<OncologyDashboardResponse>

    /**
     * Currency_id and id are non-null Kotlin Strings, so both are always present in the query.
     * Retrofit would skip a null query value, but these parameters cannot hold null.
     */
    @GET("v1/HD_oncoBrandDetails")
    fun getOncoMedicineDetails(@Query("currency_id") currency_id: String,
                               @Query("id") id: String,
                               @Header("token") token: String):Call<OncoMedicineDetailsResponse>

    /**
     * Builds a six-part request: five query keys in the order search_type, search_value,
     * global_search, page, limit, plus the token header. Every value is a string, so the caller
     * formats page and limit itself.
     */
    @GET("v1/HD_oncoBrandList")
    fun getOncoMedicineSearch(@Query("search_type") search_type: String,
                              @Query("search_value") search_value: String,
                              @Query("global_search") global_search: String,
                              @Query("page") page: String,
                              @Query("limit") limit: String,
                              @Header("token") token: String):Call<OncoMedicineSearchResponse>

    /**
     * The query order is type, page, limit, with the token header last.
     */
    @GET("v1/HD_oncoMedicineTypes")
    fun getOncoMedicineType(@Query("type") type: String,
                            @Query("page") page: String,
                            @Query("limit") limit: String,
                            @Header("token") token: String):Call<OncoMedicineTypeResponse>

    /**
     * The patient_id query selects the record, while page and limit page through it, all passed as
     * strings.
     */
    @GET("v1/HD_getPatientDetails")
    fun getPatientHistory(@Query("page") page: String,
                          @Query("limit") limit: String,
                          @Query("patient_id") patient_id: String,
                          @Header("token") token: String):Call<PatientHistoryResponse>

    /**
     * The Kotlin name selected_date fills the query key "date". The string is sent unchanged apart
     * from URL encoding, so the date format is whatever the caller produces.
     */
    @GET("v1/HD_pmsGetPatientHistory")
    fun getPatientHistoryList(@Query("limit") limit: String,
                              @Query("page") page: String,
                              @Query("date") selected_date: String,
                              @Query("search") search: String,
                              @Header("token") token: String):Call<PatientHistoryListResponse>

    /**
     * Looks patients up by the mobile query value. The reply is decoded into
     * PatientListForPhoneResponse.
     */
    @GET("v1/HD_getPatientByMobileNo")
    fun getPatientListForPhone(@Query("mobile") mobile: String,
                               @Header("token") token: String):Call<PatientListForPhoneResponse>

    @GET("v1/HD_getSurveyPollQuestions")
    fun getPollQuestions(@Header("token") token: String):Call<PollQuestionResponse>

    /**
     * The parameter named tokenS fills the same "token" header as everywhere else;
     * getSecondOpinion does the same. The query order is limit, page.
     */
    @GET("v1/HD_getReferenceBooks")
    fun getReferenceBooks(@Header("token") tokenS: String,
                          @Query("limit") limit: String,
                          @Query("page") page: String):Call<ReferenceBooksResponse>

    @GET("v1/HD_getLatestViewedDr")
    fun getReferenceBooksViewedBY(@Header("token") token: String,
                                  @Query("reference_book_id") reference_book_id: String):Call<ReferenceBooksViewedByResponse>

    @GET("v1/HD_userFamilyRelation")
    fun getRelationsList(@Header("token") token: String):Call<RelationListResponse>

    @GET("v1/HD_CodSecondOptionList")
    fun getSecondOpinion(@Header("token") tokenS: String,
                         @Query("limit") limit: String,
                         @Query("page") page: String):Call<SecondOpinionResponse>

    @GET("v1/HD_getSpaCategoryListing")
    fun getSpacareCategores(@Header("token") token: String,
                            @Query("category_id") category_id: String):Call<SpacareGetCategoriesResponse>

    @GET("v1/HD_getSpaProductListing")
    fun getSpacareProducts(@Header("token") token: String,
                           @Query("category_id") category_id: String):Call<SpacareGetListResponse>

    @GET("v1/HD_limsEyeCareTestList")
    fun getTests(@Header("token") token: String,
                 @Query("gender") gender: String,
                 @Query("center_id") center_id: String,
                 @Query("type") type: String):Call<TestReportsListResponse>

    /**
     * Both wallet calls return a raw JsonElement, so the caller extracts the amount fields by
     * name.
     */
    @GET("v1/HD_helloDocWalletAmount")
    fun getUpdatedWallet(@Header("token") token: String):Call<JsonElement>

    @GET("v1/HD_userWalletBalance")
    fun getWalletBalance(@Header("token") token: String):Call<JsonElement>

    @GET("v1/HD_weeklyTransactionDetails")
    fun getWeeklyTransaction(@Header("token") token: String):Call<WeeklyWalletResponse>

    @GET("v1/HD_zoneListing")
    fun getZones(@Header("token") token: String):Call<ZonesDataResponse>

    /**
     * A PUT with NotificationUpdateRequest as the JSON body. Its reply is an untyped JsonObject
     * rather than a model.
     */
    @PUT("v1/HD_updateNotification")
    fun notificationUpdate(@Header("token") token: String,
                           @Body request: NotificationUpdateRequest):Call<JsonObject>

    @POST("v1/HD_addCaseTypewise")
    fun postCase(@Header("token") token: String,
                 @Body caseOfTheDayModel: PostCaseOfTheDayModel):Call<CommonResponse>

    @POST("v1/HD_addDoctorLead")
    fun postDocLead(@Header("token") token: String,
                    @Body docLead: PostDocLead):Call<CommonResponse>

    /**
     * The request type is ReportReferenceBookRequest and the reply decodes into
     * ReportReferenceBooks.
     */
    @POST("v1/HD_reportReferenceBook")
    fun postDoctorReportReferenceBook(@Header("token") token: String,
                                      @Body body: ReportReferenceBookRequest):Call<ReportReferenceBooks>

    @POST("v1/HD_oncoLeadAdd")
    fun postOncoAddLead(@Body request: OncoAddLeadRequest,
                        @Header("token") token: String):Call<OncoAddLeadResponse>

    @POST("v1/HD_surveySubmitAnswer")
    fun postPollAnswer(@Header("token") token: String,
                       @Body request: PollQuestionRequest):Call<PollAnswerResponse>

    @POST("v1/HD_addReferenceBook")
    fun postUploadReferenceBook(@Header("token") token: String,
                                @Body referenceBookUploadData: ReferenceBookUploadData):Call<UploadReferenceBookResponse>

    /**
     * Posts a ReferenceBookViewCountRequest body. The reply type REferenceBooksViewedByIDResponse
     * is distinct from the ReferenceBooksViewedByResponse returned by getReferenceBooksViewedBY.
     */
    @POST("v1/HD_addReferenceBookViewCount")
    fun postViewedByReferenceBookID(@Header("token") token: String,
                                    @Body request: ReferenceBookViewCountRequest):Call<REferenceBooksViewedByIDResponse>

    @POST("v1/HD_rescheduleAppointment")
    fun rescheduleAppointment(@Body request: RescheduleAppointmentRequest,
                              @Header("token") token: String):Call<CommonResponse>

    /**
     * Posts ScheduleVisitModel to the HD_addBooking path and leaves the reply as a raw
     * JsonElement.
     */
    @POST("v1/HD_addBooking")
    fun scheduleVisit(@Header("token") token: String,
                      @Body scheduleVisitModel: ScheduleVisitModel):Call<JsonElement>

    @GET("v1/HD_searchDoctorByMobile")
    fun searchDoc(@Query("mobile") mobile: String,
                  @Header("token") token: String):Call<DocSearchResponse>

    /**
     * Sends the request model as JSON to this backend's HD_sendVoipNotification path. Like every
     * method here, it reaches only the configured base URL.
     */
    @POST("v1/HD_sendVoipNotification")
    fun sendTwilioVideoNotification(@Body request: SendVideoCallNotificationRequest,
                                    @Header("token") token: String):Call<SendVideoCallNotificationResponse>

    @POST("v1/HD_submitSpaBooking")
    fun submitSpaBooking(@Header("token") token: String,
                         @Body submitSpaBookingRequest: SubmitSpaBookingRequest):Call<SpacareSubmitBookingResponse>

    /**
     * Subscribe and unsubscribe are both GETs that differ only in path. Each takes cod_id as a
     * query value and returns an untyped JsonObject.
     */
    @GET("v1/HD_subscribeCodChannel")
    fun subscribeToChannel(@Header("token") token: String,
                           @Query("cod_id") cod_id: String):Call<JsonObject>

    @GET("v1/HD_unsubscribeCodChannel")
    fun unSubscribeToChannel(@Header("token") token: String,
                             @Query("cod_id") cod_id: String):Call<JsonObject>

    /**
     * A PUT with UpdateAppointmentStatusRequest as the JSON body and a typed
     * UpdateAppointmentStatusResponse reply.
     */
    @PUT("v1/HD_updateAppointmentStatus")
    fun updateAppointmentStatus(@Header("token") token: String,
                                @Body updateAppointmentStatusRequest: UpdateAppointmentStatusRequest):Call<UpdateAppointmentStatusResponse>

    /**
     * Despite the update name, this is sent as a POST with the DoctorBankAccountDetails body.
     */
    @POST("v1/HD_paystackAddBankDetails")
    fun updateBankDetails(@Body bankDetails: DoctorBankAccountDetails,
                          @Header("token") token: String):Call<BankDetailsUpdateResponse>

    /**
     * A PUT with the UpdateFCMRequest body placed before the token in the signature. The reply is
     * an untyped JsonObject.
     */
    @PUT("v1/HD_updateFcm")
    fun updateFcm(@Body body: UpdateFCMRequest,
                  @Header("token") token: String):Call<JsonObject>

    /**
     * A PUT that sends UpdateFreshChatIDRequest as JSON, the write counterpart of getFreshChatID.
     */
    @PUT("v1/HD_updateFreshChatId")
    fun updateFreshChatID(@Header("token") token: String,
                          @Body body: UpdateFreshChatIDRequest):Call<UpdateFreshChatIDResponse>

    @POST("v1/HD_uploadPrescriptionForAppointment")
    fun uploadImagesForAppointment(@Header("token") token: String,
                                   @Body uploadImagesForAppoitmentRequest: UploadImagesForAppoitmentRequest):Call<UploadImagesForAppointmentResponse>
}
