/*
 * Gathers the app's fixed values in one singleton: string keys, relative endpoint paths, request
 * codes, fragment tags, notification types and user-facing text, so other code can refer to them
 * by name instead of repeating literals. Most members are compile-time const val, which Kotlin
 * copies into every use site, so a changed value only reaches callers once they are recompiled.
 * The plain val members are ordinary properties read through the object, and PMS_FIRST_VISIT is a
 * mutable var. The only member that is not a literal is VIDEO_DIMENSIONS, which pairs the two
 * local size constants with the Twilio video library's predefined sizes. A nested PlayerConstants
 * object keeps media format strings and a player user agent apart from the rest.
 */
package com.solreren.doc.utils

import com.twilio.video.VideoDimensions

object Constants {

    const val CHAT_RECEIVER_ID = "support"
    const val CHAT_RECIVER_NAME = "Support"
    const val CASE_OF_THE_DAY = "case_of_the_day"
    const val SECOND_OPINION = "second_opinion"
    /**
     * Request codes are matched by number when a result comes back, so 260, 259 and
     * PERMISSIONS_READ_WRITE (123) must stay distinct from any other code used by the same screen.
     */
    const val REQUEST_CODE_REQUEST_APP_UPDATE = 260
    const val REQUEST_CODE_PICK_CONTACT = 259
    /**
     * 176 by 144 is the QCIF frame size. Together with the height below, it becomes the first
     * entry of VIDEO_DIMENSIONS.
     */
    const val QCIF_VIDEO_WIDTH = 176
    const val QCIF_VIDEO_HEIGHT = 144

    /**
     * Android keeps a notification channel's settings under its id once the channel is created.
     * Changing either string therefore creates a new channel instead of updating the old one.
     */
    const val VOICE_CHANNEL_LOW_IMPORTANCE = "notification-channel-low-importance"
    const val VOICE_CHANNEL_HIGH_IMPORTANCE = "notification-channel-high-importance"
    /**
     * Each of these action and extra keys has a value equal to its own name. Keys only have to
     * differ by value, so two constants given the same string would be indistinguishable to a
     * receiver.
     */
    const val INCOMING_CALL_INVITE = "INCOMING_CALL_INVITE"
    const val CANCELLED_CALL_INVITE = "CANCELLED_CALL_INVITE"
    const val INCOMING_CALL_NOTIFICATION_ID = "INCOMING_CALL_NOTIFICATION_ID"
    const val STARTFOREGROUND_ACTION = "STARTFOREGROUND_ACTION"
    const val STOPFOREGROUND_ACTION = "STOPFOREGROUND_ACTION"
    const val ACTION_ACCEPT = "ACTION_ACCEPT"
    const val ACTION_REJECT = "ACTION_REJECT"
    const val ACTION_INCOMING_CALL = "ACTION_INCOMING_CALL"
    const val ACTION_CANCEL_CALL = "ACTION_CANCEL_CALL"
    const val ACTION_FCM_TOKEN = "ACTION_FCM_TOKEN"
    const val ACTION_INCOMING_CALL_NOTIFICATION = "ACTION_INCOMING_CALL_NOTIFICATION"
    const val CALL_SID_KEY = "CALL_SID"
    /**
     * Unlike the action keys above, these event names are lowercase words that do not match the
     * constant names. A comparison against them must use these exact values.
     */
    const val VIDEO_CALL_INVITATION_RECEIVED = "videoinvitereceived"
    const val VIDEO_CALL_SEND_INVITATION = "twiliovideocall"
    const val VIDEO_CALL_SEND_MISSEDCALLED = "videocallmissed"
    const val VIDEO_CALL_REJECTED = "videocallrejected"
    /**
     * The video variant ends with a slash, so a path segment can be appended to it directly. The
     * plain variant has no trailing slash.
     */
    const val TWILIO_ACCESS_TOKEN_SERVER_URL = "https://video-token.example/accessToken"
    const val TWILIO_ACCESS_TOKEN_SERVER_URL_VIDEO = "https://video-token.example/video/"

//    Firebase Dynamic Linking Constants
    const val FIREBASE_DYNAMIC_LINK_AUTHORITY = "links.example"
    /**
     * The scheme is stored without a separator and the authority as a bare host, so whatever
     * builds the link joins them itself.
     */
    const val FIREBASE_DYNAMIC_LINK_SCHEME = "https"
    const val FIREBASE_DYNAMIC_LINK_ANDROID_BUNDLE_ID = "com.example.shop"
    const val FIREBASE_DYNAMIC_LINK_IOS_BUNDLE_ID = "com.example.shopios"
    const val FIREBASE_DYNAMIC_LINK_IOS_APPSTORE_ID = "YOUR_APPSTORE_ID" //App Store ID
    const val FIREBASE_DYNAMIC_LINK_IOS_APPSTORE_ID_HELLDOCAPP = "YOUR_SECOND_APPSTORE_ID" //App Store ID of the second app
    const val FIREBASE_DYNAMIC_LINK_FALLBACK_URL = "https://shop.example/"
    /**
     * Both fallback values end in an id prefix with nothing after it, so each is only a complete
     * address once an app or store identifier is appended.
     */
    const val FIREBASE_DYNAMIC_LINK_FALLBACK_URL_IOS = "https://apps.apple.com/us/app/id"
    const val FIREBASE_DYNAMIC_LINK_FALLBACK_URL_ANDROID =
        "https://play.google.com/store/apps/details?id="

