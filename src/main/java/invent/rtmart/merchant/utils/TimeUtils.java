/*
 * Turns server date strings and device clock values into display text, mostly through reformat,
 * which parses with one SimpleDateFormat pattern and prints with another. Every call builds fresh
 * formatters carrying the Indonesian month arrays, so no formatter state is shared between calls
 * or threads. Text that does not parse comes back unchanged rather than throwing. convertToIso and
 * ddMMyyyyIso form a separate Joda path, and both work in the UTC chronology so they stay
 * consistent with each other.
 */
package invent.rtmart.merchant.utils;

import org.joda.time.DateTimeZone;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time formatting. The server sends timestamps as "yyyy-MM-dd HH:mm:ss" and dates as
 * "yyyy-MM-dd", both in the store's local (WIB) time, so they are reformatted as they are, with no
 * time-zone conversion, into Indonesian text such as "17 Maret 2024". The device clock is
 * formatted in the same "yyyy-MM-dd HH:mm:ss" shape.
 */
public class TimeUtils {

    /**
     * Index 0 is January; theMonth and the "MMMM" patterns both rely on this order.
     */
    private static final String[] MONTHS = {"Januari", "Februari", "Maret", "April", "Mei", "Juni",
            "Juli", "Agustus", "September", "Oktober", "November", "Desember"};
    /**
     * Used wherever a pattern prints "MMM", so August appears as "Agu".
     */
    private static final String[] MONTHS_SHORT = {"Jan", "Feb", "Mar", "Apr", "Mei", "Jun",
            "Jul", "Agu", "Sep", "Okt", "Nov", "Des"};

    private static final String TIMESTAMP = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";
    private static final String ISO = "yyyy-MM-dd'T'HH:mm:ss.SSSZZ";

    /**
     * A formatter that writes month names in Indonesian. The time zone is left at the device
     * default for parsing and formatting alike, so a wall-clock value comes back unchanged.
     */
    private static SimpleDateFormat format(String pattern) {
        // Only the month names are replaced. Weekday and AM/PM names stay those of Locale.ROOT,
        // and no pattern here prints them.
        DateFormatSymbols symbols = new DateFormatSymbols(Locale.ROOT);
        symbols.setMonths(MONTHS);
        symbols.setShortMonths(MONTHS_SHORT);
        // A new instance per call, because SimpleDateFormat keeps mutable state and is not
        // thread-safe.
        return new SimpleDateFormat(pattern, symbols);
    }

    /**
     * Reads the leading part of the text that matches the pattern (a "yyyy-MM-dd" pattern also
     * reads the date of a full timestamp) and writes it with the output pattern. Text that does
     * not start with the expected shape is returned as it is.
     */
    private static String reformat(String value, String inputPattern, String outputPattern) {
        try {
            // parse reads from the start and ignores trailing text, so "2024-03-17 20:30:00" read
            // with "yyyy-MM-dd" yields the date alone. The formatter is lenient by default, so an
            // out-of-range day rolls into the next month instead of failing.
            Date date = format(inputPattern).parse(value);
            return format(outputPattern).format(date);
        } catch (ParseException e) {
            // The screen then shows the server's raw text rather than an error.
            return value;
        }
    }

    /** The device time in the server's timestamp form, "yyyy-MM-dd HH:mm:ss". */
    public static String ddMMyyyyhhmm(long millis) {
        // Whatever the name suggests, the output is year first, in the device's default zone.
        return format(TIMESTAMP).format(new Date(millis));
    }

    /**
     * The instant as an ISO string with its device offset, "yyyy-MM-dd'T'HH:mm:ss.SSSZZ", for
     * callers that parse it back with Joda.
     */
    public static String ddMMyyyyhhmmIso(long millis) {
        // "ZZ" prints the offset with a colon, so a device at UTC+7 gets "+07:00".
        return DateTimeFormat.forPattern(ISO).withZone(DateTimeZone.getDefault()).print(millis);
    }

    /**
     * A "yyyy-MM-dd HH:mm:ss" timestamp as an ISO string. The wall-clock fields are written with a
     * zero (UTC) offset, so a caller that parses the result in UTC, moves days or months and
     * prints it again with {@link #ddMMyyyyIso(long)} keeps the same calendar day.
     */
    public static String convertToIso(String timeStamp) {
        // Reading the wall clock in UTC means 20:30 stays 20:30 with a zero offset. A string that
        // does not match throws IllegalArgumentException from Joda, unlike the reformat methods.
        DateTimeFormatter utc = DateTimeFormat.forPattern(TIMESTAMP).withChronology(ISOChronology.getInstanceUTC());
        return DateTimeFormat.forPattern(ISO).withChronology(ISOChronology.getInstanceUTC())
                .print(utc.parseDateTime(timeStamp));
    }

