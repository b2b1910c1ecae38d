// Stand-in for the framework core's escaping utilities.
package pt.bratevex.utils.common;

import org.apache.commons.lang.StringEscapeUtils;

public class EscapeUtils {

	/** The text escaped to sit inside a JavaScript string literal. */
	public static String toJavascriptString(String text) {
		return StringEscapeUtils.escapeJavaScript(text);
	}

	/** Decodes %XX and %uXXXX escapes, as JavaScript's unescape() does; anything else is kept. */
	public static String unescape(String text) {
		if (text == null || text.indexOf('%') < 0)
			return text;
		StringBuilder result = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '%' && i + 1 < text.length() && text.charAt(i + 1) == 'u' && isHex(text, i + 2, 4)) {
				result.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
				i += 5;
			} else if (c == '%' && isHex(text, i + 1, 2)) {
				result.append((char) Integer.parseInt(text.substring(i + 1, i + 3), 16));
				i += 2;
			} else
				result.append(c);
		}
		return result.toString();
	}

	private static boolean isHex(String text, int from, int length) {
		if (from + length > text.length())
			return false;
		for (int i = from; i < from + length; i++)
			if (Character.digit(text.charAt(i), 16) < 0)
				return false;
		return true;
	}
}
