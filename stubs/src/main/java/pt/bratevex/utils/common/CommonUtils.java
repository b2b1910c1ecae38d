// Stand-in for the framework core's common utilities.
package pt.bratevex.utils.common;

public class CommonUtils {

	/** The value, or the default when the value is null. */
	public static <T> T nvl(T value, T defaultValue) {
		return value != null ? value : defaultValue;
	}
}
