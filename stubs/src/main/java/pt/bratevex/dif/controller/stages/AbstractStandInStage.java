// Stand-in helper of the framework core's own stages (the stand-ins beside it): the context, the request's
// parameters read by name ignoring case (callers write "workflowInstanceId", "workflowinstanceid" ...), HTML escaping
// of what a page shows, the name of the caller's refresh function, and the stage's error message that its page
// shows in place of its content.
package pt.bratevex.dif.controller.stages;

import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.utils.common.StringUtils;

public abstract class AbstractStandInStage {

	@Context
	protected IDIFContext context;

	protected String error;

	/** The error message of the page; null when it shows its content. */
	public String getError() {
		return error;
	}

	/** The caller's function "refreshFunction" that the page defines: a JavaScript name, or null. */
	public String getRefreshFunction() {
		return javaScriptName("refreshFunction");
	}

	/** The text escaped for HTML; "" for null. */
	protected static String html(Object text) {
		return text == null ? "" : StringEscapeUtils.escapeHtml(text.toString());
	}

	/** The request parameter of the name (ignoring case), trimmed; null when absent or blank. */
	protected String parameter(String name) {
		for (Map.Entry<String, Object> parameter : context.getRequest().getParameters().entrySet())
			if (parameter.getKey().equalsIgnoreCase(name) && StringUtils.isNotBlank(StringUtils.toStringOrNull(parameter.getValue())))
				return StringUtils.toStringOrNull(parameter.getValue()).trim();
		return null;
	}

	/** The request parameter of the name when it is a JavaScript name (of a caller's function); null otherwise. */
	protected String javaScriptName(String name) {
		return parameter(name) != null && parameter(name).matches("[A-Za-z_$][\\w$]*") ? parameter(name) : null;
	}

	/** The request parameter of the name as a number; null when absent or not a number. */
	protected Long parameterAsLong(String name) {
		String value = parameter(name);
		return value != null && value.matches("\\d{1,18}") ? Long.valueOf(value) : null;
	}
}
