/*
 * Opens the platform date dialog preset to the given date, or to today when none is given, and
 * passes the picked day back as a Date. The callback gets the built dialog first, and the dialog
 * it returns is the one shown.
 */
package invent.helper.datepicker

import android.app.DatePickerDialog
import android.content.Context

import java.util.Calendar
import java.util.Date

class DefaultDatePicker(private val context: Context) : DatePicker {
    override fun show(selectedDate: Date?, callback: DatePickerCallback) {
        val calendarSelectedDate = Calendar.getInstance()
        calendarSelectedDate.time = selectedDate ?: Date()

        val year = calendarSelectedDate.get(Calendar.YEAR)
        // Calendar months are zero-based, as DatePickerDialog expects, so no offset is needed.
        val month = calendarSelectedDate.get(Calendar.MONTH)
        val day = calendarSelectedDate.get(Calendar.DAY_OF_MONTH)

        val datePickerDialogListener = DatePickerDialog.OnDateSetListener { _, selectedYear, selectedMonth, selectedDay ->
            val calendar = Calendar.getInstance()
            // The fresh Calendar keeps the current time of day, and only the year, month and day
            // are replaced.
            calendar.set(Calendar.YEAR, selectedYear)
            calendar.set(Calendar.MONTH, selectedMonth)
            calendar.set(Calendar.DAY_OF_MONTH, selectedDay)

            callback.onDatePicked(calendar.time)
        }

        val datePickerDialog = callback.configDatePickerDialog(
            DatePickerDialog(context, datePickerDialogListener, year, month, day)
        )

        datePickerDialog.show()
    }
}