    /**
     * FRC : FireBase Remote Config Constants
     */
    const val FRC_CUSTOM_SPLASH_SCREEN_LOTTIE = "custom_splash_screen_lottie"
    const val FRC_YOUTHBERRY_CREDITS_NAVIGATION = "youthberry_credits_navigation"
    const val FRC_APP_CONFIGURATION = "app_configuration"
    const val FRC_DICOM_VIDEO_TUTORIAL_CONFIGURATION = "dicom_video_tutorial_config"
    const val FRC_ENABLE_RT_DUMMY_DATA = "enable_recent_transaction_dummy_data"
    const val FRC_FREE_AMBULANCE_CALL = "free_ambulance_call"
    const val FRC_IN_APP_UPDATE_CONFIGURATION = "in_app_update_configuration"
    const val FRC_SHARE_APP_MESSAGE = "share_app_message"
    const val FRC_SERVICE_PROVIDERS = "service_providers"
    const val FRC_SNOW_THEME_CONFIGURATION = "snow_theme_configuration"
    const val FRC_ENABLE_SNOW_THEME = "enable_snow_theme"
    const val FRC_ENABLE_CHAT_BOT = "enable_chat_bot"
    const val FRC_DASHBOARD = "dashboard"
    const val FRC_ENABLE_RELEASE_NOTES = "enable_release_notes"

    /**
     *
     * APP_CONFIGURATION() Default values
     */
    const val IN_APP_UPDATE_COUNTER_LIMIT_DEFAULT = 10
    /**
     * These two are plain val rather than const val, so they cannot appear in annotation
     * arguments, and Java sees them as getters.
     */
    val OTP_TYPE_SMS = "sms"
    val OTP_TYPE_VOICE = "voice"
    const val ADD_DIAGNOSTIC_TEST_DIALOG_FRAGMENT_TAG = "addDiagnosticTestDialogFragment"
    const val ADD_MEDICINE_DIALOG_FRAGMENT_TAG = "addMedicineDialogFragment"
    const val DASHBOARD_FRAGMENT_TAG = "dashboard"
    const val PREVIOUS_CONSULTATION_FRAGMENT_TAG = "previousConsultation"
    const val CONSULTATION_APPOINTMENT_FRAGMENT_TAG = "consultationAppointmentFragment"
    const val CONSULTATION_APPOINTMENT_DETAILS_FRAGMENT_TAG = "consultationAppointmentDetails"
    const val FAMILY_HEALTH_FRAGMENT_TAG = "familyHealth"
    const val BOOK_TEST_FRAGMENT_TAG = "bookTest"
    const val DOCTOR_SLOTS_FRAGMENT_TAG = "doctorSlots"
    const val TYPE_PRESCRIPTION = "prescription"
    const val REPORT_READY = "ready"
    const val CONSULTATION_PRESCRIPTION_DUMMY_ENTRY = "ADD_PRESCRIPTION"

