// Stand-in for the framework core's string utilities: null-safe tests and transformations of strings,
// handed on to commons-lang 2.6 where it has them.
package pt.bratevex.utils.common;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.lang.model.SourceVersion;

public class StringUtils {

	private static final Pattern LINE_BREAK = Pattern.compile("\r\n|\r|\n");

	private static final Pattern MESSAGE_VARIABLE = Pattern.compile("\\$\\{([^}]*)\\}");

	/** Null, or text made only of white space. */
	public static boolean isBlank(Object value) {
		return value == null || org.apache.commons.lang.StringUtils.isBlank(value.toString());
	}

	public static boolean isNotBlank(Object value) {
		return !isBlank(value);
	}

	/** Null, or the empty text. */
	public static boolean isEmpty(Object value) {
		return value == null || value.toString().isEmpty();
	}

	public static boolean isNotEmpty(String value) {
		return !isEmpty(value);
	}

	public static boolean isAlpha(String value) {
		return org.apache.commons.lang.StringUtils.isAlpha(value);
	}

	public static boolean isNumeric(String value) {
		return org.apache.commons.lang.StringUtils.isNumeric(value);
	}

	/** A Java (and JavaScript) identifier that is not a keyword. */
	public static boolean isValidVariableName(String name) {
		return name != null && SourceVersion.isIdentifier(name) && !SourceVersion.isKeyword(name);
	}

	/** The value as text, or the default (as text) when the value is null. */
	public static String nvl(Object value, Object defaultValue) {
		return toStringOrNull(value != null ? value : defaultValue);
	}

	/** The first non-null value. */
	public static String nvl(String[] values) {
		if (values != null)
			for (String value : values)
				if (value != null)
					return value;
		return null;
	}

	/** The value, or the default when the value is null or empty. */
	public static String nvlAndEmptyValue(String value, String defaultValue) {
		return isEmpty(value) ? defaultValue : value;
	}

	public static String toStringOrNull(Object value) {
		return value == null ? null : value.toString();
	}

	public static int countMatches(String text, String sub) {
		return org.apache.commons.lang.StringUtils.countMatches(text, sub);
	}

	public static int lastIndexOf(String text, String search) {
		return org.apache.commons.lang.StringUtils.lastIndexOf(text, search);
	}

	public static String replace(String text, String search, String replacement) {
		return org.apache.commons.lang.StringUtils.replace(text, search, replacement);
	}

	public static String substring(String text, int start, int end) {
		return org.apache.commons.lang.StringUtils.substring(text, start, end);
	}

	public static String left(String text, int length) {
		return org.apache.commons.lang.StringUtils.left(text, length);
	}

	public static String right(String text, int length) {
		return org.apache.commons.lang.StringUtils.right(text, length);
	}

	/** Pads on the left with zeros up to the given length (e.g. minutes "5" gives "05"). */
	public static String leftPad(String text, int length) {
		return org.apache.commons.lang.StringUtils.leftPad(text, length, '0');
	}

	/** Cuts the text to at most maxChars characters, ending it with "..." when cut. */
	public static String abbreviateToMaxChars(String text, Integer maxChars) {
		if (text == null || maxChars == null || text.length() <= maxChars)
			return text;
		if (maxChars < 4)
			return text.substring(0, Math.max(maxChars, 0));
		return org.apache.commons.lang.StringUtils.abbreviate(text, maxChars);
	}

	public static String toUpperFirstChar(String text) {
		return org.apache.commons.lang.StringUtils.capitalize(text);
	}

	public static String toLowerFirstChar(String text) {
		return org.apache.commons.lang.StringUtils.uncapitalize(text);
	}

	/** "firstName" gives "First Name", "userID" gives "User ID". */
	public static String camelCaseToString(String text) {
		if (isBlank(text))
			return text;
		List<String> words = new ArrayList<String>();
		for (String word : org.apache.commons.lang.StringUtils.splitByCharacterTypeCamelCase(text))
			if (isNotBlank(word) && !"_".equals(word))
				words.add(word.trim());
		return toUpperFirstChar(org.apache.commons.lang.StringUtils.join(words, " "));
	}

	/** "TABLE_USERS" or "table users" gives "TableUsers". */
	public static String toCamelCase(String text) {
		if (text == null)
			return null;
		StringBuilder result = new StringBuilder();
		for (String word : text.split("[_\\s-]+"))
			if (!word.isEmpty())
				result.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1).toLowerCase(Locale.ROOT));
		return result.toString();
	}

	/** "checkEditor" gives "CHECK_EDITOR". */
	public static String fromCamelCase(String text) {
		if (text == null)
			return null;
		return org.apache.commons.lang.StringUtils.join(org.apache.commons.lang.StringUtils.splitByCharacterTypeCamelCase(text), "_")
				.replaceAll("[^A-Za-z0-9]+", "_").toUpperCase(Locale.ROOT);
	}

	/** A variable name made of the text's letters and digits: "Send to approval" gives "sendToApproval". */
	public static String toVariableName(String text) {
		if (text == null)
			return null;
		String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
		StringBuilder result = new StringBuilder();
		for (String word : plain.split("[^A-Za-z0-9]+"))
			if (!word.isEmpty())
				result.append(result.length() == 0 ? toLowerFirstChar(word) : toUpperFirstChar(word));
		return result.toString();
	}

	public static boolean hasSeveralLines(String text) {
		return text != null && LINE_BREAK.matcher(text.trim()).find();
	}

	public static String getFirstLine(String text) {
		return text == null ? null : LINE_BREAK.split(text, 2)[0];
	}

	/** The lines from the given line on (1 = the first line), joined by "\n". */
	public static String getLinesBeginingOn(String text, int lineNumber) {
		if (text == null)
			return null;
		String[] lines = LINE_BREAK.split(text, -1);
		int from = Math.max(lineNumber, 1) - 1;
		return from >= lines.length ? "" : String.join("\n", Arrays.asList(lines).subList(from, lines.length));
	}

	public static String removeEmptyLines(String text) {
		if (text == null)
			return null;
		StringBuilder result = new StringBuilder();
		for (String line : LINE_BREAK.split(text))
			if (isNotBlank(line))
				result.append(result.length() == 0 ? "" : "\n").append(line);
		return result.toString();
	}

	/** Replaces each ${name} of the message with its value in the map; names without a value are left as they are. */
	public static String parseMessage(String message, Map<String, String> values) {
		if (message == null || values == null)
			return message;
		Matcher matcher = MESSAGE_VARIABLE.matcher(message);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			String value = values.get(matcher.group(1).trim());
			matcher.appendReplacement(result, Matcher.quoteReplacement(value != null ? value : matcher.group()));
		}
		matcher.appendTail(result);
		return result.toString();
	}
}
