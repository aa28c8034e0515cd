/*
 * Counts down to a point in time, ticking once a second, and writes days, hours, minutes and
 * seconds into the fragment's rolling text views with singular or plural labels. When the count
 * reaches zero it logs and asks the fragment to check the appointment time again using its stored
 * responseData.
 */
package com.solreren.doc.ui.fragments.consultation

import android.os.CountDownTimer
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import com.solreren.doc.R
import com.solreren.doc.utils.Logger
import com.yy.mobile.rollingtextview.RollingTextView

class ConsultationAppointmentDetailsTimer(
    millisInFuture: Long,
    private val fragment: ConsultationAppointmentDetailsFragment
) : CountDownTimer(millisInFuture, 1000) {
    /**
     * Each unit is derived from the remaining time: 90,061,000 ms gives 1 day, 25 % 24 = 1 hour,
     * 1501 % 60 = 1 minute and 90061 % 60 = 1 second.
     */
    override fun onTick(millisUntilFinished: Long) {
        // Ticks are ignored while the fragment is not added, because every update below goes
        // through requireView, which throws when the fragment has no view.
        if (fragment.isAdded) {
            // Convert milliseconds into hour,minute and seconds
            var secondsInMilli: Long = 1000
            val minutesInMilli = secondsInMilli * 60
            val hoursInMilli = minutesInMilli * 60
            val daysInMilli = hoursInMilli * 24

            // Days are not wrapped by any modulo, so the whole remaining span beyond full hours is
            // counted here.
            val elapsedDays = millisUntilFinished / daysInMilli
            var elapsedDaysVal: Any = elapsedDays

            // A single digit gets a leading zero, so 5 shows as "05", while counts of two or more
            // digits, such as 120, stay as they are.
            elapsedDaysVal = if (elapsedDaysVal.toString().length > 1) elapsedDaysVal else "0$elapsedDaysVal"
            fragment.requireView().findViewById<RollingTextView>(R.id.quizTimerDaysValue).text = elapsedDaysVal.toString()

            // Only exactly one uses the singular label; zero and anything above one show the
            // plural.
            if (elapsedDays == 1L){
                fragment.requireView().findViewById<TextView>(R.id.quizTimerDaysLable).text = "DAY"
            }else{
                fragment.requireView().findViewById<TextView>(R.id.quizTimerDaysLable).text = "DAYS"
            }

            val elapsedHours = millisUntilFinished / hoursInMilli % 24

            var hoursval : String = "$elapsedHours"
            if (hoursval.length <= 1){
                hoursval = "0$hoursval"
            }

            fragment.requireView().findViewById<RollingTextView>(R.id.quizTimerHoursValue).text = hoursval
            if (elapsedHours == 1L){
                fragment.requireView().findViewById<TextView>(R.id.quizTimerHoursLable).text = "HOUR"
            }else{
                fragment.requireView().findViewById<TextView>(R.id.quizTimerHoursLable).text = "HOURS"
            }

            val elapsedMinutes = millisUntilFinished / minutesInMilli % 60

            var minutes : String = "$elapsedMinutes"
            if (minutes.length <= 1){
                minutes = "0$minutes"
            }

            fragment.requireView().findViewById<RollingTextView>(R.id.quizTimerMinutesValue).text = minutes
            if (elapsedMinutes == 1L){
                fragment.requireView().findViewById<TextView>(R.id.quizTimerMinutesLable).text = "MIN"
            }else{
                fragment.requireView().findViewById<TextView>(R.id.quizTimerMinutesLable).text = "MINS"
            }

            val elapsedSeconds = millisUntilFinished / secondsInMilli % 60

            var seconds : String = "$elapsedSeconds"
            // Seconds are always 0 to 59 after the modulo, so testing for a length other than 2
            // pads the same values as the other units' length checks.
            if (seconds.length != 2){
                seconds = "0$seconds"
            }

            fragment.requireView().findViewById<RollingTextView>(R.id.quizTimerSecondsValue).text = seconds
            // The interpolator is set again on every tick, after the new seconds text has been
            // assigned.
            fragment.requireView().findViewById<RollingTextView>(R.id.quizTimerSecondsValue).setAnimationInterpolator(AccelerateDecelerateInterpolator())
            if (elapsedSeconds == 1L){
                fragment.requireView().findViewById<TextView>(R.id.quizTimerSecondsLable).text = "SEC"
            }else{
                fragment.requireView().findViewById<TextView>(R.id.quizTimerSecondsLable).text = "SECS"
            }
        }
    }

    /**
     * This runs with no isAdded check, unlike onTick, and passes the fragment's current
     * responseData to checkAppointmentTimeAndDisplayPage.
     */
    override fun onFinish() {
        Logger.log("Appointment Started")
        fragment.checkAppointmentTimeAndDisplayPage(fragment.responseData)
    }
}
