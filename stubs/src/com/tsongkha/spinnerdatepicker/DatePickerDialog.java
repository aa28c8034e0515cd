/*
 * Stand-in for the SpinnerDatePicker library's DatePickerDialog (com.tsongkha.spinnerdatepicker),
 * which no registry serves. An AlertDialog hosting the spinner DatePicker; OK reports the picked
 * date to the OnDateSetListener (month zero-based), Cancel closes it.
 */
package com.tsongkha.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;

import java.util.Calendar;

public class DatePickerDialog extends AlertDialog {
    private final DatePicker datePicker;

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    DatePickerDialog(Context context, OnDateSetListener callback, Calendar minDate, Calendar maxDate,
                     Calendar defaultDate) {
        super(context);
        datePicker = new DatePicker(context, minDate, maxDate, defaultDate);
        setView(datePicker);
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), (dialog, which) -> {
            datePicker.clearFocus();
            if (callback != null) {
                callback.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(),
                        datePicker.getDayOfMonth());
            }
        });
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (dialog, which) -> cancel());
    }
}
