/*
 * Receives the picked date, and may adjust the dialog before it is shown.
 */
package invent.helper.datepicker

import android.app.DatePickerDialog

import java.util.Date

interface DatePickerCallback {
    fun onDatePicked(selectedDate: Date)
    fun configDatePickerDialog(dialog: DatePickerDialog): DatePickerDialog
}