    /** The UTC calendar date of the instant as "yyyy-MM-dd"; the partner of {@link #convertToIso(String)}. */
    public static String ddMMyyyyIso(long millis) {
        // For device-clock millis this can be a day earlier than the local date: 05:00 local at
        // +07:00 is 22:00 UTC on the previous day.
        return DateTimeFormat.forPattern(DATE).withChronology(ISOChronology.getInstanceUTC()).print(millis);
    }

    /** The date part of a "yyyy-MM-dd HH:mm:ss" timestamp, as "yyyy-MM-dd". */
    public static String convertToyyyyMMdd(String timeStamp) {
        // Both patterns are the same, so this only drops what follows the date.
        return reformat(timeStamp, DATE, DATE);
    }

    /** The month name of a timestamp, e.g. "Maret". */
    public static String getMonthOnlyIndo(String timeStamp) {
        // "MMMM" picks the full name from MONTHS.
        return reformat(timeStamp, DATE, "MMMM");
    }

    /** The Indonesian name of a month numbered 1 to 12, e.g. 3 gives "Maret". */
    public static String theMonth(int month) {
        // A month outside 1 to 12 throws ArrayIndexOutOfBoundsException.
        return MONTHS[month - 1];
    }

    /** "2024-03-17" gives "17 Maret 2024". */
    public static String getDateIndo(String date) {
        return reformat(date, DATE, "dd MMMM yyyy");
    }

    /** "2024-03-17 20:30:00" gives "17 Maret 2024 20:30". */
    public static String getDateIndo2(String dateTime) {
        // A date-only string fails this pattern and comes back unchanged.
        return reformat(dateTime, TIMESTAMP, "dd MMMM yyyy HH:mm");
    }

    /** A payment deadline, "2024-03-17 20:30:00" gives "17 Maret 2024, 20:30 WIB". */
    public static String getDateIndo22(String dateTime) {
        // "WIB" is literal text; no zone is applied.
        return reformat(dateTime, TIMESTAMP, "dd MMMM yyyy, HH:mm 'WIB'");
    }

    /** "2024-03-17 20:30:00" gives "17 Maret 2024, 20:30". */
    public static String dateCreatedOrder(String dateTime) {
        return reformat(dateTime, TIMESTAMP, "dd MMMM yyyy, HH:mm");
    }

    /** The day of a date or timestamp, "2024-03-17 20:30:00" gives "17 Maret 2024". */
    public static String dateCreatedOrderNoTime(String dateTime) {
        return reformat(dateTime, DATE, "dd MMMM yyyy");
    }

    /** A list or title date, "2024-03-17 20:30:00" gives "17 Mar 2024 20:30". */
    public static String convertDateOrderInto(String dateTime) {
        return reformat(dateTime, TIMESTAMP, "dd MMM yyyy HH:mm");
    }

    /** A due date, "2024-03-17" gives "17 Maret 2024". */
    public static String convertDateOrderInto22(String date) {
        return reformat(date, DATE, "dd MMMM yyyy");
    }

    /** A due date in short form, "2024-03-17" gives "17 Mar". */
    public static String convertDateOrderInto33(String date) {
        return reformat(date, DATE, "dd MMM");
    }

    /** Day and short month of a date or timestamp, "2024-03-17" gives "17 Mar". */
    public static String dayMonth(String date) {
        return reformat(date, DATE, "dd MMM");
    }

    /** A bill period "yyyyMM", "202403" gives "Mar 2024". */
    public static String periodePdam(String period) {
        // With no day in the input, the parsed date falls on day 1 of the month; only month and
        // year are printed.
        return reformat(period, "yyyyMM", "MMM yyyy");
    }

    /** The "dd/MM/yyyy" date of the date field as the server's "yyyy-MM-dd". */
    public static String estimationConver(String date) {
        // Leniency lets a day past the month's end roll over rather than be refused.
        return reformat(date, "dd/MM/yyyy", DATE);
    }

    /** True when the opening time comes before the closing time, both as "HH:mm". */
    public static boolean checkTime(String open, String close) {
        try {
            SimpleDateFormat hourMinute = format("HH:mm");
            // Both times land on the same base day in the device zone, so only the time of day is
            // compared. Equal times give false, and a closing time past midnight, e.g. open 22:00
            // and close 02:00, also gives false.
            return hourMinute.parse(open).before(hourMinute.parse(close));
        } catch (ParseException e) {
            // Either value not in "HH:mm" form counts as not valid.
            return false;
        }
    }
}
