// Stand-in for the framework core's date utilities: the framework's date formats (dd-MM-yyyy, dd-MM-yyyy HH:mm,
// timestamps yyyy-MM-dd HH:mm:ss), day differences, month names and readable durations.
package pt.bratevex.utils.common;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	private static final String SIMPLE_DATE_FORMAT = "dd-MM-yyyy";
	private static final String SIMPLE_DATE_TIME_FORMAT = "dd-MM-yyyy HH:mm";
	private static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** Formats tried, in order, by stringToDate. */
	private static final String[] PARSE_FORMATS = { "dd-MM-yyyy HH:mm:ss", SIMPLE_DATE_TIME_FORMAT, SIMPLE_DATE_FORMAT,
			TIMESTAMP_FORMAT, "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm", "dd/MM/yyyy" };

	private static String format(Date date, String pattern) {
		return date == null ? null : new SimpleDateFormat(pattern).format(date);
	}

	public static String simpleDateToString(Date date) {
		return format(date, SIMPLE_DATE_FORMAT);
	}

	public static String simpleDateTimeToString(Date date) {
		return format(date, SIMPLE_DATE_TIME_FORMAT);
	}

	public static String dateToTimestampString(Date date) {
		return format(date, TIMESTAMP_FORMAT);
	}

	private static Date parse(String text, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		Date date = format.parse(text.trim(), position);
		return position.getIndex() == text.trim().length() ? date : null;
	}

	/** Parses a dd-MM-yyyy date; null for null or blank text. */
	public static Date stringToSimpleDate(String text) throws ParseException {
		if (StringUtils.isBlank(text))
			return null;
		Date date = parse(text, SIMPLE_DATE_FORMAT);
		if (date == null)
			throw new ParseException("Unparseable date (" + SIMPLE_DATE_FORMAT + "): " + text, 0);
		return date;
	}

	/** Parses a date, with or without time, in the framework's formats; null for null or blank text. */
	public static Date stringToDate(String text) throws ParseException {
		if (StringUtils.isBlank(text))
			return null;
		for (String pattern : PARSE_FORMATS) {
			Date date = parse(text, pattern);
			if (date != null)
				return date;
		}
		throw new ParseException("Unparseable date: " + text, 0);
	}

	/** Calendar days from the start date to the end date (negative when the end is before the start). */
	public static Long getDateDiffInDays(Date start, Date end) {
		if (start == null || end == null)
			return null;
		ZoneId zone = ZoneId.systemDefault();
		return ChronoUnit.DAYS.between(start.toInstant().atZone(zone).toLocalDate(), end.toInstant().atZone(zone).toLocalDate());
	}

	/** The name of the month (1 = January) in the given language; null out of range. */
	public static String getMonthName(int month, String language) {
		if (month < 1 || month > 12)
			return null;
		Locale locale = StringUtils.isBlank(language) ? Locale.getDefault() : Locale.forLanguageTag(language);
		return new DateFormatSymbols(locale).getMonths()[month - 1];
	}

	/** A duration as days, hours and minutes, e.g. "2d 3h 15m". */
	public static String getTimePassedAsFormattedString(long milliseconds) {
		return getTimePassedAsFormattedString(milliseconds, false, false);
	}

	/** A duration as "2d 3h 15m", with seconds ("15m 4s") and milliseconds ("4s 120ms") when asked for. */
	public static String getTimePassedAsFormattedString(long milliseconds, boolean showSeconds, boolean showMilliseconds) {
		long rest = Math.abs(milliseconds);
		long[] amounts = { rest / 86400000, rest / 3600000 % 24, rest / 60000 % 60, rest / 1000 % 60, rest % 1000 };
		String[] units = { "d", "h", "m", "s", "ms" };
		int last = showMilliseconds ? 4 : showSeconds ? 3 : 2;
		StringBuilder result = new StringBuilder();
		for (int i = 0; i <= last; i++)
			if (amounts[i] != 0)
				result.append(result.length() == 0 ? "" : " ").append(amounts[i]).append(units[i]);
		if (result.length() == 0)
			return "0" + units[last];
		return (milliseconds < 0 ? "-" : "") + result;
	}
}
