/*
 * Shows a dialog for adding a medicine, with the fixed dosage options shown as checkable chips
 * once the view is set up. Submit reads the name, duration and notes and joins the texts of the
 * checked chips. It then validates them and hands a Medicine, along with this dialog, to onClick.
 * Checks run in the order name, duration, dosage, so only the first failure gets a toast.
 * Submitting does not dismiss the dialog; the callback gets the BaseDialog to do so.
 */
package com.solreren.doc.ui.dialogFragments.consultation

import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipDrawable
import com.google.android.material.chip.ChipGroup
import com.solreren.doc.R
import com.solreren.doc.data.network.models.consultation.ConsultationAppointmentDetailsResponse
import com.solreren.doc.ui.base.dialogFragment.BaseDialog
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.Logger

class AddMedicineDialogFragment(val onClick: ((BaseDialog, ConsultationAppointmentDetailsResponse.Data.Consultation.Medicine) -> Unit)? = null) :
    BaseDialog() {

    /**
     * Dosage labels shown as chips; a chip's text is what ends up in the submitted dosage string.
     */
    private val dosageList: ArrayList<String> = ArrayList()

    /** Re-created by the system, the dialog has no onClick and closes at once. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (onClick == null) dismiss()
    }

    override fun getLayout(): Int {
        return R.layout.dialog_fragment_add_medicine
    }

    override fun getExtras() {
    }

    /**
     * The list is filled at construction, so initizlization can turn it into chips in this order.
     */
    init {
        dosageList.add("Morning")
        dosageList.add("Afternoon")
        dosageList.add("Evening")
        dosageList.add("Night")
        dosageList.add("Before Meal")
        dosageList.add("After Meal")
    }

    override fun initizlization() {
        getView()!!.findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            this.dismiss()
        }
        getView()!!.findViewById<Button>(R.id.txtSubmit).setOnClickListener {
            onSubmitClick()
        }
        dosageList.forEach { addChip(it, getView()!!.findViewById(R.id.chipGroup)) }

    }


    private fun addChip(pItem: String, pChipGroup: ChipGroup) {
        val chip = Chip(context!!)

        val drawable = ChipDrawable.createFromAttributes(
            context!!,
            null,
            0,
            R.style.CustomChipChoice
        )

        chip.setChipDrawable(drawable)

        chip.gravity = Gravity.CENTER
        chip.text = pItem
        chip.setTextColor(resources.getColor(R.color.black))
        chip.isCheckable = true
        chip.textSize = 12f

        // Each chip goes just before the group's last existing child, so the chips keep list order
        // ahead of it; with an empty group the index is -1, which appends.
        pChipGroup.addView(chip, pChipGroup.childCount - 1)
    }

    private fun onSubmitClick() {

        val strMedicineName: String =
            getView()!!.findViewById<EditText>(R.id.edtMedicine).text.toString().trim()
        val strDuration: String =
            getView()!!.findViewById<EditText>(R.id.edtDuration).text.toString().trim()
        val strNotes: String =
            getView()!!.findViewById<EditText>(R.id.edtNotes).text.toString().trim()

        // Join the texts of the checked dosage chips with "-"
        var selectedDosage = ""
        // Counts the checked chips so far, so only the first one is added without a leading "-";
        // for example, Morning and Night checked gives "Morning-Night".
        var isAnyChipIsNotSelected = 0

        for (i in 0 until getView()!!.findViewById<ChipGroup>(R.id.chipGroup).childCount) {
            val chip = getView()!!.findViewById<ChipGroup>(R.id.chipGroup).getChildAt(i) as Chip

            if (chip.isChecked) {
                selectedDosage += if (isAnyChipIsNotSelected == 0) {
                    chip.text.toString()
                } else {
                    "-${chip.text}"
                }

                isAnyChipIsNotSelected++

            }
        }

        Logger.log("CHIP = $selectedDosage")

        if (strMedicineName.isEmpty()) {
            AppUtils.showToast(context, "Enter Medicine name")
            return
        }


        // Zero is refused like an empty entry: "0" or "000" parses to 0L, while "07" passes and is
        // later sent as "07 Days".
        if (strDuration.isEmpty() || strDuration.toLong() == 0L) {
            AppUtils.showToast(context, "Enter duration")
            return
        }



        if (selectedDosage.isEmpty()) {
            AppUtils.showToast(context, "Select Dosage")
            return
        }


        // Duration gets " Days" appended; notes may be empty because they are not checked.
        onClick?.invoke(
            this,
            ConsultationAppointmentDetailsResponse.Data.Consultation.Medicine(
                strMedicineName,
                selectedDosage,
                "$strDuration Days",
                strNotes
            )
        )
    }

}
