/*
 * Parses and formats ISO date strings. parseIsoDate checks its input strictly in the device time
 * zone and feeds formatLocalDate and formatShortDate, while parseDay and formatIsoFromMillis
 * convert between ISO days and UTC midnight milliseconds. Input that misses the expected pattern
 * comes back unchanged from the formatters and as null from the parsers. parseCount reads count
 * and total from JSON.
 */
package util;

import app.parts.PeriodTotals;
import kotlin.text.StringsKt;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public abstract class Dates {

    /**
     * Returns null on a pattern mismatch or on an impossible month or day, such as day 31 in a
     * 30-day month, because the calendar is made non-lenient before its fields are computed.
     */
    public static Date parseIsoDate(String date) {
        Pattern isoRegEx = Pattern.compile("^(\\d{4})-(\\d{2})-(\\d{2})$");
        Matcher m = isoRegEx.matcher(date);
        MatchResult res = m.matches() ? m.toMatchResult() : null;

        if (res != null) {
            String yString = res.group(1);
            String mString = res.group(2);
            String dString = res.group(3);

            Calendar cal = new GregorianCalendar(Integer.parseInt(yString), Integer.parseInt(mString) - 1, Integer.parseInt(dString));
            cal.setLenient(false);

            try {
                // Under non-lenient rules an out-of-range field throws IllegalArgumentException
                // here, and the empty catch turns that into a null result.
                cal.getTime(); // Called for exception, result ignored.
                if (cal.get(Calendar.MONTH) == Integer.parseInt(mString) - 1) {
                    return cal.getTime();
                }
            } catch (IllegalArgumentException ignored) {
            }
        }
        return null;
    }


    /**
     * Formats an ISO date (YYYY-MM-DD) in the medium date style of the given locale.
     *
     * @return the formatted date, or the original string if it is not a valid ISO date
     */
    public static String formatLocalDate(String date, Locale locale) {
        Date currentDate = parseIsoDate(date);
        if (currentDate != null) {
            String formatted = java.text.DateFormat
                    .getDateInstance(DateFormat.MEDIUM, locale)
                    .format(currentDate);
            if (formatted != null) {
                return formatted;
            }
        }
        return date;
    }

    /**
     * Turns YYYY-MM into the locale's month name followed by the year. Full form uses full names
     * and the four-digit year; short form uses short names and only the last two year digits.
     * Unmatched input, or a month outside 01 to 12, is returned unchanged.
     */
    public static String formatYearMonth(String date, Locale locale, boolean full) {
        Pattern yearMonthRegEx = Pattern.compile("^(\\d{4})-(\\d{2})$");
        Matcher ym = yearMonthRegEx.matcher(date);
        MatchResult yearMonth = ym.matches() ? ym.toMatchResult() : null;

        if (yearMonth != null) {
            String yearValue = yearMonth.group(1);
            String monthNumber = yearMonth.group(2);
            int monthNumValue = Integer.parseInt(monthNumber) - 1; // Calendar months start from 0

            if (monthNumValue >= 0 && monthNumValue < 12) {
                DateFormatSymbols symbols = DateFormatSymbols.getInstance(locale);

                String[] months;
                if (full) {
                    months = symbols.getMonths();
                } else {
                    months = symbols.getShortMonths();
                }
                String monthName = months[monthNumValue];
                if (!full) {
                    yearValue = StringsKt.takeLast(yearValue, 2);
                }
                date = monthName + " " + yearValue;
            }
        }
        return date;
    }

    /**
     * Works in UTC with Locale.ROOT, so the day does not depend on the device zone and the digits
     * are ASCII. Fields are zero-padded to four, two and two digits.
     */
    public static String formatIsoFromMillis(long millis) {
        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(millis);

        return String.format(Locale.ROOT, "%04d-%02d-%02d",
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Builds a compact label by unit. Hour values get an h suffix, month values go through
     * formatYearMonth in full form, and anything else must be an ISO day, shown as day number then
     * short month name. unit must be non-null.
     */
    public static String
    formatShortDate(String unit, String dateString, Locale locale) {
        if (unit.equals("hour"))
            return dateString.concat(" h");

        if (unit.equals("month")) {
            return formatYearMonth(dateString, locale, true);
        }

        Date d = parseIsoDate(dateString);
        if (d == null) {
            return dateString;
        }

        // This default-zone calendar matches the zone parseIsoDate used, so the day of month read
        // back is the day that was parsed.
        Calendar cal = new GregorianCalendar();
        cal.setTime(d);

        int date = cal.get(Calendar.DATE);
        int month = cal.get(Calendar.MONTH);
        String[] shortMonths = DateFormatSymbols.getInstance(locale).getShortMonths();
        String monthName = shortMonths[month];

        return date + " " + monthName;
    }

    /**
     * A null object gives zero count and total, and missing keys also read as 0 through optLong
     * and optInt.
     */
    public static PeriodTotals parseCount(JSONObject sums) {
        long total = sums != null ? sums.optLong("total") : 0L;
        int count = sums != null ? sums.optInt("count") : 0;
        return new PeriodTotals(count, total);
    }

    // Parses an ISO date (YYYY-MM-DD) as midnight UTC in milliseconds; null if the pattern does not match.
    public static Long parseDay(String date) {
        Pattern isoRegEx = Pattern.compile("^(\\d{4})-(\\d{2})-(\\d{2})$");
        Matcher m = isoRegEx.matcher(date);
        MatchResult res = m.matches() ? m.toMatchResult() : null;

        if (res != null) {
            String yString = res.group(1);
            String mString = res.group(2);
            String dString = res.group(3);

            Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
            // clear zeroes the time fields, so the result is exactly midnight UTC. This calendar
            // stays lenient, so an out-of-range day rolls into the next month rather than giving
            // null.
            cal.clear();
            cal.set(Integer.parseInt(yString), Integer.parseInt(mString) - 1, Integer.parseInt(dString));

            return cal.getTimeInMillis();
        }
        return null;
    }
}
