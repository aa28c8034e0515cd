/*
 * Holds the server path strings for the app's API calls as compile-time constants. Each one joins
 * a shared version-and-namespace prefix to an endpoint name. Because every value is a const val,
 * any of them can go inside a Retrofit annotation such as @GET or @POST, which accepts only
 * compile-time constants. Changing ENV moves every endpoint at once, while editing one string
 * moves only that call.
 */
package com.solreren.doc.data.network

/**
 * An object has a single instance and no state, so the constants are read as APIEndPoints.NAME
 * with no setup.
 */
object APIEndPoints {

    /**
     * The prefix has no leading slash, so a Retrofit path built from it resolves under the base
     * URL's own path instead of replacing it; a base ending in /api/ plus ENV + "getOtp" targets
     * /api/v1/HD_getOtp.
     */
    const val ENV = "v1/HD_"

    /**
     * Joining two constants is folded at compile time, so REQUEST_OTP is exactly "v1/HD_getOtp"
     * and costs nothing at runtime.
     */
    const val REQUEST_OTP = ENV + "getOtp"
    const val VERIFY_OTP = ENV + "verifyOtp"
    const val LOGIN_USER = ENV + "userLogin"
    const val FORGET_PWD = ENV + "forgotPassword"
    const val GET_PROFILE = ENV + "getProfile"
    /**
     * Only the string reaches the server, never the Kotlin name, so a constant can be renamed
     * freely but its text must match the server exactly, letter case included.
     */
    const val GET_WALLET_BALANCE = ENV + "userWalletBalance"
    const val GET_DR_SPECIALITY = ENV + "doctorSpeciality"
    const val UPDATE_PROFILE = ENV + "updateUser"
    const val UPDATE_MDCN = ENV + "updateMdcn"
    const val DOC_LEAD = ENV + "addDoctorLead"

    const val GET_DIRECTORY = ENV + "searchDoctor"
    const val SEARCH_DOC = ENV + "searchDoctorByMobile"
    const val GET_DASHBOARD = ENV + "dashboard"
    const val UPDATE_FCM = ENV + "updateFcm"
    const val UPDATE_FRESH_CHAT_ID = ENV + "updateFreshChatId"
    const val GET_SUPPORT = ENV + "emergencyContactList"
    const val GET_MY_FAMILY = ENV + "userFamilyList"
    const val GET_CENTER_LIST = ENV + "centerList"
    const val GET_FRESH_CHAT_ID = ENV + "getFreshChatId"
    const val GET_NOTIFICATIONS = ENV + "notificationList"

    const val GET_RELATION_LIST = ENV + "userFamilyRelation"
    const val SAVE_MEMBER = ENV + "addFamilyMember"
    const val GET_WEEKLY_LIST = ENV + "weeklyTransactionDetails"
    /**
     * Constant names and wire names differ here and elsewhere: GET_UPDATED_WALLET sends
     * v1/HD_helloDocWalletAmount, so search by the string, not the name, when matching a server
     * log.
     */
    const val GET_UPDATED_WALLET = ENV + "helloDocWalletAmount"
    const val GET_OBITUARY_LIST = ENV + "obituaryLists"
    const val GET_OBITUARY_DETAILS = ENV + "obituryDetails"

    const val ZONE_LISTING = ENV + "zoneListing"
    const val AVAILABLE_DATE = ENV + "availableDates"
    const val GET_DOCTOR_SLOTS = ENV + "getDrSlots"
    const val BOOK_APPOINTMENT = ENV + "appointmentBooking"
    const val SCHEDULE_VISIT = ENV + "addBooking"

    const val ADD_PATIENTS_FOR_HISTORY = ENV + "registerPatientLims"
    const val GET_PATIENT_HISTORY = ENV + "getPatientDetails"
    const val PATIENTS_LIST_FOR_PHONE = ENV + "getPatientByMobileNo"
    const val PATIENT_HISTORY_LIST = ENV + "pmsGetPatientHistory"
    const val CONSULTATION_APPOINTMENT_DETAILS = ENV + "eclinicAppointmentDetail"
    const val SUBMIT_CONSULTATION_APPOINTMENT_DETAILS = ENV + "eclinicConsultationSubmit"
    const val DELETE_PRESCRIPTION = ENV + "deletePrescription"
    const val CONSULTATION_APPOINTMENT_LIST = ENV + "getDoctorAppointment"
    const val UPDATE_CONSULTATION_APPOINTMENT = ENV + "updateAppointment"

    const val GET_APP_INFO = ENV + "appVersion"
    const val GET_BANNERS_LIST = ENV + "getBannerUrl"
    const val GET_NEWS_LIST = ENV + "getNewsList"
    const val SEND_TWILIO_VIDEO_NOTIFICATION = ENV + "sendVoipNotification"
    const val GET_NEWS_FETCH_FEED = ENV + "getNewsFeed"
    const val POST_ADD_NEWS = ENV + "addNews"
    const val POST_DELETE_NEWS = ENV + "deleteNews"

    const val QUICKTELLER_RECHARGE = ENV + "quicktellerRecharge"
    const val QUICKTELLER_TRANSACTION = ENV + "healthiesTransaction"
    const val POST_TESTS = ENV + "bookTestForFamily"
    const val REGISTER_EXTARNAL_PATIENT = ENV + "limsEyecareRegistrationBooking"
    const val GET_TESTS = ENV + "limsEyeCareTestList"
    const val GET_TESTS_REPORTS = ENV + "drPatientReport"
    const val GET_PATIENT_REPORTS_DETAILS = ENV + "drPatientReportDetails"

