// Stand-in for the framework core's numeric utilities: null-safe conversions and readable sizes.
package pt.bratevex.utils.common;

import java.util.Locale;

public class NumericUtils {

	private static final String[] SIZE_UNITS = { "KB", "MB", "GB", "TB", "PB" };

	public static Integer nvl(Integer value, int defaultValue) {
		return value != null ? value : Integer.valueOf(defaultValue);
	}

	public static Integer toInteger(Long value) {
		return value == null ? null : Integer.valueOf(value.intValue());
	}

	/** A number or numeric text as a Long; null for null or blank text. */
	public static Long toLong(Object value) {
		if (value == null || StringUtils.isBlank(value))
			return null;
		if (value instanceof Number)
			return ((Number) value).longValue();
		return Long.valueOf(value.toString().trim());
	}

	/** A size in bytes as "512 bytes", "1.5 KB", "2.0 MB", ... (units of 1024). */
	public static String toReadableFileSize(Long size) {
		if (size == null)
			return null;
		if (Math.abs(size) < 1024)
			return size + " bytes";
		double value = size;
		int unit = -1;
		while (Math.abs(value) >= 1024 && unit < SIZE_UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.ROOT, "%.1f %s", value, SIZE_UNITS[unit]);
	}
}
