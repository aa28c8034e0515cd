/*
 * Shows one poll question as a dialog and turns the user's choice into a submit event. The poll
 * data is read from the arguments, and the dialog builds one radio button or checkbox per option,
 * depending on whether the type is "single" or "multiple". Each option's id becomes its view id.
 * On OK, the checked views are read back by those ids into a PollQuestionRequest, together with
 * the seconds since the fragment was created. That request is posted on the default EventBus.
 */
package com.solreren.doc.ui.fragments

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.solreren.doc.R
import com.solreren.doc.data.network.models.dashboard.pollQuestion.Datum
import com.solreren.doc.data.network.models.dashboard.pollQuestion.Option
import com.solreren.doc.data.network.models.dashboard.pollQuestion.PollQuestionRequest
import com.solreren.doc.events.PollQuestionsEvent
import com.solreren.doc.ui.base.dialogFragment.BaseDialog
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.Constants
import io.github.inflationx.calligraphy3.CalligraphyUtils
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus

/**
 * The fields `datum` and `dialogOpenStartTime` are shared by setup, the OK handler and onStart.
 * The generated option views are the only place the user's answer is kept until OK is pressed.
 */
class SurveyDialogFragment : BaseDialog() {
    private var datum: Datum? = null
    /**
     * Set when the fragment object is constructed, not when the dialog becomes visible. The
     * reported time therefore includes any delay before the dialog is shown.
     */
    private var dialogOpenStartTime = System.currentTimeMillis()
    private val fontPath =
        "fonts/lato_medium.ttf"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getLayout(): Int {
        return R.layout.dialog_fragment_survey
    }

    /**
     * Leaves datum null when there are no arguments. In that case setDialogData adds no views and
     * onStart keeps a wrap-content height.
     */
    override fun getExtras() {
        if (arguments != null) {
            datum = arguments!!.getParcelable(Constants.BUNDLE_POLL_DATA)
        }
    }

    /**
     * Uses requireView, so it must run only after the layout has been inflated.
     */
    override fun initizlization() {
        setDialogData(datum)

        requireView().findViewById<Button?>(R.id.txtOK)?.setOnClickListener {
            // The button and progress bar only switch to their busy state when a network is
            // reported. The form is still read and validated either way.
            if (AppUtils.isNetworkAvailable(requireContext())){
                requireView().findViewById<Button?>(R.id.txtOK)?.isEnabled = false
                requireView().findViewById<ProgressBar?>(R.id.progressbar)?.visibility = View.VISIBLE
            }
            var isSelected = false
            val surveyType = datum!!.type
            val pollQuestionRequest = PollQuestionRequest()
            pollQuestionRequest.poll_id = datum!!.pollId
            pollQuestionRequest.type = surveyType
            // Answer types other than "single" and "multiple" leave option_id unset and isSelected
            // false, so the validation toast is shown.
            if (surveyType == "single") {
                val radioGroupSection = requireView().findViewById<RadioGroup?>(R.id.rgRadioGroupSection)!!

                    for (i in 0 until radioGroupSection.childCount) {
                        val v =
                            radioGroupSection.getChildAt(i)
                        if (v is RadioButton) {
                            val selected = v.isChecked
                            // Stops updating at the first checked button. With ids 11, 12, 13 and
                            // 12 checked: option_id becomes "11", then "12" with isSelected true,
                            // and 13 is skipped. If none is checked, option_id ends on the last id
                            // but nothing is posted.
                            if (!isSelected) {
                                isSelected = selected
                                pollQuestionRequest.option_id = v.id.toString()
                            }
                        }
                    }
            } else if (surveyType == "multiple") {
                val selectedOption = ArrayList<Int>()

                val checkBoxSection = requireView().findViewById<LinearLayout?>(R.id.llCheckBoxSection)!!

                    for (i in 0 until checkBoxSection.childCount) {
                        val v =
                            checkBoxSection.getChildAt(i)
                        if (v is CheckBox) {
                            val selected = v.isChecked
                            // isSelected only records whether at least one box is checked. Every
                            // checked box is still collected below.
                            if (!isSelected) {
                                isSelected = selected
                            }
                            if (selected) {
                                selectedOption.add(v.id)
                            }
                        }
                    }

                // Uses ArrayList's string form, so ids 11 and 13 are sent as "[11, 13]".
                pollQuestionRequest.option_id = selectedOption.toString()
            }

            if (isSelected) {
                // Whole seconds, truncated. For example, 12750 ms becomes 12.75, which is sent as
                // "12".
                val timeDiffInSec = (System.currentTimeMillis() - dialogOpenStartTime) / 1000.0
                pollQuestionRequest.time = timeDiffInSec.toInt().toString()
                // The button and spinner are left in their busy state after posting. This class
                // does not reset them on this path.
                EventBus.getDefault().post(PollQuestionsEvent.PostAnswerSubmitClick(pollQuestionRequest))
            } else {
                requireView().findViewById<Button?>(R.id.txtOK)?.isEnabled = true
                requireView().findViewById<ProgressBar?>(R.id.progressbar)?.visibility = View.GONE
                AppUtils.showToast(context, getString(R.string.survey_form_validation_message))
            }
        }
    }

    /**
     * The window size is applied in onStart, once the dialog window exists.
     */
    override fun onStart() {
        super.onStart()
        // Width is 85% of the screen width; on a 1080 px wide screen this is 918 px.
        val width = (resources.displayMetrics.widthPixels * 0.85).toInt()
        var height = ViewGroup.LayoutParams.WRAP_CONTENT
        if (datum != null) {
            // A description longer than 650 characters caps the height at 85% of the screen
            // height. Shorter text wraps to its content.
            if (datum?.description?.length!! > 650) {
                height = (resources.displayMetrics.heightPixels * 0.85).toInt()
            }
        }
        dialog?.window
            ?.setLayout(
                width,
                height
            )
    }

