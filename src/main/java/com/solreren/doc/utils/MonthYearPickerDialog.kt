/*
 * Shows an AlertDialog-based DialogFragment with two NumberPickers, one for the month and one for
 * the year. It preselects either the values passed in or the current month and year. Pressing OK
 * reports the choice through a DatePickerDialog.OnDateSetListener, with the month counted from 1.
 */
package com.solreren.doc.utils

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.NumberPicker

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.solreren.doc.R

import java.text.DateFormatSymbols
import java.util.Calendar

class MonthYearPickerDialog(
    private val currentSelectMonth: Int = -1,
    private val currentSelectYear: Int = -1
) :
    DialogFragment() {
    var listener: DatePickerDialog.OnDateSetListener? = null
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val months: Array<String> = DateFormatSymbols().shortMonths
        val builder = AlertDialog.Builder(context!!)
        val inflater = activity?.layoutInflater!!
        val currentDate = Calendar.getInstance()
        val dialog = inflater.inflate(R.layout.dialog_month_year_picker, null)
        val monthPicker = dialog.findViewById<View>(R.id.picker_month) as NumberPicker
        val yearPicker = dialog.findViewById<View>(R.id.picker_year) as NumberPicker
        monthPicker.minValue = 1
        monthPicker.maxValue = 12
        if (currentSelectMonth != -1) {
            monthPicker.value = currentSelectMonth
        } else {
            // Calendar.MONTH counts from 0, so in August it returns 7 and the picker shows 8.
            monthPicker.value = currentDate[Calendar.MONTH] + 1
        }
        // Picker values 1 to 12 map to the names in order, so value 3 shows the third short month
        // name.
        monthPicker.displayedValues = months
        monthPicker.wrapSelectorWheel = true
        val year = currentDate[Calendar.YEAR]
        // Years run from 1901 to the current year, and the wheel does not wrap past either end.
        yearPicker.minValue = 1901
        yearPicker.maxValue = year
        if (currentSelectYear != -1) {
            yearPicker.value = currentSelectYear
        } else {
            yearPicker.value = year
        }
        yearPicker.wrapSelectorWheel = false
        builder.setView(dialog)
            .setPositiveButton(R.string.ok_label
            ) { dialog, id -> listener?.onDateSet(null, yearPicker.value, monthPicker.value, 0) }
            .setNegativeButton(R.string.cancel
            ) { dialog, id -> getDialog()?.cancel() }
        return builder.create()
    }

}
