// Stand-in for the framework core's template utilities: fills ${name} variables of a one-line template from a
// map or an attribute bean (a variable without value becomes empty), and reads template resources from the
// class path (also under META-INF/resources/, where jars keep web resources).
package pt.bratevex.dif.utils.templates;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.documents.exception.DocumentException;

public class TemplateUtils {

	private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]*)\\}");

	private static String parse(String template, Function<String, String> values, Function<String, String> transformer) {
		if (template == null)
			return null;
		Matcher matcher = VARIABLE.matcher(template);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			String value = values.apply(matcher.group(1).trim());
			value = value == null ? "" : transformer == null ? value : transformer.apply(value);
			matcher.appendReplacement(result, Matcher.quoteReplacement(value));
		}
		matcher.appendTail(result);
		return result.toString();
	}

	public static String parseTemplateLine(String template, Map<String, String> values) {
		return parse(template, name -> values == null ? null : values.get(name), null);
	}

	/** Variables are attribute paths of the bean. */
	public static String parseTemplateLine(String template, IBeanAttributes bean) {
		return parse(template, name -> bean == null ? null : bean.getAttributeAsString(name), null);
	}

	/** As parseTemplateLine, with each value passed through the transformer. */
	public static String parseTemplateLineTransformers(String template, Map<String, String> values, Function<String, String> transformer) {
		return parse(template, name -> values == null ? null : values.get(name), transformer);
	}

	private static String toResourcePath(Object path) {
		String resource = String.valueOf(path).replace('\\', '/');
		return resource.startsWith("/") ? resource.substring(1) : resource;
	}

	/** A stream on the resource at the path, or null if there is none. */
	public static InputStream getTemplateStream(String path) throws IOException {
		if (path == null)
			return null;
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		InputStream stream = loader.getResourceAsStream(toResourcePath(path));
		return stream != null ? stream : loader.getResourceAsStream("META-INF/resources/" + toResourcePath(path));
	}

	/** The content (UTF-8) of the resource at the path. */
	public static String readResourceFromPathAsString(Object path) throws DocumentException {
		try (InputStream stream = path == null ? null : getTemplateStream(path.toString())) {
			if (stream == null)
				throw new DocumentException("Resource not found: " + path, null);
			return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new DocumentException("Cannot read the resource " + path, e);
		}
	}
}