    /**
     * Empties the bundle after the base class has filled it, so a recreated instance gets no saved
     * fragment or view state.
     */
    override fun onSaveInstanceState(oldInstanceState: Bundle) {
        super.onSaveInstanceState(oldInstanceState)
        oldInstanceState.clear()
    }

    /**
     * Does nothing when datum is null. For a known type, option views are added to a container and
     * only that container is made visible.
     */
    private fun setDialogData(datum: Datum?) {
        if (datum != null) {
            requireView().findViewById<TextView?>(R.id.txtSurveyTitle)?.text = datum.title

            requireView().findViewById<TextView?>(R.id.txtSurveyDescription)?.text = datum.description
            val type = datum.type
            val optionList = datum.option
            if (type == "single") {
                addRadioButtons(optionList!!)
                requireView().findViewById<RadioGroup?>(R.id.rgRadioGroupSection)?.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout?>(R.id.llCheckBoxSection)?.visibility = View.GONE
            } else if (type == "multiple") {
                addCheckBoxes(optionList!!)
                requireView().findViewById<RadioGroup?>(R.id.rgRadioGroupSection)?.visibility = View.GONE
                requireView().findViewById<LinearLayout?>(R.id.llCheckBoxSection)?.visibility = View.VISIBLE
            } else {
                requireView().findViewById<RadioGroup?>(R.id.rgRadioGroupSection)?.visibility = View.GONE
                requireView().findViewById<LinearLayout?>(R.id.llCheckBoxSection)?.visibility = View.GONE
                dismiss()
            }
        }
    }

    /**
     * Every dimension is converted to pixels once, before the loop, and reused for each button.
     */
    private fun addRadioButtons(optionList: ArrayList<Option>) {
        val radioButtonMarginBottom = AppUtils.convertDPtoPixels(requireContext(), R.dimen._3sdp)
        val rbPadding = AppUtils.convertDPtoPixels(requireContext(), R.dimen._2sdp)
        val rbPaddingEnd = AppUtils.convertDPtoPixels(requireContext(), R.dimen._8sdp)
        val rbPaddingTopBottom = AppUtils.convertDPtoPixels(requireContext(), R.dimen._5sdp)
        val size = optionList.size
        for (i in 1..size) {
            val options: Option = optionList[i - 1]
            val radioButton = RadioButton(context)
            radioButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_transparent_with_border)
            val layoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            layoutParams.setMargins(0, 0, 0, radioButtonMarginBottom)
            radioButton.layoutParams = layoutParams
            radioButton.setPadding(rbPadding, rbPaddingTopBottom, rbPaddingEnd, rbPaddingTopBottom)
            radioButton.setButtonDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.radio_button_inset))
            // Tags are 1-based, so the first option gets "tag_1".
            radioButton.tag = "tag_$i"
            // The option id's string form must parse as an Int, or this throws. The OK handler
            // reads the chosen option back from this view id.
            radioButton.id = options.optionId.toString().toInt()
            radioButton.text = options.option
            radioButton.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(
                    R.dimen._11sdp
                )
            )
            radioButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.color2))
            CalligraphyUtils.applyFontToTextView(context, radioButton, fontPath)
            requireView().findViewById<RadioGroup?>(R.id.rgRadioGroupSection)?.addView(radioButton)
            // This is the last iteration of 1..size anyway, so the loop ends here either way.
            if (i == size) {
                break
            }
        }
    }

    /**
     * Builds the checkboxes the same way as addRadioButtons, but adds them to a plain
     * LinearLayout. That layout does not limit how many can be checked.
     */
    private fun addCheckBoxes(optionList: ArrayList<Option>) {
        val checkBoxMarginBottom = AppUtils.convertDPtoPixels(requireContext(), R.dimen._3sdp)
        val cbPadding = AppUtils.convertDPtoPixels(requireContext(), R.dimen._2sdp)
        val cbPaddingEnd = AppUtils.convertDPtoPixels(requireContext(), R.dimen._8sdp)
        val cbPaddingTopBottom = AppUtils.convertDPtoPixels(requireContext(), R.dimen._5sdp)
        val size = optionList.size
        var i = 0
        // j gives the 1-based tag, while i walks the list from 0. Both advance by one per pass, so
        // each option is used exactly once.
        for (j in 1..size) {
            val options: Option = optionList[i++]
            val checkBox = CheckBox(context)
            checkBox.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_transparent_with_border)
            val layoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            layoutParams.setMargins(0, 0, 0, checkBoxMarginBottom)
            checkBox.layoutParams = layoutParams
            checkBox.setPadding(cbPadding, cbPaddingTopBottom, cbPaddingEnd, cbPaddingTopBottom)
            checkBox.setButtonDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.check_box_inset))
            checkBox.tag = "tag_$j"
            // The checkbox id is the option id, which the OK handler collects into the submitted
            // list.
            checkBox.id = options.optionId.toString().toInt()
            checkBox.text = options.option
            checkBox.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(
                    R.dimen._11sdp
                )
            )
            checkBox.setTextColor(ContextCompat.getColor(requireContext(), R.color.color2))
            CalligraphyUtils.applyFontToTextView(context, checkBox, fontPath)
            requireView().findViewById<LinearLayout?>(R.id.llCheckBoxSection)?.addView(checkBox)
        }
    }
}
