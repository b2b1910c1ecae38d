package pt.bratevex.dif.presentation.documents;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * A document built from a template and a map of parameters. The template's interpolations ${path} (a parameter
 * name, then bean properties or map keys separated by dots) are replaced by their values; ${path!default} gives the
 * default (quotes stripped, empty if none) when the value is missing, and a missing value without default gives "".
 * Directives (&lt;#...&gt;) are not processed.
 */
public class DocumentResponseTemplateEngineImpl extends AbstractDocumentResponse {

	private static final Pattern INTERPOLATION = Pattern.compile("\\$\\{([^}]*)\\}");

	private final Map<String, Object> parameters;
	private final String              template;

	public DocumentResponseTemplateEngineImpl(String name, String template, Map<String, Object> parameters) {
		super(name);
		this.template = template;
		this.parameters = parameters;
		this.setDocumentType("text/plain");
	}

	/**
	 * The template with its interpolations replaced.
	 */
	public String getResultAsString() {
		if (template == null)
			return "";

		Matcher matcher = INTERPOLATION.matcher(template);
		StringBuffer result = new StringBuffer();

		while (matcher.find()) {
			String expression = matcher.group(1).trim();
			String defaultValue = null;
			int bang = expression.indexOf('!');

			if (bang >= 0) {
				defaultValue = expression.substring(bang + 1).trim();
				if (defaultValue.length() >= 2 && (defaultValue.startsWith("\"") || defaultValue.startsWith("'")))
					defaultValue = defaultValue.substring(1, defaultValue.length() - 1);
				expression = expression.substring(0, bang).trim();
			}

			Object value = resolve(expression);
			String text = value != null ? value.toString() : (defaultValue != null ? defaultValue : "");
			matcher.appendReplacement(result, Matcher.quoteReplacement(text));
		}
		matcher.appendTail(result);

		return result.toString();
	}

	/**
	 * The value of a dotted path, or null if any step of it is missing.
	 */
	private Object resolve(String path) {
		if (parameters == null || path.length() == 0)
			return null;

		String[] steps = path.split("\\.");
		Object value = parameters.get(steps[0]);

		for (int i = 1; i < steps.length && value != null; i++) {
			if (value instanceof Map)
				value = ((Map<?, ?>) value).get(steps[i]);
			else {
				try {
					value = PropertyUtils.getProperty(value, steps[i]);
				} catch (Exception e) {
					value = null;
				}
			}
		}

		return value;
	}

	@Override
	public void writeData(OutputStream out) throws IOException {
		out.write(getResultAsString().getBytes(StandardCharsets.UTF_8));
	}
}