    /**
     * Endpoint paths are written without a leading slash and are relative. Some use a
     * slash-separated style, while others are single HD_-prefixed names.
     */
    const val MOBILE_RECHARGE = "payments/advices"
    const val VALIDATE_CUSTOMER = "customers/validations"
    const val GENERAL_DIALOG_FRAGMENT_TAG: String = "generalDialogFragment"
    const val PERMISSIONS_READ_WRITE = 123
    const val GET_REFER_MEPHARMACY_CODE = "coupon/couponForReferMepharmacy"
    const val FROM_DISCOUNT = "fromDiscount"
    const val FROM_REFER_MEPHARMACY = "fromMepharmacy"
    const val LOGIN_USER = "user/login"
    const val ZONE_LISTING = "zone/listing"
    const val GET_WALLET_BALANCE = "user/walletBalance"
    const val GET_YOUTH_BERRY_BALANCE = "user/youthBerryBalance"
    const val GET_OVERALL_WEEKLY_LIST = "user/drTransactionList"
    const val GET_MY_REFERRALS = "user/weeklyReferralUserList"
    const val GET_BOOKING_HISTORY = "userFamily/bookingHistory"
    const val GET_MY_FAMILY = "userFamily/list"
    const val GET_TESTS = "userfamily/limsEyecareTestList"
    const val CANCEL_PATIENT_TEST_BOOKING = "HD_cancelPatientTestBooking"
    const val GET_RELATION_LIST = "userFamily/relation"
    const val POST_TESTS = "userFamily/bookTestForFamily"
    const val GET_HISTORY_DETAILS = "userFamily/bookingDetails"
    const val REGISTER_PATIENT = "user/registerUser"
    const val DOC_LEAD = "doctorsLead/add"
    const val SCHEDULE_VISIT = "booking/add"
    const val AVAILABLE_DATE = "booking/availableDates"
    /**
     * This fallback message is a literal in code rather than a resource, so it does not follow the
     * device language.
     */
    const val SOMETHNG_WENT_WRONG = "Something went wrong"
    /**
     * The braces mark template segments named id and billerId, which must be filled in before the
     * path is requested.
     */
    const val GET_CATEGORY_BILLERS = "categorys/{id}/billers"
    const val GET_BILLERS_ITEMS = "billers/{billerId}/paymentitems"
    const val GET_TESTS_REPORTS = "user/drPatientReport"
    const val GET_BANK_ACCOUNTNAME = "paystack/accountName"
    const val GET_BANNERS_LIST = "user/bannerUrl"
    const val SPONSER_INDIGENT = "Patient sponsored"
    const val GET_NEXT_QUIZ = "quiz/next"
    const val UPLOAD_ONECLICK_PRESCRIPTION = "prescription/upload"
    const val MARK_ALL_NOTFICATIONS = "notification/update/all"
    const val NOTIFICATION_READ = "read"

