/*
 * Contract for showing a date chooser that reports its pick through a callback.
 */
package invent.helper.datepicker

import java.util.Date

interface DatePicker {
    fun show(selectedDate: Date?, callback: DatePickerCallback)
}
