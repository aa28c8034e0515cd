/*
 * Stand-in for the SpinnerDatePicker library's DatePicker (com.tsongkha.spinnerdatepicker),
 * which no registry serves. Three NumberPicker spinners (day, month, year) kept within a
 * minimum and maximum date.
 */
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class DatePicker extends LinearLayout {
    private final NumberPicker daySpinner;
    private final NumberPicker monthSpinner;
    private final NumberPicker yearSpinner;
    private final String[] monthNames = DateFormatSymbols.getInstance().getShortMonths();
    private final Calendar current = Calendar.getInstance();
    private final Calendar min = Calendar.getInstance();
    private final Calendar max = Calendar.getInstance();

    DatePicker(Context context, Calendar minDate, Calendar maxDate, Calendar date) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        daySpinner = addSpinner(context);
        monthSpinner = addSpinner(context);
        yearSpinner = addSpinner(context);
        min.setTimeInMillis(minDate.getTimeInMillis());
        max.setTimeInMillis(maxDate.getTimeInMillis());
        current.setTimeInMillis(date.getTimeInMillis());
        NumberPicker.OnValueChangeListener listener = (picker, oldVal, newVal) -> onSpinnerChanged();
        daySpinner.setOnValueChangedListener(listener);
        monthSpinner.setOnValueChangedListener(listener);
        yearSpinner.setOnValueChangedListener(listener);
        updateSpinners();
    }

    private NumberPicker addSpinner(Context context) {
        NumberPicker spinner = new NumberPicker(context);
        spinner.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int margin = (int) (8 * context.getResources().getDisplayMetrics().density);
        lp.setMargins(margin, 0, margin, 0);
        addView(spinner, lp);
        return spinner;
    }

    private void onSpinnerChanged() {
        int year = yearSpinner.getValue();
        int month = monthSpinner.getValue();
        Calendar probe = Calendar.getInstance();
        probe.clear();
        probe.set(year, month, 1);
        int day = Math.min(daySpinner.getValue(), probe.getActualMaximum(Calendar.DAY_OF_MONTH));
        current.set(year, month, day);
        updateSpinners();
    }

    private void updateSpinners() {
        if (current.before(min)) {
            current.setTimeInMillis(min.getTimeInMillis());
        } else if (current.after(max)) {
            current.setTimeInMillis(max.getTimeInMillis());
        }
        int year = current.get(Calendar.YEAR);
        int month = current.get(Calendar.MONTH);

        yearSpinner.setMinValue(min.get(Calendar.YEAR));
        yearSpinner.setMaxValue(max.get(Calendar.YEAR));
        yearSpinner.setWrapSelectorWheel(false);

        int firstMonth = year == min.get(Calendar.YEAR) ? min.get(Calendar.MONTH) : 0;
        int lastMonth = year == max.get(Calendar.YEAR) ? max.get(Calendar.MONTH) : 11;
        monthSpinner.setDisplayedValues(null);
        monthSpinner.setMinValue(firstMonth);
        monthSpinner.setMaxValue(lastMonth);
        String[] shown = new String[lastMonth - firstMonth + 1];
        System.arraycopy(monthNames, firstMonth, shown, 0, shown.length);
        monthSpinner.setDisplayedValues(shown);
        monthSpinner.setWrapSelectorWheel(false);

        boolean minMonth = year == min.get(Calendar.YEAR) && month == min.get(Calendar.MONTH);
        boolean maxMonth = year == max.get(Calendar.YEAR) && month == max.get(Calendar.MONTH);
        daySpinner.setMinValue(minMonth ? min.get(Calendar.DAY_OF_MONTH) : 1);
        daySpinner.setMaxValue(maxMonth ? max.get(Calendar.DAY_OF_MONTH) : current.getActualMaximum(Calendar.DAY_OF_MONTH));
        daySpinner.setWrapSelectorWheel(false);

        yearSpinner.setValue(year);
        monthSpinner.setValue(month);
        daySpinner.setValue(current.get(Calendar.DAY_OF_MONTH));
    }

    int getYear() {
        return current.get(Calendar.YEAR);
    }

    /** Zero-based, as Calendar.MONTH. */
    int getMonth() {
        return current.get(Calendar.MONTH);
    }

    int getDayOfMonth() {
        return current.get(Calendar.DAY_OF_MONTH);
    }
}