    const val GET_REFERENCE_BOOKS = ENV + "getReferenceBooks"
    const val GET_REFERENCE_BOOKS_VIEWEDBY = ENV + "getLatestViewedDr"

    /**
     * The endpoint text starts with a capital letter and is sent exactly as written:
     * v1/HD_CodSecondOptionList.
     */
    const val GET_SECOND_OPINION = ENV + "CodSecondOptionList"

    const val POST_CASES_OF_THE_WEEK = ENV + "addCaseTypewise"
    const val GET_CASES_OF_THE_WEEK = ENV + "getCaseOfTheDayList"
    const val SUBSCRIBE_CASE_CHANNEL = ENV + "subscribeCodChannel"
    const val UNSUBSCRIBE_CASE_CHANNEL = ENV + "unsubscribeCodChannel"
    const val ADD_CASE_OF_THE_DAY_EDIT = ENV + "addCaseOfTheDayEdit"
    const val EYE_CARE_VISIT = ENV + "createVisitOnEyeCare"
    const val GET_QUIZ_DETAIL = ENV + "quizDetails"
    const val GET_NEXT_QUIZ = ENV + "nextQuiz"
    const val GET_QUIZ_LIST = ENV + "quizListing"
    const val SUBMIT_QUIZ = ENV + "quizSubmit"
    const val UPDATE_APPOINTMENT_STATUS = ENV + "updateAppointmentStatus"
    const val UPDATE_BANK_DETAILS = ENV + "paystackAddBankDetails"
    const val RESCHEDULE_APPOINTMENT = ENV + "rescheduleAppointment"
    const val QUIZ_REVIEW = ENV + "quizReview"
    const val QUIZ_LEADERBOARD = ENV + "getQuizLeaderBoard"
    const val GET_BANK_DETAILS = ENV + "paystackBankDetails"

    const val POST_REFERENCE_BOOK_ID = ENV + "addReferenceBookViewCount"
    const val POST_REPORT_REFERENCE_BOOK = ENV + "reportReferenceBook"
    const val GET_MONTHLY_EARNINGS = ENV + "drMonthlyEarningList"
    /**
     * This resolves to v1/HD_drPatientListForMonthlyEarning; it and GET_MONTHLY_EARNINGS have
     * similar names but point at different endpoints, so check the string before reusing either.
     */
    const val GET_MONTHLWISE_EARNINGS = ENV + "drPatientListForMonthlyEarning"
    const val GET_MY_HEALTHIES = ENV + "getCreditHealthies"
    const val POST_UPLOAD_REFERENCE_BOOK = ENV + "addReferenceBook"
    const val GET_MY_CLUB_HEALTHIES = ENV + "myHealthies"
    const val GET_BANK_ACCOUNTNAME = ENV + "getPaystackAccountName"

    const val ONCO_DASHBOARD = ENV + "onchoDashboard"
    const val ONCO_CURRENCY = ENV + "countryListWithCurrency"
    const val GET_HEALTH_PACKAGE_LIST = ENV + "testPackageListing"
    const val GET_DISCOUNT_COUPON = ENV + "couponForPathology"
    const val CANCEL_PATIENT_TEST_BOOKING = ENV + "cancelPatientTestBooking"
    const val GT_MEMBERSHIP_DETAILS = ENV + "userMembership"
    const val GET_HEALTHIES = ENV + "getRangeOfHealthies"
    const val ONCO_MEDICINE_TYPE = ENV + "oncoMedicineTypes"
    const val ONCO_MEDICINE_DETAILS = ENV + "oncoBrandDetails"
    const val ONCO_MEDICINE_SEARCH = ENV + "oncoBrandList"

    const val ONCO_ADD_LEAD = ENV + "oncoLeadAdd"
    const val LOG_OUT_USER = ENV + "logout"
    const val GET_POLL_QUESTION_STATUS = ENV + "getSurveyPollQuestions"
    const val POST_POLL_ANSWER_STATUS = ENV + "surveySubmitAnswer"

    /**
     * Each constant stands alone: adding an endpoint needs only a new ENV + "name" line, and
     * nothing in this object lists or validates them.
     */
    const val GET_SPA_CATEGORY_LIST = ENV + "getSpaCategoryListing"
    const val GET_SPA_PRODUCTS_LIST = ENV + "getSpaProductListing"
    const val SUBMIT_SPA_BOOKING = ENV + "submitSpaBooking"
    const val UPLOAD_IMAGES_FOR_APPOINTMENT = ENV + "uploadPrescriptionForAppointment"
    const val GET_DOC_PROFILE = ENV + "getDrProfileById"
    const val NOTIFICATION_UPDATE = ENV + "updateNotification"
    const val GET_NOTIFICATION_COUNT = ENV + "unreadNotificationCount"
    const val GET_MONTHLY_HEALTHIES_TRANSACTIONS = ENV + "healthiesMonthlyTransaction"
    /**
     * Despite the similar names, GET_MONTHLY_HEALTHIES_TRANSACTIONS sends
     * healthiesMonthlyTransaction while this one sends getHealthiesByMonth.
     */
    const val GET_OVERALL_HEALTHIES_TRANSACTIONS = ENV + "getHealthiesByMonth"

}