    const val LOTTIE_SPLASHSCREEN = "lottie/hellodoc-json.json"
    const val LOTTIE_CLICK = "lottie/click-json.json"
    const val GET_QUIZ_LIST = "HD_quizListing"
    const val GET_OVERALL_HEALTHIES_TRANSACTIONS = "healthies/byMonthList"
    const val GET_MONTHLY_HEALTHIES_TRANSACTIONS = "healthies/monthlyTransaction"
    const val GET_SECOND_OPINION = "caseoftheday/second_opinion/list"
    const val GET_MY_HEALTHIES = "healthies/getCreditHealthies"
    const val GET_SUPPORT = "emergencyContact/list"
    const val HELLO_DOC_SITE = "https://clinic-app.example/enquiry"
    const val SUPPORT_EMAIL = "support@mail.example"
    const val SUPPORT_SUBJECT = "HelloDoc Support"
    const val APPOINTMENT_STATUS_PENDING = "pending"
    const val APPOINTMENT_STATUS_ACCEPTED = "accepted"
    const val APPOINTMENT_STATUS_PROCESSING = "processing"
    const val APPOINTMENT_STATUS_COMPLETED = "completed"
    const val APPOINTMENT_STATUS_CANCELLED = "cancelled"
    const val APPOINTMENT_STATUS_REJECTED = "rejected"
    const val APPOINTMENT_STATUS_RESCHEDULE = "rescheduled"
    const val APPOINTMENT_TYPE_REQUEST = 1
    const val APPOINTMENT_TYPE_UPCOMING = 2
    /**
     * TAG_RATING shares the value 2 with APPOINTMENT_TYPE_UPCOMING, so a check on the number alone
     * cannot tell the two apart.
     */
    val TAG_RATING = 2
    const val APPOINTMENT_TYPE_PREVIOUS = 4
    const val REQ_AMBULANCE_IMG =
        "http://cdn.example/images/banner-ambulance.jpg"
    /**
     * Short log tag, stored as a plain property.
     */
    val TAG = "DOC"

    const val NOTIFICATION_TYPE_GENERAL = "general"
    const val NOTIFICATION_TYPE_ECLINIC_APPOINTMENT_APPOINTMENT_RATING = "Appointment Rating"
    const val NOTIFICATION_TYPE_QUIZ = "quiz"
    const val NOTIFICATION_TYPE_PMS = "pms"
    const val NOTIFICATION_TYPE_ECLINIC_APPOINTMENT = "eclinic_appointment"
    const val NOTIFICATION_TYPE_ECLINIC_CHAT = "eclinic_chat"
    const val NOTIFICATION_TYPE_REPORT = "report"
    const val NOTIFICATION_TYPE_HEALTHIES = "healthies"
    const val NOTIFICATION_TYPE_COD = "case"

    /**
     * BUNDLE_DATA and BUNDLE_PAGE_DATA are both "data". Putting both into one Bundle leaves only
     * the value written last.
     */
    const val BUNDLE_DATA = "data"
    const val BUNDLE_ENABLE_PREVIOUS_CONSULTATION = "enable_previous_consultation"
    const val BUNDLE_PAGE_DATA = "data"
    const val BUNDLE_PAGE_INDICATOR = "indicator"
    const val TYPE_TRANSFER = "transfer"
    /**
     * Transaction types are matched by short code: "dr" for debit and "cr" for credit, next to the
     * full word "transfer".
     */
    const val TYPE_DEBIT = "dr"
    const val TYPE_CREDIT = "cr"
    const val POST_CASES_OF_THE_WEEK = "caseOfTheDay/addCaseTypewise"
    const val GET_PATIENT_REPORTS_DETAILS = "user/drPatientReportDetails"
    const val GET_SPA_CATEGORY_LIST = "HD_getSpaCategoryListing"
    const val GET_SPA_PRODUCTS_LIST = "HD_getSpaProductListing"
    const val SUBMIT_SPA_BOOKING = "HD_submitSpaBooking"
    const val GET_APP_INFO = "HD_appVersion"
    const val GET_DASHBOARD = "HD_dashboard"
    const val GET_HEALTH_PACKAGE_LIST = "HD_testPackageListing"
    const val FORGET_PWD = "user/forgotPassword"
    const val GET_QUIZ_DETAIL = "HD_quizDetails"
    const val SUBMIT_QUIZ = "HD_quizSubmit"
    const val SUBMIT_FEEDBACK = "user/hellodocPatientFeedback"
    const val QUIZ_LEADERBOARD = "HD_getQuizLeaderBoard"
    const val REGISTER_EXTARNAL_PATIENT = "userfamily/limsEyecareRegistrationWithBooking"
    const val HEALTHIES_DONATE_NUMBER = "8000000000"
    const val HEALTHIES_INITIATE_TRANSACTION = "healthies/initiate-transaction"
    const val HEALTHIES_COMPLETE_TRANSACTION = "healthies/complete-transaction"
    const val QUICKTELLER_TRANSACTION = "healthies/transaction"
    const val QUICK_TELLER_HEALTHIES_FAIL = "healthies/quickteller_fail"
    const val POLL_TYPE_SINGLE = "single"
    const val POLL_TYPE_MULTIPLE = "multiple"
    const val POLL_TYPE_WEB_VIEW = "web_view"
    val BUNDLE_POLL_DATA = "poll_data"
    /**
     * As a date pattern this gives an abbreviated month name, a two-digit day and a four-digit
     * year. The month text depends on the formatter's locale.
     */
    const val DEFAULT_DATE_FORMAT = "MMM dd, yyyy"
    val BUNDLE_GENERAL_DIALOG_DATA = "general_dialog_data"

