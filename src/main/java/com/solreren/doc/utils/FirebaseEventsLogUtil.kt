/*
 * Declares the Firebase Analytics event names, parameter keys and parameter values as string
 * constants, and provides one helper that sends an event. Callers build an optional Bundle from a
 * firebase_param_* key and a firebase_value_* value or their own data, then pass it to
 * firebaseLogEvent with one of the firebase_log_* names. Nothing checks that a key or value
 * matches the event it is sent with, so those pairings are kept only by the callers. No state is
 * held here beyond the constants and the analytics instance Firebase keeps for the app.
 */
package com.solreren.doc.utils

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseEventsLogUtil {
    companion object {
        /**
         * Parameter key, used as a Bundle key rather than as an event name.
         */
        const val firebase_param_fakeapps: String = "fakeapps"

        /**
         * Takes any Context, since getInstance resolves the app-wide analytics instance from it. A
         * null bundle sends the event with no parameters, and the Bundle is passed through
         * unchanged.
         */
        fun firebaseLogEvent(context: Context, event_name: String, bundle: Bundle? = null) {
            FirebaseAnalytics.getInstance(context).apply {
                logEvent(event_name, bundle)
            }
        }

        /**
         * Event names sent to Firebase Analytics must be at most 40 characters, start with a
         * letter and use only letters, digits and underscores. For example,
         * quickteller_recent_transaction_clicked is 38 characters, so a longer new name would be
         * near that limit.
         */
        const val firebase_log_installed_from_playstore =
            "installed_from_playstore"
        const val firebase_log_installed_from_other_source =
            "installed_from_other_source"
        const val firebase_log_old_version_patient_reports_open =
            "old_version_patient_reports_open"
        /**
         * Bundle key for a URL parameter. Firebase limits string parameter values to 100
         * characters, so longer URLs may be cut short in reports.
         */
        const val firebase_param_url = "url"

        const val firebase_log_new_family_member_add = "new_family_member_add"
        const val firebase_log_request_ambulance_paid =
            "request_ambulance_paid"
        const val firebase_log_request_ambulance_free =
            "request_ambulance_free"
        const val firebase_log_doctor_profile_clicked =
            "doctor_profile_clicked"
        const val firebase_log_quickteller_recent_transaction =
            "quickteller_recent_transaction_clicked"
        const val firebase_log_bill_plan_selected = "bill_plan_selected"
        const val firebase_log_biller_selected = "biller_selected"
        const val firebase_log_reference_book_upload =
            "reference_book_upload"
        const val firebase_log_chat_bot_open = "chat_bot_open"
        const val firebase_log_chat_bot_end_conversation_yes =
            "chat_bot_end_conversation_yes"
        const val firebase_log_chat_bot_end_conversation_no =
            "chat_bot_end_conversation_no"
        const val firebase_log_youthberry_credits_continue =
            "youthberry_credits_continue"
        const val firebase_log_in_app_update_started =
            "in_app_update_started"
        const val firebase_log_in_app_update_completed =
            "in_app_update_completed"
        const val firebase_log_pms_cancel_appointment =
            "pms_cancel_appointment"
        const val firebase_log_pms_patient_add = "pms_patient_add"
        const val firebase_log_pms_done_appointment =
            "pms_done_appointment"
        const val firebase_log_pms_report_view = "pms_report_view"
        const val firebase_log_pms_report_dicom_view =
            "pms_report_dicom_view"
        const val firebase_log_pms_report_dicom_tutorial =
            "pms_report_dicom_tutorial"
        const val firebase_log_pms_call = "pms_call"
        const val firebase_log_pms_appointment_date_filter =
            "pms_appointment_date_filter"
        const val firebase_log_pms_view_more_less = "pms_view_more_less"
        const val firebase_log_pms_schedule_appointment =
            "pms_schedule_appointment"
        const val firebase_log_pms_appointment_record_upload =
            "pms_appointment_record_upload"
        const val firebase_log_pms_appointment_upload_audio =
            "pms_appointment_upload_audio"
        const val firebase_log_medical_concern_view_more_clicked =
            "medical_concern_view_more_clicked"
        const val firebase_log_doctor_notes_view_more_data_clicked =
            "doctor_notes_view_more_data_clicked"
        const val firebase_log_resend_otp = "resend_otp"
        const val firebase_log_verify_by_call = "verify_by_call"
        const val firebase_log_spa_plan_selected = "spa_plan_selected"
        const val firebase_log_spa_type_selected = "spa_type_selected"
        const val firebase_log_enroll_for_membership =
            "enroll_for_membership"
        const val firebase_log_reference_book_banner_clicked =
            "reference_book_banner_clicked"
        /**
         * These step values contain a space, which is allowed in parameter values but not in event
         * names. They pair naturally with firebase_param_step below.
         */
        const val firebase_value_step_0 = "step 0"
        const val firebase_value_step_1 = "step 1"
        const val firebase_value_step_2 = "step 2"
        const val firebase_value_step_3 = "step 3"
        const val firebase_value_step_4 = "step 4"

        // for event firebase_log_dashboard_item
        const val firebase_log_dashboard_item = "dashboard_item"
        /**
         * Values for the item parameter of dashboard_item, each naming the dashboard entry that
         * was tapped.
         */
        const val firebase_value_home = "home"
        const val firebase_value_chat = "chat"
        const val firebase_value_notifications =
            "notifications"
        const val firebase_value_diagnostics = "diagnostics"
        const val firebase_value_club_features =
            "club_features"
        const val firebase_value_eye_care_services =
            "eye_care_services"
        const val firebase_value_share_app = "share_app"
        const val firebase_value_my_profile = "my_profile"
        const val firebase_value_logout = "logout"

        /**
         * Key that carries one of the dashboard values above, e.g. a Bundle of item = "chat" sent
         * with dashboard_item.
         */
        const val firebase_param_item = "item"

        // for event firebase_log_book_a_test
        const val firebase_log_book_a_test_type_selected =
            "book_a_test_type_selected"
        const val firebase_log_book_a_test_method_selected =
            "book_a_test_method_selected"
        /**
         * Holds the same string as firebase_param_type further down. Putting both keys into one
         * Bundle stores only the value written last.
         */
        const val firebase_param_book_a_test_type = "type"

        const val firebase_param_book_a_test_method =
            "method"

        // for event firebase_log_drawer_item
        const val firebase_log_drawer_item = "drawer_item"
        const val firebase_log_share_doctor_profile_clicked =
            "share_doctor_profile_clicked"
        const val firebase_log_profile_my_details =
            "profile_my_details"
        const val firebase_log_profile_update_bank_details =
            "profile_update_bank_details"
        const val firebase_log_profile_view_update_mdcn =
            "profile_view_update_mdcn"
        const val firebase_log_quiz_banner_clicked =
            "quiz_banner_clicked"
        const val firebase_log_quiz_view_winners = "quiz_view_winners"
        const val firebase_log_quiz_view_answers =
            "quiz_view_answers"
        const val firebase_log_my_patient_details_open =
            "my_patient_details_open"
        const val firebase_log_my_patient_details_call =
            "my_patient_details_call"
        const val firebase_log_my_patient_details_cancel_booking =
            "my_patient_details_cancel_booking"
        const val firebase_log_show_previous_consultation_clicked_clicked =
            "show_previous_consultation_clicked"
        /**
         * Key that records where an action came from. Its value can be a constant such as
         * upload_prescription or banner.
         */
        const val firebase_param_source = "source"

        const val firebase_value_upload_prescription =
            "upload_prescription"

        /**
         * Generic keys shared by several events. Two events sent with the same key appear as one
         * parameter name in Analytics.
         */
        const val firebase_param_id = "id"

        const val firebase_param_type = "type"

        const val firebase_param_name = "name"

        /**
         * Key whose values are the step 0 to step 4 constants declared above.
         */
        const val firebase_param_step = "step"

        const val firebase_param_option = "option"

        // for online consultation tutorial clicked
        const val firebase_log_online_consultation_tutorial_clicked =
            "online_consultation_tutorial_clicked"

        // for notification clicked
        const val firebase_log_notification_clicked =
            "notification_clicked"

        /**
         * Values that can be used for source or option. Their meaning depends on the event they
         * are sent with.
         */
        const val firebase_value_win_quiz = "win_quiz"
        const val firebase_value_banner = "banner"
        const val firebase_value_my_patients =
            "my_patients"
        const val firebase_value_self_select_test =
            "self_select_test"


        /**
         * Event names for the case-of-the-day screens. Like every other name here, they are plain
         * strings sent through firebaseLogEvent.
         */
        const val firebase_log_case_of_the_day_open =
            "case_of_the_day_open"
        const val firebase_log_case_of_the_day_banner_clicked =
            "case_of_the_day_banner_clicked"
        const val firebase_log_case_of_the_day_view_conversation =
            "case_of_the_day_view_conversation"
        const val firebase_log_case_of_the_day_submit_clicked =
            "case_of_the_day_submit_clicked"
        const val firebase_log_chat_bot_to_fresh_chat_conversation =
            "chat_bot_to_fresh_chat_conversation"

        const val firebase_log_reference_book_read_now =
            "reference_book_read_now"

        const val firebase_log_reference_book_views_clicked =
            "reference_book_views_clicked"

        /**
         * Two separate events are declared for the health check plan PDF, one for the click and
         * one for the download, so both can be counted in Analytics.
         */
        const val firebase_log_health_check_plan_pdf_clicked =
            "health_check_plan_pdf_clicked"
        const val firebase_log_health_check_plan_pdf_download =
            "health_check_plan_pdf_download"
    }
}
