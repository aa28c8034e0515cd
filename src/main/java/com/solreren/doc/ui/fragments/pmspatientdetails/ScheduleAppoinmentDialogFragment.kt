/*
 * Lets the user pick an appointment date and time for one patient, checks that the moment is in
 * the future, and sends a schedule request through the presenter. The date picker and the time
 * picker both write into one shared Calendar, cSelectedApptDateTime, and into the request object.
 * The time picker only opens after a date is chosen. On submit, empty fields or a past moment show
 * an alert; otherwise the presenter is called, and a booking reply posts an event on EventBus and
 * closes the dialog. Presenter errors and auth failures hide the progress bar and close the
 * dialog.
 */
package com.solreren.doc.ui.fragments.pmspatientdetails

import android.app.Dialog
import android.app.TimePickerDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import com.solreren.doc.R
import com.solreren.doc.data.network.models.patientHistory.BookAppointmentResponse
import com.solreren.doc.data.network.models.patientHistory.DeletePrescriptionResponse
import com.solreren.doc.data.network.models.patientHistory.PatientHistoryResponse
import com.solreren.doc.data.network.models.patientHistory.ScheduleAppoitmentRequest
import com.solreren.doc.data.network.models.patientHistory.UpdateAppointmentStatusResponse
import com.solreren.doc.data.network.models.patientHistory.UploadImagesForAppointmentResponse
import com.solreren.doc.events.PMScheduleAppointmentSuccessEvent
import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.CommonMessageDialogFragment
import com.solreren.doc.utils.AppUtils

import java.text.SimpleDateFormat
import java.util.Calendar

import org.greenrobot.eventbus.EventBus

/**
 * Implements PatientDetailsView so the presenter's callbacks arrive here. Only onBookAppoinment,
 * onError and onAuthFail act; the other callbacks are left empty.
 */