    /**
     * Descriptions and titles here are hard-coded English strings, not resources, so they are not
     * translated.
     */
    val BOOK_TEST_DESC =
        "Please provide your patient’s mobile number and then upload a prescription or select the tests to be performed at centres in the next step."
    val WECARE_DESC =
        "Please provide your patient's mobile number to book the WeCare plan."
    val BOOK_WECARE = "Book Wecare"


    const val TYPE_BOOK_TEST = "bookatest"
    const val TYPE_BOOK_TEST_EYECARE = "eyecare"
    const val TYPE_BOOK_WECARE = "wecare"

    /**
     * Holds nine sizes, beginning with the 176 by 144 frame and continuing through the library's
     * CIF, VGA, WVGA and HD presets, so index 0 picks the smallest. The array reference is fixed,
     * but Kotlin arrays are mutable, so any caller can still replace a slot.
     */
    val VIDEO_DIMENSIONS = arrayOf(
        VideoDimensions(QCIF_VIDEO_WIDTH, QCIF_VIDEO_HEIGHT),
        VideoDimensions.CIF_VIDEO_DIMENSIONS,
        VideoDimensions.VGA_VIDEO_DIMENSIONS,
        VideoDimensions.WVGA_VIDEO_DIMENSIONS,
        VideoDimensions.HD_540P_VIDEO_DIMENSIONS,
        VideoDimensions.HD_720P_VIDEO_DIMENSIONS,
        VideoDimensions.HD_960P_VIDEO_DIMENSIONS,
        VideoDimensions.HD_S1080P_VIDEO_DIMENSIONS,
        VideoDimensions.HD_1080P_VIDEO_DIMENSIONS
    )

    /**
     * The code includes the leading plus sign, so a caller only prepends it to a local number and
     * does not add a plus of its own.
     */
    const val DEFAULT_COUNTRY_CODE: String = "+234"

    /**
     * Same value, "id", as BUNDLE_ID further down, so one lookup under "id" reads either.
     */
    const val KEY_DYNAMIC_LINK_DOCTOR: String = "id"

    //Shared Preference keys
    const val SP_IN_APP_UPDATE_COUNTER = "IN_APP_UPDATE_COUNTER"
    /**
     * Preference keys are the stored names of saved values. Changing any of these strings leaves
     * earlier saved values under the old name, where they are no longer read.
     */
    const val SP_ENABLE_CALENDAR_EVENT = "enable_calendar_event"
    const val SP_DYNAMIC_LINK_DOCTOR_PROFILE = "DYNAMIC_LINK_DOCTOR_PROFILE"
    const val SP_APPOINTMENT_CALENDAR_EVENT_MAPPING = "APPOINTMENT_CALENDAR_EVENT"
    const val SP_APPOINTMENT_DETAILS_CACHE = "APPOINTMENT_DETAILS_CACHE"
    const val SP_AUTOSTART_REQUESTED = "AUTOSTART_REQUESTED"
    const val SP_DICOM_TUTORIAL = "DICOM_TUTORIAL"

    //Calendar Event Constants
    const val CALENDAR_EVENT_DEFAULTS = true

