// Stand-in for the framework core's time utilities: the time passed since a date, or a duration in a given
// unit, as readable text.
package pt.bratevex.utils.common;

import java.io.Serializable;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class TimeUtils {

	/** The unit of a duration. */
	public enum Scale {
		MILI_SECONDS(TimeUnit.MILLISECONDS), SECONDS(TimeUnit.SECONDS), MINUTES(TimeUnit.MINUTES), HOURS(TimeUnit.HOURS), DAYS(TimeUnit.DAYS);

		private final TimeUnit unit;

		Scale(TimeUnit unit) {
			this.unit = unit;
		}
	}

	/** For a date, the time passed since it until now; for a number, that duration in the given scale. */
	public static String getTimePassed(Serializable value, Scale scale) {
		if (value == null)
			return null;
		long milliseconds = value instanceof Date ? System.currentTimeMillis() - ((Date) value).getTime()
				: scale.unit.toMillis(((Number) value).longValue());
		return DateUtils.getTimePassedAsFormattedString(milliseconds, true, false);
	}
}
