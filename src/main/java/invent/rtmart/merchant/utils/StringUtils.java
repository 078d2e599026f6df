package invent.rtmart.merchant.utils;

import android.util.Patterns;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Text helpers: amounts in the Indonesian style (thousands grouped with '.', e.g. 1500000 becomes
 * "1.500.000", with no decimals), Indonesian phone numbers, and the control characters that
 * separate fields and rows in the server's plain-text replies.
 */
public class StringUtils {

    private static DecimalFormat amountFormat() {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator('.');
        symbols.setDecimalSeparator(',');
        DecimalFormat format = new DecimalFormat("#,##0", symbols);
        format.setMaximumFractionDigits(0);
        return format;
    }

    /**
     * The character with the given code, e.g. 8 (field separator), 9 (row separator) or 7
     * (section separator) in the server's replies.
     */
    public static char ASCIIToChar(int ascii) {
        return (char) ascii;
    }

    /**
     * Groups a numeric text as an amount: "15000" gives "15.000". A text with a decimal part is
     * rounded to a whole number.
     */
    public static String formatCurrency(String value) {
        return amountFormat().format(Double.parseDouble(value.trim()));
    }

    public static String getFormatedAmount(long amount) {
        return amountFormat().format(amount);
    }

    public static String getFormatedAmount(double amount) {
        return amountFormat().format(amount);
    }

    public static String getFormatedAmountInt(int amount) {
        return amountFormat().format(amount);
    }

    /**
     * A phone number in the local form used for display and dialling: spaces and dashes are
     * removed, and the country code (+62 or 62) is replaced by the leading 0, so "+62 812-3456"
     * gives "08123456". Other numbers are returned without the spaces and dashes.
     */
    public static String formatHp(String phone) {
        String hp = phone.trim().replaceAll("[\\s-]", "");
        if (hp.startsWith("+62")) {
            hp = "0" + hp.substring(3);
        } else if (hp.startsWith("62")) {
            hp = "0" + hp.substring(2);
        }
        return hp;
    }

    /**
     * A phone number as the top-up number field holds it: digits only, starting with a single 0,
     * whether the input came with +62, 62, 0 or no prefix at all ("+62812", "0812" and "812" all
     * give "0812").
     */
    public static String formatHpNew(String phone) {
        String hp = phone.replaceAll("[^\\d]", "");
        if (hp.startsWith("62")) {
            hp = hp.substring(2);
        }
        while (hp.startsWith("0")) {
            hp = hp.substring(1);
        }
        return "0" + hp;
    }

    /**
     * The local form of a phone number with all but its first four and last three digits masked
     * by 'x', e.g. "081234567890" gives "0812xxxxx890".
     */
    public static String formatHpWithxxx(String phone) {
        String hp = formatHp(phone);
        if (hp.length() <= 7) {
            return hp;
        }
        StringBuilder masked = new StringBuilder(hp.substring(0, 4));
        for (int i = 4; i < hp.length() - 3; i++) {
            masked.append('x');
        }
        masked.append(hp.substring(hp.length() - 3));
        return masked.toString();
    }

    /**
     * True for a whole or decimal number such as "5000" or "2.5"; false for text such as a data
     * package name.
     */
    public static boolean isNumeric(String value) {
        return value != null && value.matches("-?\\d+(\\.\\d+)?");
    }

    public static boolean isValidEmailId(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