    //Chat Constants
    val ARG_USERS: String = "users"
    /**
     * Chat argument keys are plain val strings. ARG_UID and ARG_RECEIVER_UID differ only by
     * prefix, so they name separate entries.
     */
    val ARG_RECEIVER: String = "receiver"
    val ARG_RECEIVER_UID: String = "receiver_uid"
    val ARG_CHAT_ROOMS: String = "chat_rooms"
    val ARG_FIREBASE_TOKEN: String = "firebaseToken"
    val ARG_FRIENDS: String = "friends"
    val ARG_UID: String = "uid"

    //Informative Dialog Fragment TAG
    val TAG_INFORMATIVE_DIALOG_FRAGMENT = "informativeDialogFragment"

    //Survey Dialog Fragment TAG
    val TAG_SURVEY_DIALOG_FRAGMENT = "surveyDialogFragment"

    //Schedule Appointment Dialog Fragment TAG
    val TAG_SCHEDULE_APPOINTMENT_DIALOG_FRAGMENT = "scheduleAppointmentDialogFragment"

    //Offers Dialog Fragment TAG
    val TAG_OFFERS_DIALOG_FRAGMENT = "offersDialogFragment"

    //Generic Bundle Key
    const val DEFAULT_INFORMATIVE_TEXT_LIMIT = 180
    val BUNDLE_CASE_TYPE = "case_type"
    /**
     * Shares the value "id" with KEY_DYNAMIC_LINK_DOCTOR.
     */
    val BUNDLE_ID = "id"

    val LOTTIE_TUTORIAL_01 = "LOTTIE_TUTORIAL_01"
    val LOTTIE_TUTORIAL_02 = "LOTTIE_TUTORIAL_02"
    val LOTTIE_TUTORIAL_03 = "LOTTIE_TUTORIAL_03"

    //Date of birth constants
    const val DOB_MIN_YEAR = 90;

    //Fresh Chat
    val FRRESHCHAT_APPID = "YOUR_FRESHCHAT_APP_ID"
    val FRRESHCHAT_APPKEY = "YOUR_FRESHCHAT_APP_KEY"

    /**
     * Declared with an explicit String type and const. Like the other text constants, it is
     * English-only.
     */
    const val PRESCRIBE_MEDICINES_DESC: String =
        "Please provide your patient’s mobile number and then upload a valid medicine prescription to earn more Healthies."

    const val SHARE_APP_MATTER = "Let me recommend you this application";

    //Club status levels
    val CLUBSTATUS_BLUE = "Blue"
    /**
     * Club levels are capitalised words, so a case-sensitive comparison must use exactly this
     * spelling.
     */
    val CLUBSTATUS_SILVER = "Silver"
    val CLUBSTATUS_GOLD = "Gold"
    val CLUBSTATUS_DIAMOND = "Diamond"
    val CLUBSTATUS_PLATINUM = "Platinum"
    val BOOK_TEST_TITLE = "Book A Test"
    /**
     * Two more preference keys, declared as plain val rather than const like those above, with the
     * same rule about renaming.
     */
    val SP_BOOK_TEST_PATIENT_MOBILE = "BOOK_TEST_PATIENT_MOBILE"
    val SP_BOOK_TEST_PATIENT_NAME = "BOOK_TEST_PATIENT_NAME"

    /**
     * A var, so any code can reassign it at runtime. Every later read then uses the new string as
     * the key, and the value resets to "pms_first_visit" only when the process starts again.
     */
    var PMS_FIRST_VISIT: String = "pms_first_visit"

    //PMS audio file format
    val PMS_AUDIO_FILE_FORMAT: String = "m4a"


    /**
     * Nested object, reached as Constants.PlayerConstants. It has its own instance and does not
     * touch the outer object's properties.
     */
    object PlayerConstants {

        /**
         *
         * Player user agent
         */
        const val USER_AGENT: String = "Navi-Android-Play"

        /**
         * List of formats for media presentation
         */
        const val FORMAT_MP4: String = "mp4"
        /**
         * Format names carry no leading dot, so matching them against a file name requires
         * removing the dot from the extension first.
         */
        const val FORMAT_MP3: String = "mp3"
        const val FORMAT_M3U8: String = "m3u8"

    }
}