class ScheduleAppoinmentDialogFragment : DialogFragment(),
    DatePickerDialog.OnDateSetListener, PatientDetailsView {
    val df1 = SimpleDateFormat("dd-MM-yyyy")
    val df2 = SimpleDateFormat("dd MMM yyyy")
    /**
     * Formats the chosen time in 12-hour form, e.g. hour 14 and minute 5 give "02:05" followed by
     * the locale's PM marker.
     */
    val df3 = SimpleDateFormat("hh:mm a")
    private var patientDetailsPresenter: PatientDetailsPresenter<PatientDetailsView>? = null

    /**
     * An empty string means "not chosen yet". The submit checks and the time-row click compare
     * against "" rather than null.
     */
    var appointment_date: String? = ""
    var appointment_time: String? = ""
    var patient_name :String?=""
    var patient_id :String?=""
    var scheduleAppoitmentRequest = ScheduleAppoitmentRequest()
    /**
     * Starts as the creation moment. The date callback overwrites year, month and day, and the
     * time callback overwrites hour and minute, so seconds and milliseconds keep their creation
     * values.
     */
    val cSelectedApptDateTime: Calendar = Calendar.getInstance()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fragment_schedule_appointment, container, false)
    }

    /**
     * Hides the progress bar first because the submit handler shows it before validating. The
     * alert is skipped if no fragment manager is available.
     */
    private fun showError(msg: String?) {
        hideLoading()
        val newFragment = CommonMessageDialogFragment()
        val bundle = Bundle()
        bundle.putString("TITLE", "Alert")
        bundle.putString("MSG", msg)
        newFragment.arguments = bundle
        if (fragmentManager != null) {
            newFragment.show(fragmentManager!!, "dialogFrag")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Attaching this view is what routes scheduleAppointment results back to onBookAppoinment
        // or onError.
        patientDetailsPresenter = PatientDetailsPresenter()
        patientDetailsPresenter!!.onAttach(this)

        if(arguments!=null){
            patient_id=arguments!!.getString("patient_id")
            patient_name=arguments!!.getString("patient_name")
            // The `!!` throws if the arguments bundle exists but has no patient_id.
            scheduleAppoitmentRequest.patient_id = arguments!!.getString("patient_id")!!
        }

        requireView().findViewById<TextView>(R.id.txt_patient_name).setText("Schedule appointment for "+patient_name+" :")
        requireView().findViewById<RelativeLayout>(R.id.rl_selectTime).setOnClickListener{
            // Requiring a date first means the time check in selectTime compares against the
            // chosen day rather than the creation day.
            if(appointment_date != ""){
                selectTime()
            }else{
                showError("Select appointment date")
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.rl_selectDate).setOnClickListener{
            selectDate()
        }

        requireView().findViewById<Button>(R.id.txtSubmit).setOnClickListener {
            // Each rejecting branch below goes through showError, which hides the progress bar
            // again.
            showLoading()
            val currentCal = Calendar.getInstance()
            if (appointment_date == "" && appointment_time == "") {
                showError("Select appointment date and appointment time")
            } else if (appointment_date == "" && appointment_time != "") {
                showError("Select appointment date")
            } else if (appointment_time == "" && appointment_date != "") {
                showError("Select appointment time")
            } else if (cSelectedApptDateTime.timeInMillis < currentCal.timeInMillis) {
                showError("Select valid date and time")
            } else {
                patientDetailsPresenter?.scheduleAppointment(scheduleAppoitmentRequest)
            }
        }

        requireView().findViewById<ImageView>(R.id.imgClose).setOnClickListener(View.OnClickListener { v ->
            val dialog = dialog
            dialog?.dismiss()
        })
    }

    /**
     * Removes the title bar and makes the window background transparent, so only the inflated
     * layout is drawn.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Sets the size in onResume, when the dialog window exists: a fixed width from the
        // dimension resource and a height that wraps its content.
        val width = resources.getDimensionPixelSize(R.dimen._270sdp)
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            window?.setLayout(width, height)
        }
    }

    override fun onAuthFail() {
        hideLoading()
        val dialog = dialog
        if (dialog != null) {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }

    /**
     * The toast needs an attached activity. The dialog is then closed whether or not the toast was
     * shown.
     */
    override fun onError(mobileMsg: String) {
        hideLoading()
        if (activity != null) {
            AppUtils.showToast(context, mobileMsg)
        }
        val dialog = dialog
        if (dialog != null) {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }
    override fun onDeletePrescription(response: DeletePrescriptionResponse) {

    }

    override fun onUpdateAppointmentStatus(response: UpdateAppointmentStatusResponse) {

    }

    override fun onPatientHistoryResponse(response: PatientHistoryResponse) {

    }
    /**
     * Lets the user choose from today up to the same day one year ahead, with today as the
     * default.
     */
    fun selectDate(){
        val currentCal = Calendar.getInstance()
        SpinnerDatePickerDialogBuilder()
            .context(context)
            .minDate(currentCal.get(Calendar.YEAR), currentCal.get(Calendar.MONTH), currentCal.get(
                Calendar.DAY_OF_MONTH))
            .defaultDate(currentCal.get(Calendar.YEAR), currentCal.get(Calendar.MONTH), currentCal.get(
                Calendar.DAY_OF_MONTH))
            .maxDate(currentCal.get(Calendar.YEAR)+1, currentCal.get(Calendar.MONTH), currentCal.get(
                Calendar.DAY_OF_MONTH))
            .callback { view, year, monthOfYear, dayOfMonth ->
                cSelectedApptDateTime[Calendar.YEAR] = year
                // monthOfYear is zero-based, like Calendar.MONTH, so it is stored unchanged.
                cSelectedApptDateTime[Calendar.MONTH] = monthOfYear
                cSelectedApptDateTime[Calendar.DAY_OF_MONTH] = dayOfMonth
                // Hour and minute are left as they were, so picking a new date after a time keeps
                // the earlier time. The combined moment is then checked only at submit.
                val date = cSelectedApptDateTime.time
                appointment_date = df1.format(date)
                setAppointmentDate(appointment_date.toString())
            }
            .build()
            .show()
    }

    /**
     * Left empty because selectDate passes its own callback lambda to the builder.
     */
    override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
    }

    /**
     * Stores the date string in the request, shows it, and moves the "select date" label so it
     * sits vertically centered at the parent's end.
     */
    fun setAppointmentDate(selectedDate:String){
        scheduleAppoitmentRequest.appointment_date= selectedDate

        requireView().findViewById<TextView>(R.id.txtSelectedDate).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.txtSelectedDate).setText(selectedDate)
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_VERTICAL, R.id.txt_selectDate)
        params.addRule(RelativeLayout.ALIGN_PARENT_END, R.id.txt_selectDate)
        requireView().findViewById<TextView>(R.id.txt_selectDate).setLayoutParams(params)
    }


    /**
     * Opens at the current hour and minute in 12-hour mode, since the last argument is false.
     */
    fun selectTime(){
        val currentCal = Calendar.getInstance()
        val currentHour = currentCal.get(Calendar.HOUR_OF_DAY)
        val currentMinute = currentCal.get(Calendar.MINUTE)

        val mTimePicker: TimePickerDialog
        mTimePicker = TimePickerDialog(context, TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
            cSelectedApptDateTime[Calendar.HOUR_OF_DAY] = hourOfDay
            cSelectedApptDateTime[Calendar.MINUTE] = minute
            // Compares against the moment the picker was opened. With today's date at 09:00,
            // picking 08:30 fails. On failure the hour and minute still stay in the calendar, but
            // appointment_time keeps its old value.
            if (cSelectedApptDateTime.timeInMillis > currentCal.timeInMillis) {
                appointment_time = df3.format(cSelectedApptDateTime.timeInMillis)
                scheduleAppoitmentRequest.appointment_time = appointment_time.toString()

                requireView().findViewById<TextView>(R.id.txtSelectedTime).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.txtSelectedTime).setText(appointment_time.toString())

                val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.addRule(RelativeLayout.CENTER_VERTICAL, R.id.txt_selectTime)
                params.addRule(RelativeLayout.ALIGN_PARENT_END, R.id.txt_selectTime)
                requireView().findViewById<TextView>(R.id.txt_selectTime).setLayoutParams(params)
            } else {
                showError("Select Valid Date and Time")
            }
        },
        currentHour, currentMinute,false)
        mTimePicker.show()
    }

    override fun onUploadImagesForAppointment(response: UploadImagesForAppointmentResponse) {
    }
    override fun onBookAppoinment(response: BookAppointmentResponse) {
        hideLoading()
        // The `!!` throws if mobile_msg is null. Listeners of the event receive the server message
        // before this dialog closes.
        EventBus.getDefault().post(PMScheduleAppointmentSuccessEvent(response.mobile_msg!!))
        dialog?.dismiss()
    }

    /**
     * requireView throws if the view is gone, whereas hideLoading uses the nullable view and does
     * nothing in that case.
     */
    override fun showLoading() {
        requireView().findViewById<ProgressBar>(R.id.progressbar)?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        view?.findViewById<ProgressBar>(R.id.progressbar)?.visibility = View.GONE
    }
}
